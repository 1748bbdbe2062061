/*
 * A plain holder with getters only; key and value are neither checked nor changed here.
 */
package com.selrivo.youpu.vo.h5;

/**
 * One entry of an H5 navigation menu: value is the text shown, key the page handler called when it
 * is tapped.
 */
public class MenuItem {
	private String key;
	private String value;

	public String getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}
}
