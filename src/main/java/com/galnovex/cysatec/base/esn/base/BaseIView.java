/*
 * A marker for views with no methods, parameterised by the presenter type it pairs with.
 */
package com.galnovex.cysatec.base.esn.base;

public interface BaseIView<T extends BaseIPresenter> {
}
