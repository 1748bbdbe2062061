/*
 * Converts a raw response string into a value of type T.
 */
package com.galnovex.cysatec.base.esn.http;

public interface IDataParser<T> {
    public T parse(String message);
}
