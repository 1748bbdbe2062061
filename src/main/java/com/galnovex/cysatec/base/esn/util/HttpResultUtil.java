/*
 * Turns a Jmodel error response into user feedback, choosing a dialog, a toast or nothing from its
 * error code and tip level.
 */
package com.galnovex.cysatec.base.esn.util;

import android.app.Activity;
import android.content.Context;

import com.galnovex.cysatec.base.esn.R;
import com.galnovex.cysatec.base.esn.vo.Jmodel;

/**
 * 提示等级
 */
public class HttpResultUtil {

    /**
     * tip_level = -1 提示接口异常， tip_level = 1 弹出对话框（非Activity时Toast）， tip_level = 2 Toast
     */
    public static void showErrorByTipLevel(Context context, Jmodel jmodel) {
        // An error code of -1 always toasts the description and never reaches the tip level
        // switch.
        if ("-1".equals(jmodel.getError_code())) {
            ToastUtil.showToast(context, jmodel.getError_description());
            return;
        }
        switch (jmodel.getTip_level()) {
            case 1:
                if (context instanceof Activity) {
                    Activity activity = (Activity) context;
                    // A destroyed or finishing activity gets neither a dialog nor a toast; other
                    // contexts fall back to a toast.
                    if (!activity.isDestroyed() && !activity.isFinishing()) {
                        DialogUtil.showDialog(context, null, jmodel.getError_description(), null, true);
                    }
                } else {
                    ToastUtil.showToast(context, jmodel.getError_description());
                }
                break;
            case -1:
                ToastUtil.showToast(context, context.getString(R.string.tip_level_fail));
                break;
            case 2:
                ToastUtil.showToast(context, jmodel.getError_description());
                break;
            // Any other tip level shows nothing.
            default:
                break;
        }
    }

    public static void showError(Context context, Jmodel jModel) {
        // Any code other than 0 toasts the description, so the tip level switch only runs for code
        // 0.
        if (!"0".equals(jModel.getError_code())) {
            ToastUtil.showToast(context, jModel.getError_description());
            return;
        }
        switch (jModel.getTip_level()) {
            case 1:
                if (context instanceof Activity) {
                    // Unlike showErrorByTipLevel, the activity's state is not checked before
                    // showing the dialog.
                    DialogUtil.showDialog(context, null, jModel.getError_description(), null, true);
                } else {
                    ToastUtil.showToast(context, jModel.getError_description());
                }
                break;
            case -1:
                // Ignores the server text and shows the local tip_level_fail string.
                ToastUtil.showToast(context, context.getString(R.string.tip_level_fail));
                break;
            case 2:
                ToastUtil.showToast(context, jModel.getError_description());
                break;
            default:
                break;
        }
    }
}
