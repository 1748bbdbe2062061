/*
 * Holds one BluetoothPrint reference in a static, app-wide field.
 */
package com.selrivo.youpu.util;

import com.selrivo.youpu.bluetooth.BluetoothPrint;

public class UtlsTools {
    public static BluetoothPrint bluetoothPrint ;
}
