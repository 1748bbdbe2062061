package com.selrivo.youpu.app;

import android.Manifest;
import android.os.Bundle;

import com.galnovex.cysatec.base.esn.MFragmentActivity;
import com.galnovex.cysatec.base.esn.data.AlipayPaymentEvent;
import com.galnovex.cysatec.base.esn.dispatch.PermissionCallBack;

import de.greenrobot.event.EventBus;

/**
 * Screen without a layout that asks for the permissions an Alipay payment needs (phone state and
 * storage). Whatever the user answers it posts an {@link AlipayPaymentEvent} and closes;
 * AlipayPaymentBridge then checks the permissions again and pays or refuses.
 */
public class AlipayPaymentRequstPermissionActivity extends MFragmentActivity {

    private static final int REQUEST_PAY_PERMISSION = 0x70;

    private boolean answered;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestPermission(REQUEST_PAY_PERMISSION,
                new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                false, new PermissionCallBack() {
                    @Override
                    public void permissionResult(String[] granted, String[] denied) {
                        answer();
                    }
                });
    }

    private void answer() {
        if (answered) {
            return;
        }
        answered = true;
        EventBus.getDefault().post(new AlipayPaymentEvent());
        finish();
    }

    @Override
    protected void onDestroy() {
        // Closed before the user answered (e.g. back pressed): the bridge still gets its event.
        if (isFinishing()) {
            answer();
        }
        super.onDestroy();
    }
}
