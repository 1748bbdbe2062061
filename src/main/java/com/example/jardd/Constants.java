/*
 * Shared constants for the device protocol: hex command suffixes that HexUtils appends to caller
 * data, collection-type keys that pick both the command and the WaveParser branch, model names
 * that buildOrder compares, and the service, read and write UUIDs that UU_war re-exports.
 */
package com.example.jardd;

import java.util.UUID;

public class Constants {

    /**
     * Hex text suffixes; HexUtils appends one after the caller's data, so that data must itself be
     * whole hex pairs for fromHex to convert the order.
     */
    public static final String TMP_COMMAND="80610000E2";
    public static final String HEADER_PAMS = "PAMS";
    public static final String SPEED_COMMAND = "80210000A2";
    public static final String ACCELERATION_COMMAND = "8011000092";
    public static final String DISPLACEMENT_COMMAND = "80310000B2";
    public static final String SPEED_WAVE_COMMAND = "8024000800AD";
    public static final String ACCELERATION_WAVE_COMMAND = "80140008009D";
    public static final String DISPLACEMENT_WAVE_COMMAND = "8034000800BD";

    /**
     * WaveParser compares type keys with ==, which matches only because these compile-time
     * constants are interned; pass these fields rather than strings built at runtime.
     */
    public static final String TYPE_TMP = "COLLECTION_TYPE_TMP";

    public static final String TYPE_SPEED = "COLLECTION_TYPE_SPEED";
    public static final String TYPE_ACCELERATION = "COLLECTION_TYPE_ACCELERATION";
    public static final String TYPE_DISPLACEMENT = "COLLECTION_TYPE_DISPLACEMENT";
    public static final String TYPE_SPEED_WAVE = "COLLECTION_TYPE_SPEED_WAVE";
    public static final String TYPE_ACCELERATION_WAVE = "COLLECTION_TYPE_ACCELERATION_WAVE";
    public static final String TYPE_DISPLACEMENT_WAVE = "COLLECTION_TYPE_DISPLACEMENT_WAVE";

    public static final String TYPE_SPEED_WAVE_ALL = "COLLECTION_TYPE_SPEED_WAVE_ALL";
    public static final String TYPE_ACCELERATION_WAVE_ALL = "COLLECTION_TYPE_ACCELERATION_WAVE_ALL";
    public static final String TYPE_DISPLACEMENT_WAVE_ALL = "COLLECTION_TYPE_DISPLACEMENT_WAVE_ALL";

    public static final String TYPE_REV = "COLLECTION_TYPE_REV";

    // device models
    public static final String MODEL_ZD710 = "ZD710";
    /**
     * Any model other than EWG01 and EWG01P, ZD710 included, gets commandFor in buildOrder.
     */
    public static final String MODEL_EWG01 = "EWG01";

    public static final UUID SERVICE_UUID = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
    public static final UUID READ_GATT_UUID = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb");
    public static final UUID WRITE_GATT_UUID = UUID.fromString("0000fff2-0000-1000-8000-00805f9b34fb");

    public static final String MODEL_EWG01P = "EWG01P";

}
