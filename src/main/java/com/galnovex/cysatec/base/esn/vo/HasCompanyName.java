/*
 * Wraps the single int flag has_name, which is set and read only through its accessors.
 */
package com.galnovex.cysatec.base.esn.vo;

/**
 * ESN端判断company_name是否填写，1已填写   0空
 */
public class HasCompanyName {

	private int has_name;

	public int getHas_name() {
		return has_name;
	}

	public void setHas_name(int has_name) {
		this.has_name = has_name;
	}

}
