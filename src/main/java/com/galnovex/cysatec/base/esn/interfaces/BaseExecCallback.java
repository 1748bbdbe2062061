/*
 * Empty marker interface that several of the callback interfaces here extend as their common
 * parent.
 */
package com.galnovex.cysatec.base.esn.interfaces;

public interface BaseExecCallback {
}
