/*
 * Asks for runtime permissions on a screen with no content. A caller starts it through the static
 * helper, which packs the permission names into an extra. onCreate reads them back and asks for
 * them. Every path, whether nothing was asked, the request was answered or back was pressed, ends
 * in finishWith, which sets the result code and closes the screen.
 */
package com.galnovex.sns.im.base.permission;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.galnovex.cysatec.base.esn.MFragmentActivity;
import com.galnovex.cysatec.base.esn.dispatch.PermissionCallBack;

/**
 * Screen without content that asks for the runtime permissions it is started with and reports the
 * outcome as its result code: {@link #PERMISSIONS_GRANTED} (0) when every one was granted,
 * {@link #PERMISSIONS_DENIED} otherwise, including when the user backs out.
 */
public class PermissionsActivity extends MFragmentActivity {

    /**
     * Same value as Activity.RESULT_CANCELED, so callers must compare against these constants and
     * not the standard result codes.
     */
    public static final int PERMISSIONS_GRANTED = 0;
    public static final int PERMISSIONS_DENIED = 1;

    /**
     * The key is private, so callers can pass permissions only through startActivityForResult.
     */
    private static final String EXTRA_PERMISSIONS = "com.galnovex.sns.im.base.permission.extra_permission";
    private static final int PERMISSION_REQUEST_CODE = 0x5001;

    /**
     * Starts the screen from the given activity; its result arrives in that activity's
     * onActivityResult under requestCode.
     */
    public static void startActivityForResult(Activity activity, int requestCode, String... permissions) {
        Intent intent = new Intent(activity, PermissionsActivity.class);
        // The varargs arrive as a String[], which getStringArrayExtra in onCreate reads back.
        intent.putExtra(EXTRA_PERMISSIONS, permissions);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String[] permissions = getIntent().getStringArrayExtra(EXTRA_PERMISSIONS);
        if (permissions == null || permissions.length == 0) {
            // Nothing to ask for: nothing is missing.
            finishWith(PERMISSIONS_GRANTED);
            return;
        }
        requestPermission(PERMISSION_REQUEST_CODE, permissions, false, new PermissionCallBack() {
            @Override
            public void permissionResult(String[] granted, String[] denied) {
                // One denied permission is enough for PERMISSIONS_DENIED; a null denied array
                // counts as none denied.
                finishWith(denied == null || denied.length == 0 ? PERMISSIONS_GRANTED : PERMISSIONS_DENIED);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Finishes at once, without waiting for the permission answer.
        finishWith(PERMISSIONS_DENIED);
    }

    private void finishWith(int resultCode) {
        setResult(resultCode);
        finish();
    }
}
