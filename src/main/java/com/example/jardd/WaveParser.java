/*
 * Decodes reply frames into display strings and scaled waveforms. parseWave and parseWaveEwg01p
 * read an offset and a raw scale from the header, choose a divisor by collection type, unpack
 * little-endian samples and hand them to computeWave, which scales each sample and writes an
 * RMS-based figure to the static rmsValue; parseWaveEwg01p also publishes four header values in
 * lastValues. Both statics are shared by all callers and overwritten per parse, so read them
 * through the getters straight after the parse they belong to. The scalar parsers read fixed byte
 * positions and return text.
 */
package com.example.jardd;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class WaveParser {
    /**
     * Replaced, not filled in, by parseWaveEwg01p.
     */
    public static float[] lastValues = new float[4];
    /**
     * Written only by computeWave, and only for its nine known keys; otherwise it keeps the
     * previous value.
     */
    public static float rmsValue;

    public WaveParser() {
    }

    // Scales raw samples around the given offset; stores the RMS-derived value for known types only.
    public static float[] computeWave(String type, int offset, float factor, int[] samples) {
        // Types are compared by reference; a type matching no branch leaves every value 0 and
        // rmsValue untouched.
        float[] values = new float[samples.length];
        float sumSquares = 0.0F;
        double root;
        if (type != "COLLECTION_TYPE_ACCELERATION" && type != "COLLECTION_TYPE_ACCELERATION_WAVE" && type != "COLLECTION_TYPE_ACCELERATION_WAVE_ALL") {
            if (type != "COLLECTION_TYPE_DISPLACEMENT" && type != "COLLECTION_TYPE_DISPLACEMENT_WAVE" && type != "COLLECTION_TYPE_DISPLACEMENT_WAVE_ALL") {
                if (type == "COLLECTION_TYPE_SPEED" || type == "COLLECTION_TYPE_SPEED_WAVE" || type == "COLLECTION_TYPE_SPEED_WAVE_ALL") {
                    for(int i = 0; i < samples.length; ++i) {
                        // Speed: (sample − offset) × factor / 10, e.g. 1100, offset 1000, factor
                        // 0.5 gives 5.0.
                        values[i] = (float)(samples[i] - offset) * factor / 10.0F;
                        sumSquares += values[i] * values[i];
                    }

                    // An empty sample array divides 0 by 0, so rmsValue becomes NaN.
                    root = Math.sqrt(sumSquares * 1.0D / (double)samples.length);
                    rmsValue = (float)root;
                }
            } else {
                for(int i = 0; i < samples.length; ++i) {
                    // Displacement: e.g. sample 1200, offset 1000, factor 0.01 gives 200 × 0.01 /
                    // 2 × 0.707 = 0.707.
                    values[i] = (float)(samples[i] - offset) * factor / 2.0F * 0.707F;
                    sumSquares += values[i] * values[i];
                }

                // The RMS is doubled and then divided by 0.707, so a single value of 0.707 gives
                // 2.0.
                root = Math.sqrt(sumSquares * 1.0D / (double)samples.length) * 2.0D;
                double peak = root / 0.707D;
                rmsValue = (float)peak;
            }
        } else {
            for(int i = 0; i < samples.length; ++i) {
                // Acceleration: e.g. sample 1100, offset 1000, factor 0.01 gives 0.707.
                values[i] = (float)(samples[i] - offset) * factor * 0.707F;
                sumSquares += values[i] * values[i];
            }

            root = Math.sqrt(sumSquares * 1.0D / (double)samples.length);
            // Dividing by 0.707 undoes the per-sample 0.707, so one value of 0.707 gives 1.0.
            double peak = root / 0.707D;
            rmsValue = (float)peak;
        }

        return values;
    }

    // Bytes 5-6 hold the offset and bytes 7-8 the scale, both little-endian.
    public static float[] parseWave(String type, byte[] data) {
        // High byte's hex then low byte's hex parses as unsigned 16 bits, e.g. data[5]=0xE8,
        // data[6]=0x03 gives "03E8" = 1000.
        int offset = Integer.parseInt(String.format("%02X", data[6]) + String.format("%02X", data[5]), 16);
        int rawFactor = Integer.parseInt(String.format("%02X", data[8]) + String.format("%02X", data[7]), 16);
        float factor = 0.0F;
        // Divisors: acceleration 100000, speed 10000, displacement 1000, so raw 5000 gives 0.05,
        // 0.5 or 5.0; other types, the _ALL keys included, keep factor 0 and yield zeros.
        if (type != "COLLECTION_TYPE_ACCELERATION" && type != "COLLECTION_TYPE_ACCELERATION_WAVE") {
            if (type != "COLLECTION_TYPE_SPEED" && type != "COLLECTION_TYPE_SPEED_WAVE") {
                if (type == "COLLECTION_TYPE_DISPLACEMENT" || type == "COLLECTION_TYPE_DISPLACEMENT_WAVE") {
                    factor = (float)((double)rawFactor / 1000.0D);
                }
            } else {
                factor = (float)((double)rawFactor / 10000.0D);
            }
        } else {
            factor = (float)((double)rawFactor / 100000.0D);
        }

        return computeWave(type, offset, factor, parseWaveSamples(data));
    }

    /**
     * Uses Locale.ROOT so the point is always '.', and reparses through Float, e.g. "12.34" gives
     * "12.3", "7" gives "7.0" and "0.5" formats as ".5" but returns "0.5". Non-numeric text throws
     * NumberFormatException.
     */
    public static String toOneDecimal(String text) {
        float number = Float.valueOf(text);
        DecimalFormat format = new DecimalFormat("#.0", DecimalFormatSymbols.getInstance(Locale.ROOT));
        String formatted = format.format((double)number);
        float rounded = Float.valueOf(formatted);
        return String.valueOf(rounded);
    }

    public static String parseTemperature(byte[] data) {
        // %04X turns byte 0 into "0000" and byte -1 into "00FF", so byte 7 is a sign flag; any
        // other value returns "-".
        String signText = String.format("%04X", data[7]);
        String sign;
        if (signText.equals("0000")) {
            sign = "";
        } else {
            if (!signText.equals("00FF")) {
                return "-";
            }

            sign = "-";
        }

        String integerHex = String.format("%02X", data[8]);
        int integerPart = Integer.parseInt(integerHex, 16);
        String prefix = sign + String.valueOf(integerPart) + ".";
        String fractionHex = String.format("%02X", data[9]);
        int fractionPart = Integer.parseInt(fractionHex, 16);
        // %02d pads the byte 9 value, so 5 reads as .05, while 100 to 255 give three digits, e.g.
        // 150 gives .150.
        String fraction = String.format("%02d", fractionPart);
        String text = prefix + fraction;
        return toOneDecimal(text);
    }

    public static String parseTemperatureEwg01p(byte[] data) {
        String signText = String.format("%04X", data[7]);
        String sign;
        String integerHex;
        // 0xFF means negative with the integer in byte 8 alone, 0xF0 returns "###", and otherwise
        // bytes 7 and 8 form the integer, e.g. 0x01, 0x2C gives 300.
        if (signText.equals("00FF")) {
            sign = "-";
            integerHex = String.format("%02X", data[8]);
        }
        else if (signText.equals("00F0")) {
            return "###";
        }
        else {
            sign = "";
            integerHex = String.format("%02X", data[7]) + String.format("%02X", data[8]);
        }

        int integerPart = Integer.parseInt(integerHex, 16);
        String prefix = sign + String.valueOf(integerPart) + ".";
        String fractionHex = String.format("%02X", data[9]);
        int fractionPart = Integer.parseInt(fractionHex, 16);
        String fraction = String.format("%02d", fractionPart);
        String text = prefix + fraction;
        return toOneDecimal(text);
    }

    public static String parseSpeed(byte[] data) {
        // Byte 5 is the integer part and byte 6 the hundredths, unrounded, e.g. 0x0C, 0x07 gives
        // "12.07".
        String integerHex = String.format("%02X", data[5]);
        int integerPart = Integer.parseInt(integerHex, 16);
        String prefix = String.valueOf(integerPart) + ".";
        String fractionHex = String.format("%02X", data[6]);
        int fractionPart = Integer.parseInt(fractionHex, 16);
        String fraction = String.format("%02d", fractionPart);
        String text = prefix + fraction;
        return text;
    }

    public static String parseAcceleration(byte[] data) {
        String integerHex = String.format("%02X", data[5]);
        int integerPart = Integer.parseInt(integerHex, 16);
        String prefix = String.valueOf(integerPart) + ".";
        String fractionHex = String.format("%02X", data[6]);
        int fractionPart = Integer.parseInt(fractionHex, 16);
        String fraction = String.format("%02d", fractionPart);
        String text = prefix + fraction;
        return text;
    }

    public static String parseDisplacement(byte[] data) {
        // Big-endian, unlike the wave fields: bytes 0x01, 0x2C give "300".
        String highHex = String.format("%02X", data[5]);
        String hex = highHex + String.format("%02X", data[6]);
        int value = Integer.parseInt(hex, 16);
        return String.valueOf(value);
    }

    public static String parseRev(byte[] data) {
        String highHex = String.format("%02X", data[5]);
        String hex = highHex + String.format("%02X", data[6]);
        int value = Integer.parseInt(hex, 16);
        return String.valueOf(value);
    }

    // Little-endian 16-bit samples starting at byte 12.
    public static int[] parseWaveSamples(byte[] data) {
        int position = 12;
        // (length − 13) / 2 leaves at least one trailing byte unread, e.g. 33 bytes give 10
        // samples from bytes 12 to 31.
        int count = (data.length - 13) / 2;
        int[] samples = new int[count];

        for(int i = 0; i < count; ++i) {
            samples[i] = Integer.parseInt(String.format("%02X", data[position + 1]) + String.format("%02X", data[position]), 16);
            position += 2;
        }

        return samples;
    }

    // Little-endian 16-bit samples starting at byte 16.
    public static int[] parseWaveSamplesEwg01p(byte[] data) {
        int position = 16;
        // Uses every byte after the 16-byte header, dropping an odd last byte, e.g. 36 bytes give
        // 10 samples.
        int count = (data.length - 16) / 2;
        int[] samples = new int[count];

        for(int i = 0; i < count; ++i) {
            samples[i] = Integer.parseInt(String.format("%02X", data[position + 1]) + String.format("%02X", data[position]), 16);
            position += 2;
        }
        return samples;
    }

    public static float[] parseWaveEwg01p(String s, byte[] abyte0){
        // Local array shadowing the static field; it is published only after computeWave returns,
        // so an exception leaves the previous lastValues in place.
        float[] lastValues = new float[4];
        int offset = Integer.parseInt(String.format("%02X",abyte0[6]) + String.format("%02X",abyte0[5]),16);
        int k = Integer.parseInt(String.format("%02X",abyte0[8]) + String.format("%02X",abyte0[7]),16);

        // Bytes 9–10, 11–12 and 13–14 are little-endian and byte 15 stands alone, scaled by 1/100,
        // 1/100, 1/10 and 1, e.g. 0xE8, 0x03 gives 10.0.
        int first = Integer.parseInt(String.format("%02X",abyte0[10]) + String.format("%02X",abyte0[9]),16);
        int second = Integer.parseInt(String.format("%02X",abyte0[12]) + String.format("%02X",abyte0[11]),16);
        int third = Integer.parseInt(String.format("%02X",abyte0[14]) + String.format("%02X",abyte0[13]),16);
        int fourth = Integer.parseInt(String.format("%02X",abyte0[15]),16);
        lastValues[0] = (float) first / 100;
        lastValues[1] = (float) second / 100;
        lastValues[2] = (float) third / 10;
        lastValues[3] = (float) fourth;

        float factor = 0;
        // Unlike parseWave, the plain and _ALL keys are matched here; _WAVE keys keep factor 0.
        if (s == "COLLECTION_TYPE_ACCELERATION_WAVE_ALL" || s == "COLLECTION_TYPE_ACCELERATION" ){
            factor = (float) ((double) k / 100000.0);
        }
        else if (s == "COLLECTION_TYPE_SPEED_WAVE_ALL" || s == "COLLECTION_TYPE_SPEED" ){
            factor = (float) ((double) k / 10000.0);
        }
        else if(s == "COLLECTION_TYPE_DISPLACEMENT_WAVE_ALL" || s == "COLLECTION_TYPE_DISPLACEMENT" ){
            factor = (float) ((double) k / 1000.0);
        }

        float result[] = computeWave(s,offset,factor,parseWaveSamplesEwg01p(abyte0));

        WaveParser.lastValues = lastValues;
        return result;
    }

    public static float getRmsValue(){
        return WaveParser.rmsValue;
    }

    /**
     * Returns the shared array itself, so writes by a caller are seen by others until the next
     * parseWaveEwg01p.
     */
    public static float[] getLastValues(){
        return WaveParser.lastValues;
    }


}
