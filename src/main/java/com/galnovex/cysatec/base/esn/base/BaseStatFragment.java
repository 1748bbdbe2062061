/*
 * A fragment that reports each resume and pause to StatUtil, always after the superclass callback
 * has run.
 */
package com.galnovex.cysatec.base.esn.base;

import com.galnovex.cysatec.base.esn.RootFragment;
import com.galnovex.cysatec.base.esn.util.StatUtil;

public class BaseStatFragment extends RootFragment {

    @Override
    public void onResume() {
        super.onResume();
        StatUtil.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        StatUtil.onPause(this);
    }
}
