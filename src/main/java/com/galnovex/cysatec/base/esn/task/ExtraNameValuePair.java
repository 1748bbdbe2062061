/*
 * An Apache HttpClient name-value pair that also carries an extra string and an original flag
 * string; the three- and four-argument constructors set the extra, and only the four-argument
 * constructor or setIsOriginal sets the flag.
 */
package com.galnovex.cysatec.base.esn.task;

import java.io.Serializable;

import org.apache.http.message.BasicNameValuePair;

public class ExtraNameValuePair extends BasicNameValuePair implements Serializable{
	
	private String mExtra;
	private String isOriginal;
	
	public ExtraNameValuePair(String name, String value) {
		this(name, value, null);
	}
	public ExtraNameValuePair(String name, String value ,String extra) {
		super(name, value);
		mExtra = extra;
	}
	
	public ExtraNameValuePair(String name, String value ,String extra,String original) {
		super(name, value);
		mExtra = extra;
		isOriginal =original;
	}
	
	/**
	 * True only for the exact string "1"; null, "0", " 1" and every other value give false.
	 */
	public boolean isOriginal(){
		if("1".equals(isOriginal)){
			return true;
		}
		return false;
	}
	
	public void setIsOriginal(String isOriginal) {
		this.isOriginal = isOriginal;
	}

	public String getExtra() {
		return mExtra;
	}
	
	
}
