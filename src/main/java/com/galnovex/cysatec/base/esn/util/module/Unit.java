/*
 * Holds a source-only annotation that marks int parameters carrying FileSize unit codes.
 */
package com.galnovex.cysatec.base.esn.util.module;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 单位<br>
 * 
 */
public class Unit {

	@Retention(RetentionPolicy.SOURCE)
	public @interface FileSizeDef {
	}
}
