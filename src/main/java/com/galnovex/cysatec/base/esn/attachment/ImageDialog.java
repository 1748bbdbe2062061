/*
 * Bottom, full-width action sheet for one image, with save and cancel entries and an optional scan
 * entry. A save tap passes the stored uri to the SaveImageListener without closing the sheet;
 * cancel closes it. setScanResult reveals the scan entry only for a result with non-empty text,
 * and it uses the inflated view, so getContentView must have run first.
 */
package com.galnovex.cysatec.base.esn.attachment;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galnovex.cysatec.base.esn.MFragmentActivity;
import com.galnovex.cysatec.base.esn.R;
import com.galnovex.cysatec.base.esn.listener.AntiFastClickListener;
import com.galnovex.cysatec.base.esn.view.dialog.DialogAdapter;
import com.galnovex.cysatec.esn.scan.ScanResult;
import com.galnovex.cysatec.zxing.CaptureActivityHandler;

import com.google.zxing.Result;

public class ImageDialog extends DialogAdapter {
    public static final int PERMISSION_WRITE_EXTERNAL_STORAGE = 10100;
    private String uri;
    private boolean isGif;
    private SaveImageListener saveImageListener;
    private View view;

    @Override
    public int getDialogTheme() {
        return R.style.action_sheet;
    }

    @Override
    public View getContentView() {
        // Kept in a field because setScanResult looks up the scan entry in it later.
        view = LayoutInflater.from(mContext).inflate(R.layout.ckp_attchment_dialog, null);
        view.findViewById(R.id.save).setOnClickListener(mAntiFastClickListener);
        view.findViewById(R.id.tv_cancel).setOnClickListener(mAntiFastClickListener);
        return view;
    }

    private AntiFastClickListener mAntiFastClickListener = new AntiFastClickListener() {

        @Override
        public void onValidClick(View v) {

            if (v.getId() == R.id.save) {
                // With no listener a save tap does nothing.
                if (saveImageListener != null) {
                    saveImageListener.saveImageToAlbum(uri);
                }

            } else if (v.getId() == R.id.tv_cancel) {
                dismissDialog();
            }
        }

    };

    @Override
    public int getWindowAnimations() {
        return R.style.action_sheet_animation;
    }


    public ImageDialog(MFragmentActivity baseActivity, String uri, SaveImageListener listener) {
        // Delegates with isGif set to false.
        this(baseActivity, uri, false, listener);
    }

    public ImageDialog(MFragmentActivity baseActivity, String uri, boolean isGif, SaveImageListener saveImageListener) {
        super(baseActivity);
        this.saveImageListener = saveImageListener;
        this.uri = uri;
        this.isGif = isGif;
    }

    public String getUrl() {
        return uri;
    }

    public boolean isGif() {
        return isGif;
    }

    public interface SaveImageListener {


        /**
         * Receives the uri given to the constructor unchanged.
         */
        void saveImageToAlbum(String filePath);
    }

    public void setScanResult(final Result result, final CaptureActivityHandler handler, final Activity activity) {
        if (result == null || TextUtils.isEmpty(result.getText())) {
            return;
        }
        // Hidden until a usable result arrives.
        view.findViewById(R.id.scan).setVisibility(View.VISIBLE);
        view.findViewById(R.id.scan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The sheet is closed before the result is handed to ScanResult with the handler
                // and activity.
                dismissDialog();
                ScanResult.INSTANCE.jumpScan(result,handler,activity);
            }
        });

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
