/*
 * Lists the vendor push platforms; the device's value is passed with each token.
 */
package com.galnovex.pushlib;

public enum DeviceType {
    huawei,
    xiaomi,
    vivo,
    oppo,
    meizu
}
