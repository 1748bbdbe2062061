/*
 * Carries one public flag, isShow, which is false until it is assigned.
 */
package com.galnovex.cysatec.base.esn.data;

public class MainTabBarChangeEvent {
    public boolean isShow;
}
