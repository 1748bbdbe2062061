/*
 * Shows a dialog asking the user to allow drawing over other apps, and records in shared
 * preferences that it was shown so callers can check displayed before showing it again.
 * hasPermission reports the current grant through SettingsCompat.
 */
package com.galnovex.cysatec.base.esn.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;

import com.galnovex.cysatec.base.esn.R;
import com.galnovex.cysatec.base.esn.SettingsCompat;
import com.galnovex.cysatec.base.esn.view.CustomDialog;

public class FloatWindowPermissionUtil {
    private static final String SP_DISPLAYED_FLOAT_WINDOW = "sp_displayed_float_window";

    public static void showPermissionDialog(Activity act) {
        // Returns without showing anything if the activity is null or finishing; in that case the
        // shown flag stays unset.
        if (act == null || act.isFinishing()) {
            return;
        }
        final Context context = act.getApplicationContext();
        CustomDialog.Builder builder = new CustomDialog.Builder(act);

        // The layout is inflated with the application context, while the dialog itself is built on
        // the activity.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_float_window_permission, null);
        builder.setContentView(view);
        final CustomDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        view.findViewById(R.id.tv_not_set).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.tv_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The dialog is dismissed before the overlay settings screen is opened.
                SettingsCompat.manageDrawOverlays(context);
            }
        });
        dialog.show();
        // The flag is saved as soon as the dialog appears, whichever button is pressed later, or
        // if neither is.
        SharedPreferencesUtil.saveBoolean(context, SP_DISPLAYED_FLOAT_WINDOW, true);
    }

    public static boolean hasPermission(Context context) {
        return SettingsCompat.canDrawOverlays(context);
    }

    /**
     * 是否展示过悬浮窗权限提示
     */
    public static boolean displayed(Context context) {
        return SharedPreferencesUtil.getBoolean(context, SP_DISPLAYED_FLOAT_WINDOW, false);
    }

}
