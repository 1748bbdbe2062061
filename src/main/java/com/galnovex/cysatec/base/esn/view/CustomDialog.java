/*
 * Dialog whose content is inflated from one layout and filled in by the Builder: a title, either a
 * message or a caller's view, and positive and negative buttons. The divider and the button bar
 * appear only when there are buttons to show. create sets the window to 80% of the screen width at
 * the chosen gravity and wires each button. Nothing appears until the caller calls show on the
 * result.
 */
package com.galnovex.cysatec.base.esn.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.galnovex.cysatec.base.esn.R;

/**
 * The app's alert dialog: an optional title, a message (or a custom content view) and up to two
 * buttons. Build it with {@link Builder}. A button runs its listener and then closes the dialog.
 */
public class CustomDialog extends Dialog {

    /**
     * Uses the library's dialog style; the two-argument constructor takes any theme.
     */
    public CustomDialog(Context context) {
        this(context, R.style.ckp_custom_dialog);
    }

    public CustomDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Builds a {@link CustomDialog}; every setter returns the builder.
     */
    public static class Builder {
        private final Context context;
        /**
         * Default theme, the same one the one-argument constructor uses.
         */
        private int theme = R.style.ckp_custom_dialog;
        private CharSequence title;
        private CharSequence message;
        /**
         * Both gravities default to centre, so an untouched builder gives a centred message in a
         * centred window.
         */
        private int messageGravity = Gravity.CENTER;
        private int dialogGravity = Gravity.CENTER;
        /**
         * When set, it replaces the message entirely, and message and messageGravity are then
         * ignored.
         */
        private View contentView;
        private CharSequence positiveText;
        private CharSequence negativeText;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;
        /**
         * 0 means unset; these colour resources are applied only when non-zero.
         */
        private int positiveTextColorRes;
        private int buttonColorRes;
        /**
         * Governs both the back key and touches outside the window.
         */
        private boolean cancelable = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTheme(int theme) {
            this.theme = theme;
            return this;
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setTitle(int titleRes) {
            // getText keeps any styling the string resource carries.
            this.title = context.getText(titleRes);
            return this;
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public Builder setMessage(int messageRes) {
            this.message = context.getText(messageRes);
            return this;
        }

        /**
         * Gravity of the message text inside its box (for example Gravity.LEFT).
         */
        public Builder setGrivty(int gravity) {
            this.messageGravity = gravity;
            return this;
        }

        /**
         * Where the dialog window sits on the screen (for example Gravity.CENTER or Gravity.BOTTOM).
         */
        public Builder setDialogLocation(int gravity) {
            this.dialogGravity = gravity;
            return this;
        }

        /**
         * A view shown in place of the message.
         */
        public Builder setContentView(View view) {
            this.contentView = view;
            return this;
        }

        public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public Builder setPositiveButton(int textRes, DialogInterface.OnClickListener listener) {
            return setPositiveButton(context.getText(textRes), listener);
        }

        public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        public Builder setNegativeButton(int textRes, DialogInterface.OnClickListener listener) {
            return setNegativeButton(context.getText(textRes), listener);
        }

        /**
         * Text colour of the positive button, as a colour resource id.
         */
        public Builder setPositiveTextColor(int colorRes) {
            this.positiveTextColorRes = colorRes;
            return this;
        }

        /**
         * Text colour of both buttons, as a colour resource id.
         */
        public Builder setButtonColor(int colorRes) {
            this.buttonColorRes = colorRes;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public CustomDialog create() {
            final CustomDialog dialog = new CustomDialog(context, theme);
            // Inflated with no parent, so the root's layout parameters from the XML are not
            // applied until setContentView places it.
            View layout = LayoutInflater.from(context).inflate(R.layout.ckp_custom_dialog, null);

            TextView titleView = (TextView) layout.findViewById(R.id.dialog_title);
            // A null title and an empty title both hide the title view.
            if (TextUtils.isEmpty(title)) {
                titleView.setVisibility(View.GONE);
            } else {
                titleView.setText(title);
            }

            TextView messageView = (TextView) layout.findViewById(R.id.dialog_message);
            FrameLayout contentBox = (FrameLayout) layout.findViewById(R.id.dialog_content);
            if (contentView != null) {
                messageView.setVisibility(View.GONE);
                // A view can have only one parent, and addView throws if it already has one.
                // Detaching it first lets the same view be reused in a new dialog.
                if (contentView.getParent() instanceof ViewGroup) {
                    ((ViewGroup) contentView.getParent()).removeView(contentView);
                }
                contentBox.addView(contentView, new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            } else {
                contentBox.setVisibility(View.GONE);
                messageView.setText(message);
                messageView.setGravity(messageGravity);
                // An empty message hides the text view, which leaves a dialog of only a title and
                // buttons.
                messageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
            }

            TextView positive = (TextView) layout.findViewById(R.id.dialog_positive);
            TextView negative = (TextView) layout.findViewById(R.id.dialog_negative);
            bindButton(dialog, positive, positiveText, positiveListener, DialogInterface.BUTTON_POSITIVE);
            bindButton(dialog, negative, negativeText, negativeListener, DialogInterface.BUTTON_NEGATIVE);
            // Applied before the positive colour, so setPositiveTextColor wins for the positive
            // button when both are set.
            if (buttonColorRes != 0) {
                int color = context.getResources().getColor(buttonColorRes);
                positive.setTextColor(color);
                negative.setTextColor(color);
            }
            if (positiveTextColorRes != 0) {
                positive.setTextColor(context.getResources().getColor(positiveTextColorRes));
            }
            // Read after bindButton, because bindButton sets visibility from the button text.
            boolean hasPositive = positive.getVisibility() == View.VISIBLE;
            boolean hasNegative = negative.getVisibility() == View.VISIBLE;
            // The divider between the buttons needs both of them; the bar and the line above it
            // need at least one.
            layout.findViewById(R.id.dialog_button_divider).setVisibility(hasPositive && hasNegative ? View.VISIBLE : View.GONE);
            layout.findViewById(R.id.dialog_buttons).setVisibility(hasPositive || hasNegative ? View.VISIBLE : View.GONE);
            layout.findViewById(R.id.dialog_buttons_line).setVisibility(hasPositive || hasNegative ? View.VISIBLE : View.GONE);

            dialog.setContentView(layout);
            dialog.setCancelable(cancelable);
            // The same flag is used for both, so a non-cancelable dialog also ignores touches
            // outside it.
            dialog.setCanceledOnTouchOutside(cancelable);
            Window window = dialog.getWindow();
            if (window != null) {
                DisplayMetrics metrics = context.getResources().getDisplayMetrics();
                WindowManager.LayoutParams lp = window.getAttributes();
                // Example: a screen 1080 px wide gives a window 864 px wide, and the height stays
                // as the theme sets it.
                lp.width = (int) (metrics.widthPixels * 0.8f);
                lp.gravity = dialogGravity;
                window.setAttributes(lp);
            }
            return dialog;
        }

        private void bindButton(final CustomDialog dialog, TextView button, CharSequence text,
                                final DialogInterface.OnClickListener listener, final int which) {
            // With no text the button stays hidden and its listener is dropped.
            if (TextUtils.isEmpty(text)) {
                button.setVisibility(View.GONE);
                return;
            }
            button.setVisibility(View.VISIBLE);
            button.setText(text);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick(dialog, which);
                    }
                    // Dismissing after the listener means the listener still sees the dialog
                    // showing; with a null listener the button only closes it.
                    dialog.dismiss();
                }
            });
        }
    }
}
