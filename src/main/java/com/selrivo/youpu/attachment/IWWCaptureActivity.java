/*
 * Contract for a capture screen: nav bar access, scan mode switching and torch control.
 */
package com.selrivo.youpu.attachment;

import com.selrivo.youpu.attachment.jsbridge.outbridge.interfaces.INavBarOut;

public interface IWWCaptureActivity {
    INavBarOut getNavbar();

    void changeScanMode(int mode);

    void setTorch(boolean isTorch);
}
