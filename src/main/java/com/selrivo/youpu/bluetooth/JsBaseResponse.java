/*
 * Common response envelope: code 0, an empty message and empty data by default.
 */
package com.selrivo.youpu.bluetooth;

public class JsBaseResponse {
    public Integer code = 0;
    public String msg = "";
    public String data = "";
}
