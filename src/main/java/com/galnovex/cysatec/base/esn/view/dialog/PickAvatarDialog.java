/*
 * Shows a bottom action sheet with options to take a photo, pick an image or cancel, and starts
 * the matching camera or gallery flow in the hosting activity. Both photo options first create an
 * empty JPEG temp file and record its path. The activity can read that path back through
 * getTakePhotoPath once the result arrives, and the two request codes tell the results apart.
 * Dismissal plays an exit animation on the content and closes the window 300 ms later.
 */
package com.galnovex.cysatec.base.esn.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.galnovex.cysatec.base.esn.MFragmentActivity;
import com.galnovex.cysatec.base.esn.R;
import com.galnovex.cysatec.base.esn.listener.AntiFastClickListener;
import com.galnovex.cysatec.base.esn.util.Util;
import com.galnovex.cysatec.base.esn.view.ToolsPagerView;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;

public class PickAvatarDialog {

    /**
     * Request codes sent with the started activity, so the host's onActivityResult can tell a
     * camera result from a gallery pick.
     */
    public static final int REQUEST_CODE_TAKE_PHOTO = 1001;
    public static final int REQUEST_CODE_PICK_PHOTO = 1002;
    private View dialogContainer;
    private Dialog dialog;
    /**
     * The activity is held only weakly, so getActivity can return null once the activity has been
     * collected.
     */
    private WeakReference<Activity> activityWeakReference;
    /**
     * Absolute path of the last temp file created by either option; stays null until one succeeds
     * and is overwritten on every later choice.
     */
    private String mCurrentPhotoPath;

    public PickAvatarDialog(MFragmentActivity activity) {
        this.activityWeakReference = new WeakReference<Activity>(activity);
        dialogContainer = LayoutInflater.from(activity).inflate(R.layout.dialog_user_avatar, null);
        dialogContainer.findViewById(R.id.tv_take_photo).setOnClickListener(antiFastClickListener);
        dialogContainer.findViewById(R.id.tv_select_picture).setOnClickListener(antiFastClickListener);
        dialogContainer.findViewById(R.id.tv_avatar_cancel).setOnClickListener(antiFastClickListener);

        // Writes the animation, full width and content height into the window's attributes and
        // anchors the window at the bottom, giving a slide-up sheet; a tap outside cancels it.
        dialog = new Dialog(activity, R.style.action_sheet);
        dialog.setContentView(dialogContainer);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.windowAnimations = R.style.action_sheet_animation;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setGravity(Gravity.BOTTOM);
    }

    private MFragmentActivity getActivity() {
        return (MFragmentActivity) activityWeakReference.get();
    }

    public String getTakePhotoPath() {
        return mCurrentPhotoPath;
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        // Nothing to do when the dialog is already hidden.
        if (null != dialog && !dialog.isShowing()) return;
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.action_sheet_out);
        dialogContainer.startAnimation(animation);
        // The real dismiss waits 300 ms so the out animation can play on the content before the
        // window disappears.
        dialogContainer.postDelayed(new Runnable() {
            @Override
            public void run() {
                dialog.dismiss();
            }
        }, 300);
    }

    private File setUpPhotoFile() throws IOException {
        // The prefix comes from Util.createFileName(16), with a .jpg suffix, in the app's external
        // pictures directory; if that directory is null, File.createTempFile falls back to the
        // system temp directory.
        File f = File.createTempFile(Util.createFileName(16), ".jpg", getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES));
        return f;
    }

    private AntiFastClickListener antiFastClickListener = new AntiFastClickListener() {
        @Override
        protected void onValidClick(View view) {
            if (view.getId() == R.id.tv_take_photo) {
                dismiss();
                File currentPhotoFile;
                try {
                    // On IOException the file stays null and the click ends once the sheet is
                    // dismissed, so no camera is started.
                    currentPhotoFile = setUpPhotoFile();
                } catch (IOException e) {
                    currentPhotoFile = null;
                    e.printStackTrace();
                }
                if (currentPhotoFile == null) {
                    return;
                }
                mCurrentPhotoPath = currentPhotoFile.getAbsolutePath();
                // The path is stored before the file goes to ToolsPagerView.checkPersimission, so
                // the host can find it when REQUEST_CODE_TAKE_PHOTO comes back.
                ToolsPagerView.checkPersimission(getActivity(), currentPhotoFile, REQUEST_CODE_TAKE_PHOTO);
            } else if (view.getId() == R.id.tv_select_picture) {
                dismiss();
                File currentPhotoFile = null;
                try {
                    currentPhotoFile = setUpPhotoFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (currentPhotoFile == null) {
                    return;
                }
                mCurrentPhotoPath = currentPhotoFile.getAbsolutePath();
                Intent mediaChooser = new Intent(Intent.ACTION_GET_CONTENT);
                mediaChooser.setType("image/*");
                Intent intent = Intent.createChooser(mediaChooser, null);
                getActivity().startActivityForResult(intent, REQUEST_CODE_PICK_PHOTO);
            } else if (view.getId() == R.id.tv_avatar_cancel) {
                dismiss();
            }
        }
    };
}
