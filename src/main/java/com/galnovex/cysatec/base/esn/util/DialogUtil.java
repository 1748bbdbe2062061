/*
 * Builds and shows AlertDialogs after checking that the context can host one. canShow decides by
 * context type: an Activity must be neither finishing nor destroyed, and any other non-null
 * context passes. showDialog wraps its single button so the dialog always dismisses before the
 * caller's listener runs. showCustomDialog uses the caller's listeners as given and supplies a
 * dismissing listener only for a button that has none. Both apply cancelable to back presses and
 * outside touches and return the shown dialog.
 */
package com.galnovex.cysatec.base.esn.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

/**
 * Simple alert dialogs: a message with one confirm button, or with confirm and cancel buttons.
 */
public class DialogUtil {

    private DialogUtil() {
    }

    /**
     * True when a dialog can be attached to the activity: it is neither finishing nor destroyed.
     */
    public static boolean canShow(Activity activity) {
        // isFinishing and isDestroyed together cover an activity on its way out and one already
        // gone, and showing a window on either can throw.
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    private static boolean canShow(Context context) {
        if (context instanceof Activity) {
            return canShow((Activity) context);
        }
        return context != null;
    }

    /**
     * Shows a message with a single confirm button.
     *
     * @param title      shown only when not empty
     * @param listener   runs on confirm; the dialog closes either way
     * @param cancelable whether back and an outside touch close the dialog
     * @return the dialog, or null when the context cannot show one
     */
    public static AlertDialog showDialog(Context context, String title, String message,
                                         final DialogInterface.OnClickListener listener,
                                         boolean cancelable) {
        if (!canShow(context)) {
            return null;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Dismisses before calling the listener, so the listener sees a closed
                        // dialog and may open another one.
                        dialog.dismiss();
                        if (listener != null) {
                            listener.onClick(dialog, which);
                        }
                    }
                });
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        AlertDialog dialog = builder.create();
        // Sets the outside-touch behaviour explicitly instead of relying on the theme default.
        dialog.setCanceledOnTouchOutside(cancelable);
        dialog.show();
        return dialog;
    }

    /**
     * Shows a message with confirm and cancel buttons.
     *
     * @param title            shown only when not empty
     * @param gravity          gravity of the message text, e.g. Gravity.CENTER
     * @param positiveText     confirm label; the system "OK" when empty
     * @param negativeText     cancel label; the system "Cancel" when empty
     * @param positiveListener runs on confirm; when null the dialog just closes
     * @param negativeListener runs on cancel; when null the dialog just closes
     * @param cancelable       whether back and an outside touch close the dialog
     * @return the dialog, or null when the context cannot show one
     */
    public static AlertDialog showCustomDialog(Context context, String title, String message, int gravity,
                                               String positiveText, String negativeText,
                                               DialogInterface.OnClickListener positiveListener,
                                               DialogInterface.OnClickListener negativeListener,
                                               boolean cancelable) {
        if (!canShow(context)) {
            return null;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setMessage(message)
                .setCancelable(cancelable);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        DialogInterface.OnClickListener dismiss = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        };
        // An empty label means the system string, and a null listener means the button just closes
        // the dialog. So positiveText "" with a listener still shows OK, wired to that listener.
        if (TextUtils.isEmpty(positiveText)) {
            // A caller's listener replaces the dismissing one, and AlertDialog buttons close the
            // dialog after their click handler either way.
            builder.setPositiveButton(android.R.string.ok, positiveListener != null ? positiveListener : dismiss);
        } else {
            builder.setPositiveButton(positiveText, positiveListener != null ? positiveListener : dismiss);
        }
        if (TextUtils.isEmpty(negativeText)) {
            builder.setNegativeButton(android.R.string.cancel, negativeListener != null ? negativeListener : dismiss);
        } else {
            builder.setNegativeButton(negativeText, negativeListener != null ? negativeListener : dismiss);
        }
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(cancelable);
        dialog.show();
        // The message view exists only after show() has inflated the layout, so gravity is applied
        // here; before show, findViewById returns null.
        View messageView = dialog.findViewById(android.R.id.message);
        // The instanceof test also skips a null view, which leaves the theme's gravity in place.
        if (messageView instanceof TextView) {
            ((TextView) messageView).setGravity(gravity);
        }
        return dialog;
    }
}
