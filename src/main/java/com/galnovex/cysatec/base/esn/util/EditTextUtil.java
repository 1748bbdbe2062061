/*
 * Both public methods pass the text through toExpress before it reaches the EditText, and they
 * fall back to the raw text when the parser throws. Afterwards the cursor is put right after the
 * new content, so typing carries on from there. A null EditText makes either method do nothing.
 */
package com.galnovex.cysatec.base.esn.util;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.widget.EditText;

/**
 * Puts text into an EditText with expression codes (e.g. "[smile]") shown as their images, via
 * {@link ContentParser#strToExpress(Context, CharSequence)}.
 */
public class EditTextUtil {

    private EditTextUtil() {
    }

    /**
     * Replaces the whole content and puts the cursor at its end.
     */
    public static void setExpressionContent(Context context, EditText editText, CharSequence content) {
        if (editText == null) {
            return;
        }
        // Null content clears the field instead of failing.
        CharSequence text = content == null ? "" : toExpress(context, content);
        editText.setText(text);
        editText.setSelection(editText.getText().length());
    }

    /**
     * Inserts text at the cursor (replacing any selection) and moves the cursor after it.
     */
    public static void insertExpressionText(Context context, EditText editText, String text) {
        if (editText == null || TextUtils.isEmpty(text)) {
            return;
        }
        Editable editable = editText.getText();
        // getSelectionStart and getSelectionEnd can be -1 when there is no selection, and start
        // can be larger than end after a backwards selection. min and max put them in order and
        // clamp them to 0; for example, a selection from 5 back to 2 gives start 2 and end 5.
        int start = Math.max(0, Math.min(editText.getSelectionStart(), editText.getSelectionEnd()));
        int end = Math.max(0, Math.max(editText.getSelectionStart(), editText.getSelectionEnd()));
        // Clamping to the current length keeps replace from getting an index past the end of the
        // text.
        start = Math.min(start, editable.length());
        end = Math.min(end, editable.length());
        CharSequence insert = toExpress(context, text);
        editable.replace(start, end, insert);
        // The cursor goes just after the converted text. It is clamped to the length in case the
        // content ends up shorter than start plus the inserted length.
        int cursor = Math.min(start + insert.length(), editable.length());
        editText.setSelection(cursor);
    }

    /** The text with expression spans, or the plain text when no expressions are known. */
    private static CharSequence toExpress(Context context, CharSequence text) {
        try {
            return ContentParser.getInstance().strToExpress(context, text);
        } catch (Exception e) {
            // No expression table (or an empty one) leaves the text as it is.
            return text;
        }
    }
}
