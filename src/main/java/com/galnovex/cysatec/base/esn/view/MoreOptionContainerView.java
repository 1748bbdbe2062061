/*
 * Creates one TextView per label at construction and keeps them in optionViews in OPTION_* order.
 * The visible ones are laid out as rows of four cells inside this vertical layout. Each click
 * passes its list index to dispatch, which maps it to one listener method, so an index, a LABELS
 * entry and an OPTION_* value must stay in step. Changing visibility through setOptionVisible
 * rebuilds the rows, so hidden options leave no gap.
 */
package com.galnovex.cysatec.base.esn.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnovex.cysatec.base.esn.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The "more" panel under an editor: a grid of option buttons (video, file, location, log, speech
 * input, dudu call, mail) that report taps to an {@link OnMoreOptionClickListener}.
 * Options can be hidden with {@link #setOptionVisible}.
 */
public class MoreOptionContainerView extends LinearLayout {

    /** Receives the option taps. */
    public interface OnMoreOptionClickListener {
        void onAddVideo();

        void onAddFile();

        void onAddLocation();

        void onAddLog();

        /** Speech input was tapped: check the record permission, then call onSpeechInput. */
        void onSpeechInputPermissionCheck();

        void onSpeechInput();

        void onDudu();

        void onMemail();
    }

    /**
     * These values double as positions in LABELS and optionViews, so a new option needs a label at
     * the same position and a case in dispatch.
     */
    public static final int OPTION_VIDEO = 0;
    public static final int OPTION_FILE = 1;
    public static final int OPTION_LOCATION = 2;
    public static final int OPTION_LOG = 3;
    public static final int OPTION_SPEECH = 4;
    public static final int OPTION_DUDU = 5;
    public static final int OPTION_MEMAIL = 6;

    /**
     * Cells per row; each row gets this weight sum and each cell weight 1.
     */
    private static final int COLUMNS = 4;
    private static final int[] LABELS = {
            R.string.option_video, R.string.option_file, R.string.option_location, R.string.option_log,
            R.string.option_speech, R.string.option_dudu, R.string.option_memail
    };

    private final List<TextView> optionViews = new ArrayList<TextView>();
    private OnMoreOptionClickListener listener;

    public MoreOptionContainerView(Context context) {
        this(context, null);
    }

    public MoreOptionContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        for (int i = 0; i < LABELS.length; i++) {
            // A final copy of the index for the click listener, since the loop variable cannot be
            // captured.
            final int option = i;
            TextView tv = new TextView(context);
            tv.setText(LABELS[i]);
            tv.setGravity(Gravity.CENTER);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.font_14));
            tv.setTextColor(getResources().getColor(R.color.color_33));
            // The dimension is cut to an int before doubling, e.g. 6.5 px becomes 6 and then 12.
            int pad = (int) getResources().getDimension(R.dimen.margin_6) * 2;
            tv.setPadding(0, pad, 0, pad);
            tv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dispatch(option);
                }
            });
            optionViews.add(tv);
        }
        layoutOptions();
    }

    /**
     * Shows or hides one option (OPTION_*); the grid closes up.
     */
    public void setOptionVisible(int option, boolean visible) {
        // Values outside 0..6 are ignored.
        if (option < 0 || option >= optionViews.size()) {
            return;
        }
        optionViews.get(option).setVisibility(visible ? VISIBLE : GONE);
        layoutOptions();
    }

    private void layoutOptions() {
        // Each cell is first detached from the row it sat in, because a view that still has a
        // parent cannot be added to a new row. removeAllViews below only removes the rows from
        // this layout.
        for (TextView tv : optionViews) {
            if (tv.getParent() instanceof LinearLayout) {
                ((LinearLayout) tv.getParent()).removeView(tv);
            }
        }
        removeAllViews();
        LinearLayout row = null;
        int inRow = 0;
        for (TextView tv : optionViews) {
            if (tv.getVisibility() == GONE) {
                continue;
            }
            // A new row starts before the first visible cell and after every fourth. For example,
            // with the log option hidden, six cells give a row of video, file, location and
            // speech, then a row of dudu and mail. Thanks to the weight sum, those two cells still
            // take a quarter of the width each.
            if (row == null || inRow == COLUMNS) {
                row = new LinearLayout(getContext());
                row.setOrientation(HORIZONTAL);
                row.setWeightSum(COLUMNS);
                addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                inRow = 0;
            }
            row.addView(tv, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            inRow++;
        }
    }

    public void setOnMoreOptionClickListener(OnMoreOptionClickListener listener) {
        this.listener = listener;
    }

    private void dispatch(int option) {
        // Without a listener, taps are ignored.
        if (listener == null) {
            return;
        }
        switch (option) {
            case OPTION_VIDEO:
                listener.onAddVideo();
                break;
            case OPTION_FILE:
                listener.onAddFile();
                break;
            case OPTION_LOCATION:
                listener.onAddLocation();
                break;
            case OPTION_LOG:
                listener.onAddLog();
                break;
            case OPTION_SPEECH:
                // Speech input only triggers the permission check; calling onSpeechInput
                // afterwards is up to the listener.
                listener.onSpeechInputPermissionCheck();
                break;
            case OPTION_DUDU:
                listener.onDudu();
                break;
            case OPTION_MEMAIL:
                listener.onMemail();
                break;
            default:
                break;
        }
    }
}
