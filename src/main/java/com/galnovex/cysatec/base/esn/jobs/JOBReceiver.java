/*
 * Receives job status broadcasts and turns each one into a sendNotification call with a title
 * chosen by the action and the draft mode. The intent's action selects which Draft description
 * applies (failure, sending, success or other), the "mode" extra selects the draft type, and the
 * "id" extra becomes the notification id. The fail-invoke action also shows the "error" extra as a
 * toast near the top of the screen. Any action that matches none of the five constants falls
 * through every branch and does nothing.
 */
package com.galnovex.cysatec.base.esn.jobs;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.Gravity;

import com.galnovex.cysatec.base.R;
import com.galnovex.cysatec.base.esn.util.ToastUtil;
import com.galnovex.cysatec.base.esn.vo.Draft;

public class JOBReceiver extends BroadcastReceiver {
    /**
     * Actions are matched with equals against the received intent's action, so senders must use
     * exactly these strings.
     */
    public static final String RECEIVE_ACTION_JOB_PROGRESSING = "android.intent.action.JOB_PROGRESSING";
    public static final String RECEIVE_ACTION_JOB_SUCCESS = "android.intent.action.JOB_SUCCESS";
    public static final String RECEIVE_ACTION_JOB_FAIL = "android.intent.action.JOB_FAIL";
    public static final String RECEIVE_ACTION_JOB_SCHEDULE_CLASH = "android.intent.action.JOB_SCHEDULE_CLASH";
    public static final String RECEIVE_ACTION_JOB_FAIL_INVOKE = "android.intent.action.JOB_FAIL_INVOKE";

    /**
     * Holds the context from the most recent onReceive call and is overwritten on every broadcast.
     */
    private Context context;

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        String error = intent.getStringExtra("error");
        // When the sender omits the mode this defaults to -1, and that value is passed unchanged
        // to the Draft description lookups.
        int mode = intent.getIntExtra("mode", -1);

        // The job id arrives as a long and is narrowed to an int for use as a notification id, so
        // ids outside the int range wrap and a missing id gives -1.
        int notificationId = (int) intent.getLongExtra("id", -1);
        String receiveAction = intent.getAction();
        if (RECEIVE_ACTION_JOB_FAIL.equals(receiveAction)) {
            sendNotification(notificationId, R.drawable.notification_transparent_drawable, Draft.getTypeDescFail(mode));
        } else if (RECEIVE_ACTION_JOB_FAIL_INVOKE.equals(receiveAction)) {
            // The toast is placed at the top and pushed down by the nav_height dimension, which
            // getDimension returns in pixels as a float and the cast truncates.
            ToastUtil.showToast(context, error, Gravity.TOP, 0, (int) context.getResources().getDimension(R.dimen.nav_height));
            // After the toast, this case posts the same failure title as the plain fail action.
            sendNotification(notificationId, R.drawable.notification_transparent_drawable, Draft.getTypeDescFail(mode));
        } else if (RECEIVE_ACTION_JOB_PROGRESSING.equals(receiveAction)) {
            sendNotification(notificationId, R.drawable.notification_transparent_drawable, Draft.getTypeDescSending(mode));
        } else if (RECEIVE_ACTION_JOB_SUCCESS.equals(receiveAction)) {
            sendNotification(notificationId, R.drawable.notification_transparent_drawable, Draft.getTypeDescSuccess(mode));
        } else if (RECEIVE_ACTION_JOB_SCHEDULE_CLASH.equals(receiveAction)) {
            sendNotification(notificationId, R.drawable.notification_transparent_drawable, Draft.getTypeDescOther(mode));
        }
    }

    private NotificationManager manger;

    private void canclaNotification(final int id) {
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                manger.cancel(id);
                handler.removeCallbacks(this);
            }
        }, 3000);

    }

    private int sendNotification(final int id, final int icon, final String title) {
        return 0;
    }
}
