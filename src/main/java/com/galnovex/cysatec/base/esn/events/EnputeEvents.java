/*
 * Groups related event types as static nested classes of one holder, each extending the empty
 * EnputeBaseEvent so they share a common supertype. Some are bare commands with no data: bind,
 * disconnect, listener registration, stop collecting and release. The others carry scan results,
 * connect parameters, connection status or collected readings. None of the data-carrying classes
 * takes constructor arguments, so every value is filled in through a setter, and unset String
 * fields read null while unset int or boolean fields read 0 or false. The outer class holds no
 * state and serves only as a namespace.
 */
package com.galnovex.cysatec.base.esn.events;

public class EnputeEvents {
    public EnputeEvents() {
    }

    /**
     * Empty common supertype; a receiver can test for EnputeBaseEvent to catch any event defined
     * in this holder.
     */
    public static class EnputeBaseEvent {
    }

    /**
     * Describes one found client: name, address, rssi signal value and the scan record kept as a
     * string.
     */
    public static class SearchBleClientEvent extends EnputeBaseEvent
    {
        private String name;
        private String address;
        private int rssi;
        private String scanRecord;

        public String getName() {
            return name;
        }
        public void setName(String name) {
            this.name = name;
        }
        public String getAddress() {
            return address;
        }
        public void setAddress(String address) {
            this.address = address;
        }
        public void setRssi(int rssi) {
            this.rssi = rssi;
        }
        public void setScanRecord(String scanRecord) {
            this.scanRecord = scanRecord;
        }

        public int getRssi() {
            return rssi;
        }
        public String getScanRecord() {
            return scanRecord;
        }
    }

    /**
     * Carries no data; its type alone is the request.
     */
    public static class BindSensorEvent extends EnputeBaseEvent
    {
        public BindSensorEvent(){}
    }

    /**
     * Carries the three strings a connect request uses: sensor type, soft code and SN code, each
     * null until its setter runs.
     */
    public static class ConnectBleEvent extends EnputeBaseEvent
    {
        private String sensorType;
        private String softCode;
        private String snCode;

        public void setSensorType(String sensorType) {
            this.sensorType = sensorType;
        }
        public void setSoftCode(String softCode) {
            this.softCode = softCode;
        }
        public void setSnCode(String snCode) {
            this.snCode = snCode;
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
    }

    /**
     * Carries no data; its type alone is the request.
     */
    public static class DisconnectBleEvent extends EnputeBaseEvent
    {
        public DisconnectBleEvent(){}
    }

    /**
     * Carries no data; its type alone asks for a data listener to be registered.
     */
    public static class RegisterDataListenerEvent extends EnputeBaseEvent {
        public RegisterDataListenerEvent(){}
    }


    /**
     * Holds one set of readings as strings: ele plus the wave, speed, dis and acc values, each
     * null until set.
     */
    public static class CollectVibEvent extends EnputeBaseEvent {
        private String ele;
        private String waveValue;
        private String speedValue;
        private String disValue;
        private String accValue;

        public void setEle(String ele) {
            this.ele = ele;
        }

        public void setWaveValue(String waveValue) {
            this.waveValue = waveValue;
        }

        public void setSpeedValue(String speedValue) {
            this.speedValue = speedValue;
            this.speedValue = speedValue;
        }

        public String getSpeedValue() {
            return speedValue;
        }

        public void setDisValue(String disValue) {
            this.disValue = disValue;
        }

        public String getDisValue() {
            return disValue;
        }

        public void setAccValue(String accValue) {
            this.accValue = accValue;
        }

        public String getAccValue() {
            return accValue;
        }
    }

    /**
     * Pairs an ele string with one tmp value string, both null until set.
     */
    public static class CollectTmpEvent extends EnputeBaseEvent {
        private String ele;
        private String tmpValue;

        public void setEle(String ele) {
            this.ele = ele;
        }
        public String getEle() {
            return ele;
        }

        public void setTmpValue(String tmpValue) {
            this.tmpValue = tmpValue;
        }
        public String getTmpValue() {
            return tmpValue;
        }
    }

    /**
     * Pairs an ele string with one rev value string, both null until set.
     */
    public static class CollectRevEvent extends EnputeBaseEvent {
        private String ele;
        private String revValue;

        public void setEle(String ele) {
            this.ele = ele;
        }
        public String getEle() {
            return ele;
        }

        public void setRevValue(String revValue) {
            this.revValue = revValue;
        }
        public String getRevValue() {
            return revValue;
        }
    }

    /**
     * Carries no data; its type alone is the request.
     */
    public static class StopCollectEvent extends EnputeBaseEvent {
        public StopCollectEvent(){}
    }

    /**
     * Carries no data; its type alone asks for a status listener to be registered.
     */
    public static class RegisterConnectStatusListenerEvent extends EnputeBaseEvent {
        public RegisterConnectStatusListenerEvent(){}
    }

    /**
     * Reports an int status for one address; the address reads null and the status reads 0 until
     * their setters run.
     */
    public static class ConnectStatusEvent extends EnputeBaseEvent {
        private String address;
        private int status;

        public String getAddress() {
            return address;
        }
        public void setAddress(String address) {
            this.address = address;
        }

        public int getStatus() {
            return status;
        }
        public void setStatus(int status) {
            this.status = status;
        }


    }

    /**
     * Carries no data; its type alone is the request.
     */
    public static class ReleaseEvent extends EnputeBaseEvent {
        public ReleaseEvent(){}
    }

    /**
     * Carries an isConnect flag that reads false until setIsConnect runs.
     */
    public static class GetConnectStatusEvent extends EnputeBaseEvent {
        public void setIsConnect(boolean isConnect) {
            this.isConnect = isConnect;
        }
        public boolean getIsConnect() {
            return isConnect;
        }
        private boolean isConnect;
        public GetConnectStatusEvent(){}
    }

    /**
     * Carries one address string, null until setAddress runs.
     */
    public static class GetBindedSensorEvent extends EnputeBaseEvent {
        public void setAddress(String address) {
            this.address = address;
        }
        public String getAddress() {
            return address;
        }
        private String address;
    }
}
