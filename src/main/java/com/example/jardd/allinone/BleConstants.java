/*
 * Holds the constants for the PAMS-prefixed BLE protocol: subtype codes, collection-type keys,
 * device model names, an init command and the service, read and write characteristic UUIDs. OG
 * compares its inputs against these values with equals to choose command codes.
 */
package com.example.jardd.allinone;

import java.util.UUID;

/**
 * Pams蓝牙常量
 */
@SuppressWarnings("ALL")
public class BleConstants {

    // 协议头
    public static final String PROTOCOL_PREFIX = "PAMS";
    // 子类型
    public static final String SUBTYPE_00 = "00";
    public static final String SUBTYPE_01 = "01";
    /**
     * Has the same value as SUBTYPE_01, so an equals check against either one matches the same
     * input string.
     */
    public static final String SUBTYPE_01_ALT = "01";
    public static final String SUBTYPE_02 = "02";
    public static final String SUBTYPE_04 = "04";
    public static final String SUBTYPE_08 = "08";
    // 接收类型
    public static final String COLLECTION_TYPE_TMP = "COLLECTION_TYPE_TMP";
    /**
     * Keys compared in OG to pick a per-measurement command code; only their string values matter,
     * not the constant used.
     */
    public static final String COLLECTION_TYPE_SPEED = "COLLECTION_TYPE_SPEED";
    public static final String COLLECTION_TYPE_ACCELERATION = "COLLECTION_TYPE_ACCELERATION";
    public static final String COLLECTION_TYPE_DISPLACEMENT = "COLLECTION_TYPE_DISPLACEMENT";
    public static final String COLLECTION_TYPE_REV = "COLLECTION_TYPE_REV";
    // 设备类型
    public static final String DEVICE_ZD710 = "ZD710";
    public static final String DEVICE_EWG01 = "EWG01";
    public static final String DEVICE_EWG01P = "EWG01P";

    // 关键指令
    public static final String INIT_COMMAND = "0180550000D6";

    /*UUID常量*/
    /** 通信服务的UUID */
    public static final UUID SERVICE_UUID = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
    /** 应答(Read)UUID */
    public static final UUID READ_CHARACTERISTIC_UUID = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb");
    /** 指令(Write)UUID */
    public static final UUID WRITE_CHARACTERISTIC_UUID = UUID.fromString("0000fff2-0000-1000-8000-00805f9b34fb");

}
