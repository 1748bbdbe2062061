/*
 * Shared Bluetooth message codes, bundle keys and printer IP list.
 */
package com.selrivo.youpu.bluetooth;

public class BluetoothConstants {



    /**
     * Codes 1 to 9 are all distinct, so a receiver can switch on them directly.
     */
    public static final int MESSAGE_STATE_CHANGE = 1;//蓝牙状态改变
    public static final int MESSAGE_READ = 2;//通讯
    public static final int MESSAGE_PRINT_SUCCESS = 3;//打印成功
    public static final int MESSAGE_PRINT_FAIL = 4;//打印失败
    public static final int MESSAGE_CONNECT_SUCCESS = 5;//连接成功
    public static final int MESSAGE_CONNECT_FAIL = 6;//连接失败
    public static final int MESSAGE_DISCONNECT_SUCCESS = 7;//断开成功
    public static final int MESSAGE_DISCONNECT_FAIL = 8;//断开失败
    public static final int MESSAGE_DISCONNECT_BULETOOTH_UNOPEN = 9;//蓝牙未打开


    /**
     * Key names for string extras, such as a toast text or the chosen device's name and address.
     */
    public static final String TOAST = "toast";
    public static final String DEVICE_NAME = "device_name";
    public static final String DEVICE_ADDRESS = "device_address";
    public static final String[] SPECIAL_PRINTER_IPS = new String[] {
            "203.0.113.10"
    };
}
