/*
 * Lets bridge code show, hide and recolor a horizontal progress bar.
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge.interfaces;

public interface IHorizontalProgressBarOut {
    void setVisibility(int status);

    void setColor(String colorStr);
}
