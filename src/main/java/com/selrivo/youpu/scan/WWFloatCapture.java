/*
 * Declares the single call through which an implementation receives a ScanQrCodeBean.
 */
package com.selrivo.youpu.scan;

import com.selrivo.youpu.vo.h5.ScanQrCodeBean;

public interface WWFloatCapture {
    void setFloatScanParams(ScanQrCodeBean scanQrCodeBean);
}
