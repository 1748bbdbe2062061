/*
 * Re-exports the service, read and write UUIDs from Constants and forwards hex conversion and
 * order building to HexUtils.
 */
package com.example.jardd;

import java.util.UUID;

public class UU_war {
    /**
     * Public and non-final: reassigning one changes what later readers here see, not Constants.
     */
    public static UUID CONSTANT_service_uuid = Constants.SERVICE_UUID;
    public static UUID CONSTANT_read_gatt_uuid = Constants.READ_GATT_UUID;
    public static UUID CONSTANT_write_gatt_uuid = Constants.WRITE_GATT_UUID;

    public static String byteToString(byte[] bytes){
        return HexUtils.formatHex(bytes);
    }

    public static String bytesToHex(byte[] bytes){
        return HexUtils.toHex(bytes);
    }

    public static String getOrder(String deviceType,String code,String type,String data){
        return HexUtils.buildOrder(deviceType,code,type,data);
    }

    public static byte[] str2Byte(String order){
        return HexUtils.fromHex(order);
    }
}
