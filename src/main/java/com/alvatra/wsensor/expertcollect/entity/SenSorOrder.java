/*
 * Pairs a command's hex text with the kind of reply it gets, its collection type and its sensor
 * type. Kind says how the reply is read, and isWave is a shortcut for it. getBytes turns the text
 * into the bytes sent to the sensor, for example through ClientManager.sendOrder. A null command
 * is stored as "". toString leaves out the sensor type.
 */
package com.alvatra.wsensor.expertcollect.entity;

import com.example.jardd.HexUtils;

/**
 * One collection command for the sensor: what it measures and the hex command text built by the
 * protocol classes (com.example.jardd.allinone.OG), checksum included.
 */
public class SenSorOrder {

    /** What the sensor answers with, which decides how its reply is parsed. */
    public enum Kind {
        /** Temperature. */
        TMP,
        /** One vibration value: acceleration, speed or displacement. */
        VIB,
        /** A vibration waveform. */
        WAVE,
        /** Rotation speed. */
        REV
    }

    private final Kind kind;
    private final String collectionType;
    private final String sensorType;
    private final String order;

    /**
     * @param collectionType one of the com.example.jardd.Constants TYPE_ keys; WaveParser compares
     *                       these by reference, so pass the constant itself
     * @param order          the command as hex text
     */
    public SenSorOrder(Kind kind, String collectionType, String sensorType, String order) {
        this.kind = kind;
        this.collectionType = collectionType;
        this.sensorType = sensorType;
        // Null becomes "", so getOrder and getBytes never start from null.
        this.order = order == null ? "" : order;
    }

    public Kind getKind() {
        return kind;
    }

    public String getCollectionType() {
        return collectionType;
    }

    public String getSensorType() {
        return sensorType;
    }

    /** The command as hex text, e.g. "0180610000E2". */
    public String getOrder() {
        return order;
    }

    public boolean isWave() {
        return kind == Kind.WAVE;
    }

    /** The command bytes that are written to the sensor. */
    public byte[] getBytes() {
        // Converts again on every call; nothing is cached.
        return HexUtils.fromHex(order);
    }

    @Override
    public String toString() {
        return "SenSorOrder{" + kind + ", " + collectionType + ", " + order + "}";
    }
}
