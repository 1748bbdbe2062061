/*
 * Wraps the single flag has_power, kept as a String rather than an int, so values are compared as
 * text.
 */
package com.galnovex.cysatec.base.esn.vo;

/**
 * ESN端判断当前用户是否有权限1有   0无
 */
public class HasPower {
	private String has_power;

	public String getHas_power() {
		return has_power;
	}

	public void setHas_power(String has_power) {
		this.has_power = has_power;
	}

}
