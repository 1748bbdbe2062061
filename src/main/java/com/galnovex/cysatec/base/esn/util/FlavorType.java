/*
 * Five fixed flavor constants, named in lowercase exactly as declared.
 */
package com.galnovex.cysatec.base.esn.util;

public enum FlavorType {
    dev, diwork, formal, preview, release
}
