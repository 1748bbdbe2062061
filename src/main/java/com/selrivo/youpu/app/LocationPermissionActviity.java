package com.selrivo.youpu.app;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

import com.galnovex.cysatec.base.esn.MFragmentActivity;
import com.galnovex.cysatec.base.esn.data.GpsLocationEvent;
import com.galnovex.cysatec.base.esn.data.GpsRequstPermissionEvent;
import com.galnovex.cysatec.base.esn.dispatch.PermissionCallBack;
import com.galnovex.cysatec.base.esn.util.SystemUtil;

import de.greenrobot.event.EventBus;

/**
 * Screen without a layout that ContinuousGetLocationService opens when it lacks the location
 * permissions. It asks for fine and coarse location and answers the service with a
 * {@link GpsLocationEvent}: carrying this screen's intent when both were granted (the service then
 * starts locating), or a null intent when refused (the service reports failure and stops).
 * While it shows, {@link SystemUtil#isGpsPermissionActvitiyRun} is true and the service asks again
 * through a {@link GpsRequstPermissionEvent} instead of opening a second screen.
 */
public class LocationPermissionActviity extends MFragmentActivity {

    private boolean answered;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SystemUtil.isGpsPermissionActvitiyRun = true;
        EventBus.getDefault().register(this);
        requestLocationPermission();
    }

    private void requestLocationPermission() {
        requestPermission(GET_LOCATION_CODE,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                false, new PermissionCallBack() {
                    @Override
                    public void permissionResult(String[] granted, String[] denied) {
                        // Checked again as a whole: the result lists only what this request asked.
                        answer(isGranted(Manifest.permission.ACCESS_FINE_LOCATION)
                                && isGranted(Manifest.permission.ACCESS_COARSE_LOCATION));
                    }
                });
    }

    private boolean isGranted(String permission) {
        return ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The service asked again while this screen is still up.
     */
    public void onEventMainThread(GpsRequstPermissionEvent event) {
        if (!answered) {
            requestLocationPermission();
        }
    }

    private void answer(boolean granted) {
        if (answered) {
            return;
        }
        answered = true;
        EventBus.getDefault().post(new GpsLocationEvent(granted ? getIntent() : null));
        finish();
    }

    @Override
    protected void onDestroy() {
        // Closed before the user answered: treated as a refusal so the service does not wait.
        if (isFinishing()) {
            answer(false);
        }
        EventBus.getDefault().unregister(this);
        SystemUtil.isGpsPermissionActvitiyRun = false;
        super.onDestroy();
    }
}
