/*
 * Holds one response string, set and read through a plain getter and setter.
 */
package com.galnovex.cysatec.base.esn.vo;

public class FileInfoToSpecifyServer {
	private String responseInfo;

	public String getResponseInfo() {
		return responseInfo;
	}

	public void setResponseInfo(String responseInfo) {
		this.responseInfo = responseInfo;
	}
}
