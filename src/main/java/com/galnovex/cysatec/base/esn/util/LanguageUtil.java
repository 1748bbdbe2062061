/*
 * Maps the current app language to the short codes zhs, zht or en, and converts Chinese text
 * between simplified and traditional forms with JChineseConvertor.
 */
package com.galnovex.cysatec.base.esn.util;

import android.text.TextUtils;

import com.galnovex.cysatec.base.esn.util.language.MultiLanguageUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import taobe.tec.jcc.JChineseConvertor;

public class LanguageUtil {


    public static final String ZHS = "zhs";//简体中文

    public static final String ZHT = "zht";//繁体中文

    public static final String EN = "en";//English

    public static String getLanguageString(){
        // Any language other than en or tw, including zh, maps to ZHS.
        switch(MultiLanguageUtil.getInstance().getCurrentLanguage()){
            case "en":
                return EN;
            case "tw":
                return ZHT;
            case "zh":
            default:
                return ZHS;
        }
    }

    /**
     * 简转繁
     */
    public static String textZhToTw(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        // Starting from the input means that a converter IOException returns the text unchanged.
        String result = text;
        try {
            result = JChineseConvertor.getInstance().s2t(text);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 繁转简
     */
    public static String textTwToZh(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        String result = text;
        try {
            result = JChineseConvertor.getInstance().t2s(text);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns the simplified form first and adds the traditional form only when it differs. Text
     * with no convertible characters therefore yields one entry, and empty input yields an empty
     * list.
     */
    public static List<String> getTwAndZh(String text) {
        List<String> textList = new ArrayList<>();
        String zh = textTwToZh(text);
        String tw = textZhToTw(text);
        if (!TextUtils.isEmpty(text)) {
            textList.add(zh);
        }
        if (zh != null && !zh.equals(tw)) {
            textList.add(tw);
        }
        return textList;
    }
}
