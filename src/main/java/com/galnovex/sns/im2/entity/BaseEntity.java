/*
 * Serializable base for entities that keeps two independent key-value maps. Declared field values
 * are reachable only from this package, and public extension values hold anything not declared.
 * Keys must be non-empty when set, and null values are allowed, so a null result from a get cannot
 * tell an absent key from a stored null. Equality and hashing depend only on the field-value map.
 */
package com.galnovex.sns.im2.entity;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 公共Entity,实现JavaBean
 * 实现各实体中字段值存取
 * 实现非声明字段的值存取
 */
public abstract class BaseEntity implements Serializable {
    private static final long serialVersionUID = 1L;


    /**
     * Both maps are serialized with the object, so every stored value must itself be Serializable
     * for writing an entity to succeed.
     */
    private Map<String, Object> fieldValues = new HashMap<String, Object>();

    private Map<String, Object> extendValues = new HashMap<String, Object>();

    /**
     * 设置字段值
     *
     * @param field
     * @param value
     */
    void setFieldValue(String field, Object value) {
        if (TextUtils.isEmpty(field)) {
            throw new IllegalArgumentException();
        }
        this.fieldValues.put(field, value);
    }

    /**
     * 获得字段值
     *
     * @param field
     * @return Object
     */
    Object getFieldValue(String field) {
        return this.fieldValues.get(field);
    }

    /**
     * 删除字段值
     *
     * @param field
     */
    void removeFieldValue(String field) {
        this.fieldValues.remove(field);
    }

    /**
     * 清楚所有字段值
     */
    void clearFieldValues() {
        this.fieldValues.clear();
    }

    /**
     * 设置扩展字段值
     *
     * @param key
     * @param value
     */
    public void setExtendValue(String key, Object value) {
        if (TextUtils.isEmpty(key)) {
            throw new IllegalArgumentException();
        }
        this.extendValues.put(key, value);
    }

    /**
     * 获得扩展字段值
     *
     * @param key
     * @return key-value
     */
    public Object getExtendValue(String key) {
        return this.extendValues.get(key);
    }

    /**
     * 删除扩展字段值
     * @param key
     */
    public void removeExtendValue(String key) {
        this.extendValues.remove(key);
    }

    /**
     * 清楚所有扩展字段值
     */
    public void clearExtendValues() {
        this.extendValues.clear();
    }

    @Override
    public String toString() {
        return "BaseEntity{" +
                "fieldValues=" + fieldValues +
                ", extendValues=" + extendValues +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The check uses instanceof rather than getClass, so instances of two different BaseEntity
        // subclasses compare equal when their field maps match.
        if (!(o instanceof BaseEntity)) return false;

        BaseEntity that = (BaseEntity) o;

        return !(fieldValues != null ? !fieldValues.equals(that.fieldValues) : that.fieldValues != null);

    }

    @Override
    public int hashCode() {
        // Kept consistent with equals: extension values are left out of both.
        return fieldValues != null ? fieldValues.hashCode() : 0;
    }
}
