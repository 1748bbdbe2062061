package com.privilin.sdk;

/**
 * Stand-in for the PriviLin beacon SDK's ScanServiceStateCallback: the beacon scanning service
 * started (Bluetooth LE scanning runs) or could not run / stopped.
 */
public interface ScanServiceStateCallback {

    void onServiceConnected();

    void onServiceDisconnected();
}
