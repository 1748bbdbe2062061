/*
 * Holds what is known about the last connected sensor, built by fromInitReply when the init reply
 * arrives and kept under four preference keys. save writes all four and getCurrentSensor reads
 * them back with "" defaults. clear, called when another sensor is bound, removes them. Every
 * field is non-null because the constructor turns null into "".
 */
package com.alvatra.wsensor.expertcollect.entity;

import android.content.Context;
import android.content.SharedPreferences;

import com.example.jardd.Constants;
import com.example.jardd.HexUtils;

import java.util.Locale;

/**
 * The sensor last connected: its address, model (sensor type), software code and serial number.
 * It is kept in preferences so every collection knows which model it talks to.
 * <p>
 * The model comes from the name the sensor advertises (it carries EWG01P, EWG01 or ZD710). The
 * software code and serial number come from the sensor's reply to
 * {@link com.example.jardd.allinone.BleConstants#INIT_COMMAND}, laid out like every reply: bytes 0-4
 * header, bytes 5-6 software code, bytes 7 up to the last byte the serial number, last byte the
 * checksum; both are kept as hex text.
 */
public class Sensor {

    private static final String PREFS = "expert_collect_sensor";
    private static final String KEY_ADDRESS = "address";
    private static final String KEY_TYPE = "sensorType";
    private static final String KEY_SOFT = "softCode";
    private static final String KEY_SN = "snCode";

    private final String address;
    private final String sensorType;
    private final String softCode;
    private final String snCode;

    public Sensor(String address, String sensorType, String softCode, String snCode) {
        this.address = address == null ? "" : address;
        this.sensorType = sensorType == null ? "" : sensorType;
        this.softCode = softCode == null ? "" : softCode;
        this.snCode = snCode == null ? "" : snCode;
    }

    /**
     * Builds the sensor from its advertised name and its reply to the init command.
     */
    public static Sensor fromInitReply(String address, String deviceName, byte[] reply) {
        String soft = "";
        String sn = "";
        // Replies shorter than 8 bytes leave both codes "".
        if (reply != null && reply.length >= 8) {
            soft = HexUtils.toHex(new byte[]{reply[5], reply[6]});
            // Example: a 12-byte reply gives the software code from bytes 5 and 6 and a 4-byte
            // serial from bytes 7 to 10, leaving byte 11, the checksum, out. Exactly 8 bytes give
            // a software code but an empty serial, since byte 7 is the checksum.
            if (reply.length > 8) {
                byte[] serial = new byte[reply.length - 8];
                System.arraycopy(reply, 7, serial, 0, serial.length);
                sn = HexUtils.toHex(serial);
            }
        }
        return new Sensor(address, modelOf(deviceName), soft, sn);
    }

    /**
     * The model named in the advertised name; EWG01P is looked for before EWG01, whose name it
     * contains. "" when the name names none.
     */
    public static String modelOf(String deviceName) {
        if (deviceName == null) {
            return "";
        }
        // Upper-cased, so a lower-case advertised name still matches; the first model found wins.
        String name = deviceName.toUpperCase(Locale.US);
        if (name.contains(Constants.MODEL_EWG01P)) {
            return Constants.MODEL_EWG01P;
        } else if (name.contains(Constants.MODEL_EWG01)) {
            return Constants.MODEL_EWG01;
        } else if (name.contains(Constants.MODEL_ZD710)) {
            return Constants.MODEL_ZD710;
        }
        return "";
    }

    /**
     * The sensor saved at the last connection, or an empty one (all fields "") when none was.
     */
    public static Sensor getCurrentSensor(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // Missing keys read as "", so before any save this is the empty sensor.
        return new Sensor(sp.getString(KEY_ADDRESS, ""), sp.getString(KEY_TYPE, ""),
                sp.getString(KEY_SOFT, ""), sp.getString(KEY_SN, ""));
    }

    public static void save(Context context, Sensor sensor) {
        // Replaces all four values together, so no field is left over from an earlier sensor.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString(KEY_ADDRESS, sensor.address)
                .putString(KEY_TYPE, sensor.sensorType)
                .putString(KEY_SOFT, sensor.softCode)
                .putString(KEY_SN, sensor.snCode)
                .apply();
    }

    public static void clear(Context context) {
        // Removes every key in this file; the bound address is kept in ClientManager's own
        // preferences.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().clear().apply();
    }

    public String getAddress() {
        return address;
    }

    public String getSensorType() {
        return sensorType;
    }

    public String getSoftCode() {
        return softCode;
    }

    public String getSnCode() {
        return snCode;
    }

    public boolean isEwg01p() {
        // Exact match against the stored model, which modelOf only ever sets to one of the three
        // constants or "".
        return Constants.MODEL_EWG01P.equals(sensorType);
    }

    @Override
    public String toString() {
        return "Sensor{" + address + ", " + sensorType + ", soft=" + softCode + ", sn=" + snCode + "}";
    }
}
