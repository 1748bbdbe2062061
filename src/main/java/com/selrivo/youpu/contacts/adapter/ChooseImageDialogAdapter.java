package com.selrivo.youpu.contacts.adapter;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galnovex.cysatec.base.esn.R;
import com.galnovex.cysatec.base.esn.view.dialog.DialogAdapter;

/**
 * Bottom action sheet with three choices: take a photo (R.id.tv_take_photo), pick from the album
 * (R.id.tv_select_picture) or cancel (R.id.tv_avatar_cancel). Every tap goes to the caller's
 * listener, which tells the choices apart by view id and dismisses the sheet itself.
 */
public class ChooseImageDialogAdapter extends DialogAdapter {

    private final View.OnClickListener onClickListener;

    public ChooseImageDialogAdapter(Activity activity, View.OnClickListener onClickListener) {
        super(activity);
        this.onClickListener = onClickListener;
    }

    @Override
    public int getDialogTheme() {
        return R.style.action_sheet;
    }

    @Override
    public View getContentView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_user_avatar, null);
        view.findViewById(R.id.tv_take_photo).setOnClickListener(onClickListener);
        view.findViewById(R.id.tv_select_picture).setOnClickListener(onClickListener);
        view.findViewById(R.id.tv_avatar_cancel).setOnClickListener(onClickListener);
        return view;
    }

    @Override
    public int getWindowAnimations() {
        return R.style.action_sheet_animation;
    }

    @Override
    public int getGravity() {
        return Gravity.BOTTOM;
    }

    @Override
    public int getHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public int getWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }
}
