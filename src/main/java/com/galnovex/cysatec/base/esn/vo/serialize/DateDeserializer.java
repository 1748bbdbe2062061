/*
 * Gson calls deserialize for each Date it reads. The method tries the cheapest readings first
 * (JSON null, a JSON number, a digit string) and only then the text patterns. It returns at the
 * first reading that fits and throws JsonParseException when none does.
 */
package com.galnovex.cysatec.base.esn.vo.serialize;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;

import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Reads a java.util.Date from epoch milliseconds, given as a JSON number or as digits in a
 * string (the form DateSerializer writes). Other strings are tried as "yyyy-MM-dd HH:mm:ss",
 * "yyyy-MM-dd HH:mm", "yyyy-MM-dd" and then the default long date format. Null or empty gives null.
 */
public class DateDeserializer implements JsonDeserializer<Date> {

    /**
     * The longest pattern comes first because parse need not use up the whole text: the bare date
     * pattern would accept a text that also holds hours and minutes and silently drop them, so the
     * hours-and-minutes pattern must get that text first.
     */
    private static final String[] PATTERNS = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"};

    @Override
    public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
        if (json == null || json.isJsonNull()) {
            return null;
        }
        if (!json.isJsonPrimitive()) {
            throw new JsonParseException("Not a date: " + json);
        }
        JsonPrimitive primitive = json.getAsJsonPrimitive();
        if (primitive.isNumber()) {
            return new Date(primitive.getAsLong());
        }
        String text = primitive.getAsString().trim();
        if (text.isEmpty()) {
            return null;
        }
        // The regex takes whole strings of digits with an optional minus sign; a string too long
        // for a long makes parseLong throw, and that is reported as a parse error.
        if (text.matches("-?\\d+")) {
            try {
                return new Date(Long.parseLong(text));
            } catch (NumberFormatException e) {
                throw new JsonParseException("Not a date: " + text, e);
            }
        }
        for (String pattern : PATTERNS) {
            try {
                // A new non-lenient format is made for each try because SimpleDateFormat is not
                // thread-safe, and non-lenient parsing rejects values such as month 13 instead of
                // rolling them over.
                SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
                format.setLenient(false);
                return format.parse(text);
            } catch (ParseException ignored) {
                // try the next pattern
            }
        }
        try {
            return DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.LONG).parse(text);
        } catch (ParseException e) {
            throw new JsonParseException("Not a date: " + text, e);
        }
    }
}
