/*
 * Parses a response in two passes. The first pass reads the whole string into a Jmodel to pick up
 * its error fields; the second takes the raw data value and reparses it into the type given at
 * construction, replacing the data Jmodel first read. When the no-arg constructor is used, mType
 * stays null and the data is always cleared, leaving only the status fields.
 */
package com.galnovex.cysatec.base.esn.vo.http;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.galnovex.cysatec.base.esn.http.IDataParser;
import com.galnovex.cysatec.base.esn.vo.Jmodel;
import com.galnovex.cysatec.base.esn.vo.serialize.DateDeserializer;
import com.galnovex.cysatec.base.esn.vo.serialize.DateSerializer;

import java.lang.reflect.Type;
import java.text.DateFormat;
import java.util.Date;

import org.json.JSONObject;

/**
 * 框架回调数据解析
 */
public class CommonDataParser implements IDataParser {
    private Type mType;

    public CommonDataParser(Type t) {
        mType = t;
    }

    public CommonDataParser() {
    }

    @Override
    public Object parse(String data) {
        // Preset to -1 codes so that a failed first pass still returns an error-marked model
        // instead of null.
        Jmodel jModel = new Jmodel();
        jModel.setError("-1");
        jModel.setError_code("-1");
        Gson gson = null;
        try {
            gson = new GsonBuilder()
                    .registerTypeAdapter(Date.class, new DateSerializer())
                    .registerTypeAdapter(Date.class, new DateDeserializer())
                    .setDateFormat(DateFormat.LONG)
                    .create();
            // This replaces the preset model, so the -1 codes survive only when this line throws.
            jModel = gson.fromJson(data, Jmodel.class);///解析出error或error_code
        } catch (Exception e) {
            jModel.setError_description("解析异常");
            return jModel;
        }
        try {
            JSONObject jsonObject = new JSONObject(data);
            String dataJsonStr = jsonObject.optString("data");///解析结果字符串中data的值为json字符串
            // Reparses only when the first pass found data, a target type exists and the data is
            // not exactly the text []; so "[]" or a missing type both give null data.
            if (jModel.getData() != null && mType != null && !"[]".equals(dataJsonStr)) {
                jModel.setData(gson.fromJson(dataJsonStr, mType));///gson解析
            } else {
                jModel.setData(null);
            }
        } catch (Exception e) {
            try {
                e.printStackTrace();
                if (jModel != null) {
                    jModel.setData(null);
                }
            } catch (Exception err) {
                jModel.setError_description("解析异常");
            }
        }
        return jModel;
    }


}
