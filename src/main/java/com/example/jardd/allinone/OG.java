/*
 * Builds hex command strings for the sensor. Each static builder prefixes the caller's timestamp,
 * appends a code chosen from collection type and device model plus parameters, then appends a
 * checksum byte through getOrder and hexSum. The builders share no state.
 */
package com.example.jardd.allinone;

import static com.example.jardd.allinone.BleConstants.COLLECTION_TYPE_ACCELERATION;
import static com.example.jardd.allinone.BleConstants.COLLECTION_TYPE_DISPLACEMENT;
import static com.example.jardd.allinone.BleConstants.COLLECTION_TYPE_SPEED;
import static com.example.jardd.allinone.BleConstants.DEVICE_EWG01P;
import static com.example.jardd.allinone.BleConstants.SUBTYPE_00;
import static com.example.jardd.allinone.BleConstants.SUBTYPE_01;

/**
 * 指令构造器
 */

public class OG {

    // 采集类型、子类型共同确定频率位置
    private static String getFrequencyPosition_EWG01P(String typeStr, String subtypeStr){
        // Returns an empty string for an unknown type or for a subtype other than 00 or 01. The
        // first digit follows the type (acceleration 0, speed 1, displacement 2) and the second
        // follows the subtype.
        String pos = "";
        if (subtypeStr.equals(SUBTYPE_00)){
            if (COLLECTION_TYPE_SPEED.equals(typeStr)){
                pos = "10";
            }else if (COLLECTION_TYPE_ACCELERATION.equals(typeStr)){
                pos = "00";
            }else if (COLLECTION_TYPE_DISPLACEMENT.equals(typeStr)){
                pos = "20";
            }
        }else if (subtypeStr.equals(SUBTYPE_01)){
            if (COLLECTION_TYPE_SPEED.equals(typeStr)){
                pos = "11";
            }else if (COLLECTION_TYPE_ACCELERATION.equals(typeStr)){
                pos = "01";
            }else if (COLLECTION_TYPE_DISPLACEMENT.equals(typeStr)){
                pos = "21";
            }
        }
        return pos;
    }

    /**
     * 指令构造
     * @param order 指令内容
     * @return 添加校验码后的完整指令
     */
    private static String getOrder(String order){
        //指令的校验码，用各字节十六进制值之和对256取余表示
        String yzm = hexSum(order);
        //返回值是完整的指令，即添加了校验码
        return order + yzm;
    }

    /**
     * 仅限转速命令
     * @param timestamp 时间戳
     * @return 校验后的完整指令
     */
    public static String getRevOrder(String timestamp){
        return getOrder(timestamp + "80710000");
    }

    /**
     * 仅限温度命令
     * @param timestamp 时间戳
     * @param deviceType 当前设备
     * @param temp 精度设置
     * @return 完整指令
     */
    public static String getTmpOrder(String timestamp, String deviceType, String temp){
        String tmpOrder = "";
        if (deviceType.equals(DEVICE_EWG01P)){
            // A setting of "0" is treated as 0.95, while "1" returns a fixed code with its
            // checksum and skips the decimal parsing below.
            if ("0".equals(temp)){
                temp = "0.95";
            }else if ("1".equals(temp)){
                return getOrder(timestamp + "80610064");
            }
            // Takes the decimal part and normalises it to two digits, so 0.5 gives 50 and 0.123
            // gives 12. A value with no dot has no element at index 1 and throws.
            String t = temp.split("\\.")[1];
            if (t.length() == 1){
                t += "0";
            }else if (t.length() > 2){
                t = t.substring(0, 2);
            }
            // The two digits are read as a decimal number and written as two lowercase hex digits,
            // so 95 becomes 5f.
            tmpOrder = timestamp + "806100" + String.format("%02x", Integer.valueOf(t));
        }else {
            // 非EWG01P设备使用固定指令，不再计算校验码
            return timestamp + "80610000" + "E2";
        }
        return getOrder(tmpOrder);
    }

    /**
     * 仅限有效值、峰值命令
     */
    public static String getVibOrder(String typeStr, String timestamp, String liminterval){
        String vibOrder = "";
        // An unrecognised type returns an empty string with no checksum instead of a command.
        if (typeStr.equals(COLLECTION_TYPE_ACCELERATION)){
            vibOrder = timestamp + "801100" + liminterval;
        }else if (typeStr.equals(COLLECTION_TYPE_SPEED)){
            vibOrder = timestamp + "802100" + liminterval;
        }else if (typeStr.equals(COLLECTION_TYPE_DISPLACEMENT)){
            vibOrder = timestamp + "803100" + liminterval;
        }else {
            return vibOrder;
        }
        return getOrder(vibOrder);
    }

    /**
     * 仅限谱命令
     * @param timestamp 时间戳
     * @param limInterval 应答频率间隔
     * @param slnum 谱线参数
     * @param devicetype 设备类型
     * @return 校验后的完整指令
     */
    public static String getVibWaveOrder(String typeStr, String timestamp, String limInterval, String slnum, String devicetype){
        String vibWaveOrder = "";
        // For EWG01P the type is carried by the frequency position, not the command code, and
        // limInterval serves as the subtype. An unknown pair appends nothing.
        if ("EWG01P".equals(devicetype)){
            vibWaveOrder = timestamp + "804400" + slnum + getFrequencyPosition_EWG01P(typeStr, limInterval);
            return getOrder(vibWaveOrder);
        }

        if (typeStr.equals(COLLECTION_TYPE_ACCELERATION)){
            vibWaveOrder = timestamp + "801400" + slnum + limInterval;
        }else if (typeStr.equals(COLLECTION_TYPE_SPEED)){
            vibWaveOrder = timestamp + "802400" + slnum + limInterval;
        }else if (typeStr.equals(COLLECTION_TYPE_DISPLACEMENT)){
            vibWaveOrder = timestamp + "803400" + slnum + limInterval;
        }else {
            return vibWaveOrder;
        }
        return getOrder(vibWaveOrder);
    }

    /**
     * 求和校验指令，返回校验字段
     * @param order 十六进制指令内容
     * @return 两位十六进制校验码
     */
    private static String hexSum(String order){
        // Sums the order byte by byte: 0180 gives 0x01 + 0x80 = 129, which is 81 in hex. An
        // odd-length order makes the last substring run past the end and throw.
        char[] charArray = order.toCharArray();
        int sum = 0, start = 0, end = start+ 2, length = charArray.length;
        while (start < length){
            int current = Integer.parseInt(order.substring(start, end), 16);
            sum += current;
            start = end;
            end += 2;
        }
        // Reducing mod 256 keeps the sum within one byte, and the padding below keeps it at two
        // hex digits, so 10 becomes 0a.
        String yzm = sum % 256 + "";

        yzm = Integer.toHexString(Integer.valueOf(yzm));
        if (yzm.length() < 2){
            yzm = "0" + yzm;
        }
        return yzm;
    }

}
