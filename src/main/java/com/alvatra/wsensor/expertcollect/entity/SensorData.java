/*
 * Holds one decoded sensor reading as four nullable parts, of which each constructor sets exactly
 * one, so a reader finds the kind of reading by the getter that is non-null. CollectionUtil.parse
 * builds these objects from a complete reply and hands them to the collection callback. All values
 * except the waveform are kept as text, and the nested classes are immutable holders with no
 * logic.
 */
package com.alvatra.wsensor.expertcollect.entity;

/**
 * One reading decoded from a sensor reply; exactly one of its four parts is set, matching the
 * command that was sent. Values are the text WaveParser gives; "ele" (battery) is "" where the
 * reply does not carry it.
 */
public class SensorData {

    /**
     * Only one of these four fields is non-null per instance: each constructor sets a single one,
     * and there are no setters.
     */
    private RevData revData;
    private TmpData tmpData;
    private VibData vibData;
    private VibWaveData vibWaveData;

    public SensorData(RevData revData) {
        this.revData = revData;
    }

    public SensorData(TmpData tmpData) {
        this.tmpData = tmpData;
    }

    public SensorData(VibData vibData) {
        this.vibData = vibData;
    }

    public SensorData(VibWaveData vibWaveData) {
        this.vibWaveData = vibWaveData;
    }

    public RevData getRevData() {
        return revData;
    }

    public TmpData getTmpData() {
        return tmpData;
    }

    public VibData getVibData() {
        return vibData;
    }

    public VibWaveData getVibWaveData() {
        return vibWaveData;
    }

    /** Rotation speed. */
    public static class RevData {
        /**
         * Both fields are final and set once; parse always passes ele as "" for rotation speed.
         */
        private final String ele;
        private final String revValue;

        public RevData(String ele, String revValue) {
            this.ele = ele;
            this.revValue = revValue;
        }

        public String getEle() {
            return ele;
        }

        public String getRevValue() {
            return revValue;
        }
    }

    /** Temperature. */
    public static class TmpData {
        private final String ele;
        private final String tmpValue;

        public TmpData(String ele, String tmpValue) {
            this.ele = ele;
            this.tmpValue = tmpValue;
        }

        public String getEle() {
            return ele;
        }

        public String getTmpValue() {
            return tmpValue;
        }
    }

    /** One vibration value; only the value of the measured kind is set, the others are null. */
    public static class VibData {
        /**
         * At most one of accValue, speedValue and disValue is non-null. parse chooses it by the
         * collection type, and any type other than acceleration or speed goes to disValue.
         */
        private final String ele;
        private final String accValue;
        private final String speedValue;
        private final String disValue;

        public VibData(String ele, String accValue, String speedValue, String disValue) {
            this.ele = ele;
            this.accValue = accValue;
            this.speedValue = speedValue;
            this.disValue = disValue;
        }

        public String getEle() {
            return ele;
        }

        public String getAccValue() {
            return accValue;
        }

        public String getSpeedValue() {
            return speedValue;
        }

        public String getDisValue() {
            return disValue;
        }
    }

    /**
     * A waveform with its scaled samples. EWG01P sensors also give acceleration, speed,
     * displacement and battery in the reply header; other sensors give the value of the measured
     * kind only (the others stay null).
     */
    public static class VibWaveData {
        /**
         * On the ewg01p path, ele is the battery value from the reply header, cast to int and
         * turned to text, so a header value 87.6 gives "87". Otherwise it is "".
         */
        private final String ele;
        /**
         * The array from WaveParser is stored as given, and getWaveValue returns that same
         * reference, so changing its elements changes what every holder of this object sees.
         */
        private final float[] waveValue;
        private final String accValue;
        private final String speedValue;
        private final String disValue;

        public VibWaveData(String ele, float[] waveValue, String accValue, String speedValue, String disValue) {
            this.ele = ele;
            this.waveValue = waveValue;
            this.accValue = accValue;
            this.speedValue = speedValue;
            this.disValue = disValue;
        }

        public String getEle() {
            return ele;
        }

        public float[] getWaveValue() {
            return waveValue;
        }

        public String getAccValue() {
            return accValue;
        }

        public String getSpeedValue() {
            return speedValue;
        }

        public String getDisValue() {
            return disValue;
        }
    }
}
