/*
 * Converts between bytes and uppercase hex text and builds command strings. buildOrder picks a
 * builder by model and, for EWG01, by device type; each builder appends a Constants suffix to the
 * caller's hex data, and fromHex, reached through UU_war.str2Byte, turns the result into bytes.
 */
package com.example.jardd;

public class HexUtils {
    public static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();
    
    /**
     * Masking with 0xFF makes the byte unsigned; the high nibble picks the first digit and the low
     * nibble the second, e.g. byte -1 gives 255 and "FF".
     */
    public static String toHex(byte[] data) {
        char[] chars = new char[data.length * 2];

        for (int i = 0; i < data.length; i++) {
            int j = data[i] & 0xFF;
            chars[2 * i] = HEX_DIGITS[j >>> 4];
            chars[2 * i + 1] = HEX_DIGITS[j & 0x0F];
        }

        return new String(chars);
    }

    /**
     * Gives the same text as toHex: %02X formats a negative byte as its unsigned value, so -1
     * prints "FF".
     */
    public static String formatHex(byte[] bytes){
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes){
            sb.append(String.format("%02X", b));
        }
        return sb.toString();
    }
    
    /**
     * Reads two characters per byte, dropping an odd last character; Integer.parseInt gives 0 to
     * 255 and the cast wraps values above 127, so "FF" becomes -1. A non-hex pair throws
     * NumberFormatException.
     */
    public static byte[] fromHex(String s){

        String[] hex = new String[s.length() / 2];
        byte[] bytes = new byte[s.length() / 2];
        for(int i = 0; i < bytes.length; i ++){
            String sth = s.substring(i * 2, i * 2 + 2);
            hex[i] = sth;
        }
        for(int i = 0; i < bytes.length; i ++){
            bytes[i] = (byte)Integer.parseInt(hex[i], 16);
        }
        return bytes;
    }

    /**
     * Only the EWG01 path reads deviceType; a null model throws on equals.
     */
    public static String buildOrder(String deviceType,String model,String type,String data){

        if (model.equals(Constants.MODEL_EWG01)){
            if (deviceType.equals("1001")){
                return commandFor(type,data);
            }
            else {
                return commandForLegacy(type,data);
            }
        }
        else if (model.equals(Constants.MODEL_EWG01P)){
            return commandForEwg01p(type,data);
        }

        return commandFor(type,data);

    }

    /**
     * Unmatched types, such as the _ALL keys and TYPE_REV, give an empty string; e.g. data "0A"
     * with TYPE_SPEED gives "0A80210000A2".
     */
    private static String commandFor(String type,String data){

        String command = "";

        if (type.equals(Constants.TYPE_TMP)) {
            command = data + Constants.TMP_COMMAND;
        } else if (type.equals(Constants.TYPE_SPEED)) {
            command = data + Constants.SPEED_COMMAND;
        }else if (type.equals(Constants.TYPE_ACCELERATION)){
            command = data + Constants.ACCELERATION_COMMAND;
        }else if (type.equals(Constants.TYPE_DISPLACEMENT)){
            command = data + Constants.DISPLACEMENT_COMMAND;
        }else if(type.equals(Constants.TYPE_SPEED_WAVE)){
            command = data + Constants.SPEED_WAVE_COMMAND;
        }else if(type.equals(Constants.TYPE_ACCELERATION_WAVE)){
            command = data + Constants.ACCELERATION_WAVE_COMMAND;
        }else if(type.equals(Constants.TYPE_DISPLACEMENT_WAVE)){
            command = data + Constants.DISPLACEMENT_WAVE_COMMAND;
        }

        return command;
    }

    /**
     * Maps each type to the same suffix as commandFor, so both EWG01 branches of buildOrder give
     * identical text.
     */
    private static String commandForLegacy(String type,String data){

        String command = "";

        if (type.equals(Constants.TYPE_TMP)) {
            command = data + Constants.TMP_COMMAND;
        } else if (type.equals(Constants.TYPE_SPEED)) {
            command = data + Constants.SPEED_COMMAND;
        }else if (type.equals(Constants.TYPE_ACCELERATION)){
            command = data + Constants.ACCELERATION_COMMAND;
        }else if (type.equals(Constants.TYPE_DISPLACEMENT)){
            command = data + Constants.DISPLACEMENT_COMMAND;
        }else if(type.equals(Constants.TYPE_SPEED_WAVE)){
            command = data + Constants.SPEED_WAVE_COMMAND;
        }else if(type.equals(Constants.TYPE_ACCELERATION_WAVE)){
            command = data + Constants.ACCELERATION_WAVE_COMMAND;
        }else if(type.equals(Constants.TYPE_DISPLACEMENT_WAVE)){
            command = data + Constants.DISPLACEMENT_WAVE_COMMAND;
        }

        return command;
    }

    // EWG01P has no commands; always empty
    private static String commandForEwg01p(String type,String data){
        String command = "";

        return command;
    }
}
