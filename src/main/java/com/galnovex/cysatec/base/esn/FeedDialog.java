/*
 * Shows a short notice in a custom layout instead of ProgressDialog's spinner. The text is kept in
 * a field so it can be set before the view exists and applied once onCreate has inflated it.
 */
package com.galnovex.cysatec.base.esn;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

/**
 * A small centred message box (no spinner) used for short notices such as "saved" or "sent";
 * the activity dismisses it after a delay.
 */
public class FeedDialog extends ProgressDialog {

    /**
     * Kept apart from ProgressDialog's own message, which this layout never shows.
     */
    private CharSequence mMessage;
    private TextView mMessageView;

    public FeedDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replaces the spinner layout of ProgressDialog; the layout must contain dialog_text.
        setContentView(R.layout.ckp_feed_dialog);
        mMessageView = (TextView) findViewById(R.id.dialog_text);
        // Applies text that was set before the dialog was first shown.
        applyMessage();
    }

    /**
     * Sets the text; it may be called before or after the dialog is shown.
     */
    @Override
    public void setMessage(CharSequence message) {
        mMessage = message;
        applyMessage();
    }

    public CharSequence getMessage() {
        return mMessage;
    }

    /**
     * Does nothing before onCreate; an empty text hides the label instead of showing a blank line.
     */
    private void applyMessage() {
        if (mMessageView != null) {
            mMessageView.setText(mMessage);
            mMessageView.setVisibility(TextUtils.isEmpty(mMessage) ? View.GONE : View.VISIBLE);
        }
    }
}
