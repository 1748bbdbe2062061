/*
 * Shows Android toasts, ignoring calls with a null context, empty text or a zero resource id.
 * showShortToast, showLongToast and show build a fresh toast per call, while showToast and
 * showLowToast share one static Toast built on the application context and overwrite its text and
 * gravity each time, so successive messages reuse one instance instead of creating new ones.
 */
package com.galnovex.cysatec.base.esn.util;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

/**
 * Toast 提示工具类
 */

public class ToastUtil {
    /**
     * Created lazily by whichever reuse method runs first and never cleared; it is built from
     * getApplicationContext(), so it does not hold on to the caller's Activity.
     */
    private static Toast toast;

    /**
     * alias for making short toast.
     */
    public static void showShortToast(Context context, String message) {
        if (context == null || TextUtils.isEmpty(message)) {
            return;
        }
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }


    /**
     * alias for making short toast.
     */
    public static void showShortToast(Context context, int resId) {
        // A resource id of 0 is treated as no message, since 0 is never a valid Android resource
        // id.
        if (context == null || resId == 0) {
            return;
        }
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    /**
     * long toast alias.
     */
    public static void showLongToast(Context context, int resId) {
        if (context == null || resId == 0) {
            return;
        }
        Toast.makeText(context, resId, Toast.LENGTH_LONG).show();
    }

    /**
     * long toast alias.
     */
    public static void showLongToast(Context context, String text) {
        if (context == null || TextUtils.isEmpty(text)) {
            return;
        }
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }

    /*
    * 复用同一个Toast实例，居中显示 */
    public static void showToast(Context context, String msg) {
        if (context == null || TextUtils.isEmpty(msg)) {
            return;
        }
        if (toast == null) {
            toast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT);
        } else {
            toast.setText(msg);
        }
        // Gravity is set on every call because the toast is shared: after showLowToast leaves a
        // 200 pixel downward offset, this call restores the centred 0,0 position.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /*
 * 复用同一个Toast实例，居中并向下偏移显示 */
    public static void showLowToast(Context context, String msg) {
        if (context == null || TextUtils.isEmpty(msg)) {
            return;
        }
        if (toast == null) {
            toast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT);
        } else {
            toast.setText(msg);
        }
        // Centred with a y offset of 200 pixels, which places it below the middle of the screen.
        toast.setGravity(Gravity.CENTER, 0, 200);
        toast.show();
    }

    /*
 * 复用同一个Toast实例，居中显示 */
    public static void showToast(Context context, int str) {
        if (context == null || str == 0) {
            return;
        }
        if (toast == null) {
            // The text is set again just below, so the same setText path serves new and reused
            // instances.
            toast = Toast.makeText(context.getApplicationContext(), str, Toast.LENGTH_SHORT);
        }
        toast.setText(str);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /*
 * 复用同一个Toast实例，按指定位置显示 */
    public static void showToast(Context context, String msg, int alignment, int xPosition, int yPosition) {
        if (context == null || TextUtils.isEmpty(msg)) {
            return;
        }
        if (toast == null) {
            toast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT);
        } else {
            toast.setText(msg);
        }
        // The gravity given here lasts on the shared toast only until the next reuse call sets its
        // own.
        toast.setGravity(alignment, xPosition, yPosition);
        toast.show();
    }

    /*
    * 按指定时长显示
    * */
    public static void show(Context context, CharSequence msg, int duration) {
        if (context == null || TextUtils.isEmpty(msg)) {
            return;
        }
        // Duration is passed straight to Toast.makeText, so it should be Toast.LENGTH_SHORT or
        // Toast.LENGTH_LONG.
        Toast.makeText(context, msg, duration).show();
    }

}
