/*
 * Camera screen that takes a photo on a single tap and records video while the finger is held, as
 * mOpType allows: 0 allows both, 1 only photos, 2 only video. Touches go through a
 * GestureDetector: a long press starts the MediaRecorder and lifting the finger stops it. A tap
 * fires the camera, and the JPEG bytes go to a pool thread that mirrors, rotates, watermarks and
 * saves them. Either result opens CameraRecordPreViewActivity, whose answer decides whether the
 * path goes back to the caller or the file is deleted and the view reset.
 */
package com.galnovex.sns.im.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.galnovex.cysatec.base.esn.R;
import com.galnovex.cysatec.base.esn.RomUtil;
import com.galnovex.cysatec.base.esn.log.EsnLogger;
import com.galnovex.cysatec.base.esn.util.Base64Utils;
import com.galnovex.cysatec.base.esn.util.BitmapUtils;
import com.galnovex.cysatec.base.esn.util.CommonThreadPoolExecutor;
import com.galnovex.cysatec.base.esn.util.FileUtil;
import com.galnovex.cysatec.base.esn.util.PhotoBitmapUtils;
import com.galnovex.cysatec.base.esn.util.StorageUtil;
import com.galnovex.cysatec.base.esn.util.StringUtil;
import com.galnovex.cysatec.base.esn.util.SystemUtil;
import com.galnovex.cysatec.base.esn.util.ToastUtil;
import com.galnovex.cysatec.base.esn.util.photomask.WaterMask;

import java.io.File;

public class CameraRecordActivity extends CameraRecorderBaseActivity {

    public final static String TAG = "CameraRecordActivity";

    /**
     * Creates the recorder on demand and returns false when that or start fails, so the caller
     * leaves the button unchanged. Listeners are attached before start so early events reach
     * onInfo or onError. The chronometer base is set to now, so stopRecord can derive the duration
     * from it.
     */
    public boolean startRecording() {
        if(mediaRecorder==null){
            if(!initRecorder()){
                return false;
            }
        }
        mediaRecorder.setOnInfoListener(this);
        mediaRecorder.setOnErrorListener(this);
        try {
            mediaRecorder.start();

            chronometer.setBase(SystemClock.elapsedRealtime());
            chronometer.start();
            switchCameraBtn.setVisibility(View.GONE);
            backBtn.setVisibility(View.GONE);
            chronometer.setVisibility(View.VISIBLE);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Built lazily on the first touch and reused for all later events.
     */
    GestureDetector gestureDetector;
    @Override
    protected boolean processRecordTouch(MotionEvent event) {
        if (gestureDetector==null) {
            gestureDetector = new GestureDetector(this,
                    new GestureDetector.SimpleOnGestureListener() {
                        @Override
                        public void onLongPress(MotionEvent e) {
                            if(mOpType == 0||mOpType==2){
                                isLongPress=true;
                                if(startRecording()){
                                    mZoomProgressBtn.enlargeBtn();
                                }
                            }
                        }
                        @Override
                        public boolean onSingleTapConfirmed(MotionEvent e) {
                            if(mOpType ==  0||mOpType==1){
                                startTakePicture();
                            }
                            return super.onSingleTapUp(e);
                        }
            });
        }
        boolean restult = gestureDetector.onTouchEvent(event);

        int action = event.getAction();
        // Release is handled here because the detector reports no end of a long press. isLongPress
        // marks a recognised hold, so lifting after a plain tap does nothing here.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if(isLongPress){
                mZoomProgressBtn.onDestroy();
                mZoomProgressBtn.narrowBtn();
                stopRecord();
                isLongPress=false;
            }

        }

        return restult;
    }

    private void startTakePicture() {
        if (mCamera != null) {
            try {
                // takePicture only queues background work, so the camera is released as soon as
                // the bytes arrive.
                mCamera.takePicture(null, null, new Camera.PictureCallback() {
                    @Override
                    public void onPictureTaken(final byte[] data, Camera camera) {
                        takePicture(data);
                        releaseCamera();
                    }
                });
            } catch (Exception e) {
                EsnLogger.d(e);
            }
        }
    }


    /**
     * Duration is the time elapsed since the chronometer base. For example, a base of 10000 ms and
     * a stop at 13500 ms gives 3500 ms, later returned as video_duration.
     */
    public void stopRecord() {
        if(chronometer!=null) {
            chronometer.stop();
            duration = SystemClock.elapsedRealtime() - chronometer.getBase();
        }
        if(mediaRecorder!=null) {
            // Listeners are cleared first because onInfo and onError both call back into this
            // method.
            mediaRecorder.setOnErrorListener(null);
            mediaRecorder.setOnInfoListener(null);
            try {
                // MediaRecorder.stop throws a RuntimeException when no valid data was captured, as
                // after a very short hold. The catch then shows the too-short toast, frees the
                // recorder and camera, and resets the view instead of opening a preview.
                mediaRecorder.stop();
                releaseRecorder();
                releaseCamera();
                if(FileUtil.checkFileExist(videoPath)){
                    openVideoPreviewPage();
                }
            } catch (Exception e) {
                ToastUtil.showShortToast(this, getString(R.string.im_video_record_too_short));
                releaseRecorder();
                releaseCamera();
                resetView();
                EsnLogger.e("video", "stopRecording error:" + e.getMessage());
            }
            // Controls hidden by startRecording come back after both success and failure, but only
            // when a recorder existed.
            switchCameraBtn.setVisibility(View.VISIBLE);
            backBtn.setVisibility(View.VISIBLE);
            chronometer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onInfo(MediaRecorder mediaRecorder, int what, int extra) {
        // Reaching the recorder's maximum duration ends the clip as if the finger were lifted; any
        // other info code is only logged.
        if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
            stopRecord();
        }else{
            EsnLogger.d("Recording error has occurred onInfo. Stopping the recording . what :" + what + " , extra :" + extra+"");
        }
    }

    @Override
    public void onError(MediaRecorder mediaRecorder, int what, int extra) {
        stopRecord();
        EsnLogger.d("Recording error has occurred onError. Stopping the recording . what :" + what + " , extra :" + extra+"");
    }

    /**
     * Plays the click sound on the calling thread, then decodes and saves on the shared pool so
     * the UI thread is not blocked.
     */
    private void takePicture(final byte[] data) {
        shootSound();
        CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try{
                    Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                    // For the front camera (frontCamera == 1) the bitmap is mirrored horizontally,
                    // since postScale(-1, 1) negates x.
                    if (frontCamera == 1) {
                        Matrix matrix = new Matrix();
                        matrix.postScale(-1f, 1f);
                        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                    }

                    photoPath = StorageUtil.getImageStoragePath(null) + File.separator + System.currentTimeMillis() + ".jpg";
                    orientation = myOrientationDetector.getOrientation();
                    // The raw bytes are written to photoPath first so readPictureDegree can read
                    // the angle stored in that file; the rotated bitmap is later written to the
                    // same path. The rotation adds device orientation and that angle, e.g. 90 + 90
                    // = 180 degrees.
                    Base64Utils.byteArrayToFile(data, photoPath);
                    int degree = PhotoBitmapUtils.readPictureDegree(photoPath);

                    int rotation = orientation + degree;
                    Matrix matrix = new Matrix();
                    matrix.postRotate(rotation);
                    Bitmap dstbmp = Bitmap.createBitmap(bitmap, 0, 0,
                                bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                    // With mask text present, WaterMask.draw writes the photo; otherwise the
                    // bitmap is saved without a mask.
                    if(maskParam!=null&&maskParam.txt!=null) {
                        WaterMask.draw(CameraRecordActivity.this, dstbmp, photoPath, maskParam);
                    }else{
                        BitmapUtils.saveBitmap2File(dstbmp,photoPath);
                    }
                    if (dstbmp != null) {
                        dstbmp.recycle();
                    }
                    // The preview opens on the UI thread, and only if a file exists at photoPath.
                    // An exception anywhere in this job is dropped, leaving no preview.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (FileUtil.checkFileExist(photoPath)) {
                                openPhotoPreviewPage();
                            }
                        }
                    });
                }catch (Exception e){ }
            }
        });
    }

    private boolean rotatePic(){
        String brand = SystemUtil.getBrand();
        String model = SystemUtil.getModel();
        return StringUtil.equalsIgnoreCase("samsung",brand)||
                StringUtil.equalsIgnoreCase("V1838A",model)||
                StringUtil.equalsIgnoreCase("MI 8",model)||
                TextUtils.equals(RomUtil.getProp("ro.miui.ui.version.name"), "V10")||
                StringUtil.equalsIgnoreCase("V1836A",model)||
                StringUtil.equalsIgnoreCase("ONEPLUS A6003",model);
    }

    /**
     * Plays the shutter click only when the notification stream volume is non-zero. The player is
     * created once and kept in shootMP, and any failure is ignored.
     */
    public void shootSound() {
        try{
            AudioManager meng = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            int volume = meng.getStreamVolume(AudioManager.STREAM_NOTIFICATION);

            if (volume != 0) {
                if (shootMP == null)
                    shootMP = MediaPlayer.create(this, Uri.parse("file:///system/media/audio/ui/camera_click.ogg"));
                if (shootMP != null)
                    shootMP.start();
            }
        }catch (Exception e){}

    }


    /**
     * Request code 1 marks a video preview for onActivityResult; the option panel and switch
     * button are hidden first.
     */
    private void openVideoPreviewPage() {
        if (optPanel != null) {
            optPanel.setVisibility(View.GONE);
        }
        if (switchCameraBtn != null) {
            switchCameraBtn.setVisibility(View.GONE);
        }

        Intent intent = new Intent(this, CameraRecordPreViewActivity.class);
        intent.putExtra("extra_media_path", videoPath);
        intent.putExtra("extra_media_type", 1);
        intent.putExtra("extra_media_orientation", orientation);
        startActivityForResult(intent, 1);
        overridePendingTransition(0, 0);
    }

    /**
     * Same steps as the video preview, but with request code 2, media type 0 and photoPath.
     */
    private void openPhotoPreviewPage() {
        if (optPanel != null) {
            optPanel.setVisibility(View.GONE);
        }
        if (switchCameraBtn != null) {
            switchCameraBtn.setVisibility(View.GONE);
        }

        Intent intent = new Intent(this, CameraRecordPreViewActivity.class);
        intent.putExtra("extra_media_path", photoPath);
        intent.putExtra("extra_media_type", 0);
        intent.putExtra("extra_media_orientation", orientation);
        startActivityForResult(intent, 2);
        overridePendingTransition(0, 0);
    }

    /**
     * Request codes 1 and 2 share this branch. On RESULT_OK, the path goes back in the launching
     * intent, with the duration and media_type 1 for video or media_type 2 for photo. A photo is
     * also announced to the media scanner. Any other result resets the view and deletes the
     * captured file on a pool thread.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
            case 2:
                if (resultCode == Activity.RESULT_OK) {
                    Intent mIntent = getIntent();
                    Bundle bundle = new Bundle();
                    if (requestCode == 1) {
                        bundle.putString("media_path", videoPath);
                        bundle.putLong("video_duration", duration);
                        bundle.putInt("media_type", 1);
                    } else {
                        bundle.putString("media_path", photoPath);
                        bundle.putInt("media_type", 2);
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + photoPath)));
                    }
                    mIntent.putExtras(bundle);
                    setResult(Activity.RESULT_OK, mIntent);
                    finish();
                } else {
                    resetView();
                    CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            File file = new File(requestCode == 1 ? videoPath : photoPath);
                            file.delete();
                        }
                    });
                }
                break;
        }
    }


}
