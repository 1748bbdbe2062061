package com.zebra.rfid.api3;

/**
 * Stand-in for the Zebra RFID API3's ENUM_TRANSPORT: how readers are reached. This stand-in reaches
 * readers over Bluetooth only, so SERVICE_SERIAL and SERVICE_USB find none.
 */
public enum ENUM_TRANSPORT {
    SERVICE_SERIAL,
    SERVICE_USB,
    BLUETOOTH,
    ALL
}
