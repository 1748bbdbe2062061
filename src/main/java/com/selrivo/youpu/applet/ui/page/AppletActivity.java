/*
 * Shows an applet in the web browser screen by supplying an AppletFragment, leaves status bar
 * setup empty, and plays a shrink-in and slide-out-to-bottom animation when it finishes.
 */
package com.selrivo.youpu.applet.ui.page;

import com.selrivo.youpu.R;
import com.selrivo.youpu.attachment.WebBrowserActivity;
import com.selrivo.youpu.attachment.WebBrowserFragment;

public class AppletActivity extends WebBrowserActivity {
    public static final String EXTRA_APPLET_DATA = "extra_applet_data";
    public static final String EXTRA_QZ_ID = "extra_qz_id";

    @Override
    protected void setStatusBar() {
    }

    @Override
    public WebBrowserFragment newFragment() {
        return new AppletFragment();
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.applet_shrink_in_from_bottom, R.anim.applet_slide_out_to_bottom);
    }
}
