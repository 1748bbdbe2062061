/*
 * Clickable text span that carries an id, an arbitrary object and the clicked text, and passes all
 * three to an OnTextClickedListener when tapped.
 */
package com.galnovex.cysatec.base.esn.util;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;

public class FeedClickableSpan extends ClickableSpan {
    private OnTextClickedListener mOnTextClickedListener;
    private Object mClickObject;
    private String mId;
    private String mClickText;

    public FeedClickableSpan(Object clickObject, String id, String clickText) {
        mClickObject = clickObject;
        mId = id;
        mClickText = clickText;
    }

    @Override
    public void onClick(@NonNull View widget) {
        // With no listener set, a tap does nothing.
        if (mOnTextClickedListener != null) {
            mOnTextClickedListener.onClick(widget, mId, mClickObject, mClickText);
        }
    }

    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        // super is not called, so besides dropping the underline the span does not apply the link
        // colour, and the text keeps the surrounding paint.
        ds.setUnderlineText(false);
    }

    public void setOnTextClickedListener(OnTextClickedListener onTextClickedListener) {
        mOnTextClickedListener = onTextClickedListener;
    }

    public interface OnTextClickedListener {
        void onClick(View view, String id, Object textClickedObject, String clickedText);
    }
}
