/*
 * Static pass-through to WaveParser that, after each wave parse, copies WaveParser's shared
 * results into its own public fields: wave_result after getWaveVal and value after
 * getWaveVal_EWG01P. Each call overwrites the field it sets, so read it before the next parse.
 */
package com.example.jardd;

/**
 * Static facade over WaveParser. Its two public fields hold results of the frame parsed last.
 */
public class Gbd_war {
    public static float wave_result;
    public static float[] value;
    public static float[] getWaveVal(String type, byte[] bytes) {
        float result[];
        result = WaveParser.parseWave(type, bytes);
        // Holds this frame's figure only when type is one of computeWave's nine keys; otherwise
        // the previous frame's value is copied.
        wave_result = WaveParser.getRmsValue();
        return result;
    }
    public static float[] getWaveVal_EWG01P(String type, byte[] bytes){
        float result[];
        result = WaveParser.parseWaveEwg01p(type, bytes);

        // parseWaveEwg01p installs a new array per call, so an array held from an earlier call
        // keeps that frame's four values.
        value = WaveParser.getLastValues();

        return result;
    }
    public static String getSpeedReasonable(byte[] bytes) {
        return WaveParser.parseSpeed(bytes);
    }
    public static String getAccReasonable(byte[] bytes) {
        return WaveParser.parseAcceleration(bytes);
    }
    public static String getDisReasonable(byte[] bytes) {
        return WaveParser.parseDisplacement(bytes);
    }
    public static String getTmpReasonable(byte[] bytes) {
        return WaveParser.parseTemperature(bytes);
    }

    public static String getTmpReasonable_EWG01P(byte[] bytes){
        return WaveParser.parseTemperatureEwg01p(bytes);
    }

    public static String getDecimalone(String  result) {
        return WaveParser.toOneDecimal(result);
    }
    public static String getRev(byte[] bytes) {
        return WaveParser.parseRev(bytes);
    }

    public static int[] getIntsWaveVal(byte[] bytes){
        return WaveParser.parseWaveSamples(bytes);
    }

    public static float[] getFloatsWaveVal(String type, int index, float rate, int[] buf){
        return WaveParser.computeWave(type, index, rate, buf);
    }
}
