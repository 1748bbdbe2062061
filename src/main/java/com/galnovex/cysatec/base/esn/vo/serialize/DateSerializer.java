/*
 * Gson calls serialize for each Date it writes: null becomes JSON null and any other Date becomes
 * one long, so the output does not depend on the device's time zone or locale.
 */
package com.galnovex.cysatec.base.esn.vo.serialize;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.Date;

/**
 * Writes a java.util.Date as its epoch milliseconds (a JSON number), the form the server uses and
 * DateDeserializer reads back to the same Date.
 */
public class DateSerializer implements JsonSerializer<Date> {

    @Override
    public JsonElement serialize(Date src, Type typeOfSrc, JsonSerializationContext context) {
        if (src == null) {
            return JsonNull.INSTANCE;
        }
        return new JsonPrimitive(src.getTime());
    }
}
