package com.selrivo.youpu.contacts.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.galnovex.cysatec.base.esn.R;

/**
 * The same sheet as ChooseImageDialogAdapter, labelled for video: record a video
 * (R.id.tv_take_photo), choose one from the album (R.id.tv_select_picture) or cancel
 * (R.id.tv_avatar_cancel).
 */
public class ChooseVideoDialogAdapter extends ChooseImageDialogAdapter {

    public ChooseVideoDialogAdapter(Activity activity, View.OnClickListener onClickListener) {
        super(activity, onClickListener);
    }

    @Override
    public View getContentView() {
        View view = super.getContentView();
        ((TextView) view.findViewById(R.id.tv_take_photo)).setText(R.string.take_video);
        ((TextView) view.findViewById(R.id.tv_select_picture)).setText(R.string.choose_video);
        return view;
    }
}
