/*
 * A marker interface with no methods; BasePresenter implements it.
 */
package com.galnovex.cysatec.base.esn.base;

public interface BaseIPresenter {
}
