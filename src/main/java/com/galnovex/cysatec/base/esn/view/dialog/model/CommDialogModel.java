/*
 * Holds a key and its display text, both fixed at construction; it is Serializable with a fixed
 * serialVersionUID so serialized rows read back.
 */
package com.galnovex.cysatec.base.esn.view.dialog.model;

import java.io.Serializable;

/**
 * One row of the common bottom dialog: a key the caller acts on and the text shown for it.
 */
public class CommDialogModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private String key;
    private String value;

    public CommDialogModel(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
