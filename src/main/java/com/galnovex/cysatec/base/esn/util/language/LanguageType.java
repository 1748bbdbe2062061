/*
 * Integer codes stored under the saved-language preference: 0 follows the system, 1 English, 2
 * Simplified Chinese, 3 Traditional Chinese.
 */
package com.galnovex.cysatec.base.esn.util.language;

/**
 * 多语言语类型定义
 *
 */
public class LanguageType {
	public static final int LANGUAGE_FOLLOW_SYSTEM = 0;
	public static final int LANGUAGE_EN = 1;
    public static final int LANGUAGE_CHINESE_SIMPLIFIED = 2;

    public static final int LANGUAGE_CHINESE_TRADITIONAL = 3;
}
