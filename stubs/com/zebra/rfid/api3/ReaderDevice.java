package com.zebra.rfid.api3;

/**
 * Stand-in for the Zebra RFID API3's ReaderDevice: one reader found by {@link Readers}, its name,
 * address and the {@link RFIDReader} that talks to it.
 */
public class ReaderDevice {

    private final String name;
    private final String address;
    private final RFIDReader reader;

    ReaderDevice(String name, String address, RFIDReader reader) {
        this.name = name;
        this.address = address;
        this.reader = reader;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public RFIDReader getRFIDReader() {
        return reader;
    }
}
