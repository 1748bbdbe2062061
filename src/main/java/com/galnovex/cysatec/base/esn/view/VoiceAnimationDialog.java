/*
 * Shows a transparent dialog holding an image that grows with the reported microphone volume. The
 * dialog is the volume listener for voice recognition: show() resets the image, and each later
 * onVolumeChanged call resizes it between two dimension resources.
 */
package com.galnovex.cysatec.base.esn.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.galnovex.cysatec.base.esn.R;
import com.galnovex.cysatec.base.esn.util.VoiceRecognize;

/**
 * 录音的动画信息展示
 */
public class VoiceAnimationDialog extends Dialog implements VoiceRecognize.VoiceAnimationDialogListener{

    public  ImageView voiceImage;
    /**
     * These are static, so each construction overwrites the sizes shared by all instances.
     */
    private static int normalSize;
    private static int bigSize;

    public VoiceAnimationDialog(@NonNull Context context) {
        super(context, R.style.transparent_alert_dialog);
        setContentView(R.layout.dialog_voice_animation);
        setCanceledOnTouchOutside(true);
        voiceImage = findViewById(R.id.volume_animation);
        normalSize = getContext().getResources().getDimensionPixelSize( R.dimen.voice_original_size );
        bigSize = getContext().getResources().getDimensionPixelSize( R.dimen.voice_big_size );
    }

    @Override
    public void show() {
        // A 0x0 size hides the image until the first volume update gives it a real size.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(0, 0);
        lp.addRule( RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE );
        voiceImage.setLayoutParams( lp );
        super.show();
    }

    @Override
    public void onVolumeChanged(int volume) {
        // The integer division runs before the multiply: with normalSize 100 and bigSize 160 the
        // step is 2, so volume 10 gives 120. The clamps below keep a volume above 30 (31 would
        // give 162) or below 0 within range.
        int size = normalSize + (bigSize - normalSize) / 30 * volume;
        if (size > bigSize) {
            size = bigSize;
        }
        if (size < normalSize) {
            size = normalSize;
        }
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams( size, size );
        lp.addRule( RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE );
        voiceImage.setLayoutParams( lp );
    }
}
