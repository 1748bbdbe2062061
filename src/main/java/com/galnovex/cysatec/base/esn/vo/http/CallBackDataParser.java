/*
 * Turns a JSON string into an object of the type given at construction, using a Gson set up with
 * custom Date serializer and deserializer. The parse result is returned directly, with no wrapper
 * or error fields.
 */
package com.galnovex.cysatec.base.esn.vo.http;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.galnovex.cysatec.base.esn.http.IDataParser;
import com.galnovex.cysatec.base.esn.vo.serialize.DateDeserializer;
import com.galnovex.cysatec.base.esn.vo.serialize.DateSerializer;

import java.lang.reflect.Type;
import java.text.DateFormat;
import java.util.Date;

/**
 * 框架回调数据解析
 */
public class CallBackDataParser<T> implements IDataParser<T> {
    private Type mType;

    public CallBackDataParser(Type t) {
        mType = t;
    }


    @Override
    public T parse(String data) {
        try {
            // A new Gson is built on every call; both adapters are registered for Date, and the
            // adapters handle Date values instead of the default date format.
            Gson gson = new GsonBuilder()
                    .registerTypeAdapter(Date.class, new DateSerializer())
                    .registerTypeAdapter(Date.class, new DateDeserializer())
                    .setDateFormat(DateFormat.LONG)
                    .create();
        return  gson.fromJson(data, mType);
        }catch (JsonSyntaxException e){
            e.printStackTrace();
            return null;
        }
    }


}
