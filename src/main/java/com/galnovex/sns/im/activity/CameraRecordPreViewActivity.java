/*
 * Displays one captured file full screen, in an ImageView for a photo or a looping VideoView for a
 * video, and ends by returning only a result code. The media type decides which view is shown, and
 * the other is hidden. Confirm, cancel and back all go through close, which stops any playback
 * before finishing without an animation.
 */
package com.galnovex.sns.im.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.VideoView;

import com.galnovex.cysatec.base.esn.MFragmentActivity;
import com.galnovex.cysatec.base.esn.R;
import com.galnovex.cysatec.base.esn.util.BitmapUtils;
import com.galnovex.cysatec.base.esn.util.DensityUtils;

/**
 * Shows the photo or plays (looping) the video just taken by CameraRecordActivity. Confirming
 * answers RESULT_OK; cancelling or going back answers RESULT_CANCELED, and the caller then deletes
 * the file and shoots again.
 * <p>
 * Intent extras: "extra_media_path" (the file), "extra_media_type" (0 photo, 1 video) and
 * "extra_media_orientation" (the rotation it was taken with).
 */
public class CameraRecordPreViewActivity extends MFragmentActivity {

    public static final String EXTRA_MEDIA_PATH = "extra_media_path";
    public static final String EXTRA_MEDIA_TYPE = "extra_media_type";
    public static final int MEDIA_TYPE_PHOTO = 0;
    public static final int MEDIA_TYPE_VIDEO = 1;

    private VideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_record_preview);
        String path = getIntent().getStringExtra(EXTRA_MEDIA_PATH);
        // A missing type falls back to photo, so a video sent without this extra would be decoded
        // as an image.
        int type = getIntent().getIntExtra(EXTRA_MEDIA_TYPE, MEDIA_TYPE_PHOTO);

        ImageView imageView = (ImageView) findViewById(R.id.iv_preview);
        videoView = (VideoView) findViewById(R.id.vv_preview);
        if (type == MEDIA_TYPE_VIDEO) {
            imageView.setVisibility(View.GONE);
            videoView.setVisibility(View.VISIBLE);
            // Looping is set on the MediaPlayer that the VideoView creates, which exists only once
            // the file is prepared.
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.setLooping(true);
                }
            });
            videoView.setVideoPath(path);
            // Calling start before preparation finishes is allowed; VideoView starts playing once
            // the file is ready.
            videoView.start();
        } else {
            videoView.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
            // The photo is already saved upright; it is only scaled down to the screen.
            Bitmap bitmap = BitmapUtils.getCompressBitmap(path, DensityUtils.getScreenWidth(this),
                    DensityUtils.getScreenHeight(this));
            imageView.setImageBitmap(bitmap);
        }

        findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close(Activity.RESULT_OK);
            }
        });
        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close(Activity.RESULT_CANCELED);
            }
        });
    }

    @Override
    public void onBackPressed() {
        close(Activity.RESULT_CANCELED);
    }

    private void close(int resultCode) {
        if (videoView != null) {
            // Stopping playback releases the video's player before the activity goes away.
            videoView.stopPlayback();
        }
        // Only the code goes back, with no data Intent.
        setResult(resultCode);
        finish();
        // Passing zero for both animations makes the return to the previous screen immediate.
        overridePendingTransition(0, 0);
    }
}
