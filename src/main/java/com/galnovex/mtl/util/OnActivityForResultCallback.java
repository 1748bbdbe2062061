/*
 * Callback for results returned to an activity, such as from the photo picker or the camera, split
 * into success, general result and cancel.
 */
package com.galnovex.mtl.util;

import android.content.Intent;

/**
 * @ClassName: OnActivityForResultCallback
 * @Description: 打开照片, 相机 用到的回调
 */
public interface OnActivityForResultCallback {
    public void success(Integer requestCode, Intent data);
    public void result(Integer requestCode, Intent data);
    public void cancel(Intent data);
}
