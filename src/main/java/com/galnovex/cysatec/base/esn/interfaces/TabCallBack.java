/*
 * Supplies the Fragment for one tab, given the tab's position and its title.
 */
package com.galnovex.cysatec.base.esn.interfaces;

import androidx.fragment.app.Fragment;

public interface TabCallBack {
	public Fragment initFragment(int position, String title);
}
