/*
 * Empty androidx ViewModel subclass; it adds no state or behaviour of its own.
 */
package com.galnovex.cysatec.base.esn.viewmodel;

import androidx.lifecycle.ViewModel;

public class BaseViewModel extends ViewModel {
}
