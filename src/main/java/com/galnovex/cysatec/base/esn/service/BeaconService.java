/*
 * Runs beacon ranging in the background and, when a known beacon comes within its configured
 * distance, reports that booth to the server and prepares a booth dialog over the top activity.
 * Each ranging result goes through handleBeaconsInfo, which selects beacons with no cached booth
 * data or with data whose timestamp is over 30 seconds old and fetches them with requestBoothInfo.
 * triggerNotificationOrDialog then picks the nearest in-range beacon and, on the main thread,
 * notifies once per booth id. A one-hour timer, restarted by every scan result, messages the
 * public account and stops the service; Bluetooth turning off also stops it.
 */
package com.galnovex.cysatec.base.esn.service;

import android.app.Activity;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.reflect.TypeToken;
import com.privilin.sdk.locate.PriviLin;
import com.galnovex.cysatec.base.esn.ESNBaseApplication;
import com.galnovex.cysatec.base.esn.R;
import com.galnovex.cysatec.base.esn.data.GuideData;
import com.galnovex.cysatec.base.esn.data.GuideRequestData;
import com.galnovex.cysatec.base.esn.events.BeaconEvent;
import com.galnovex.cysatec.base.esn.interfaces.ExecCallback;
import com.galnovex.cysatec.base.esn.listener.AntiFastClickListener;
import com.galnovex.cysatec.base.esn.manager.BeaconApiManager;
import com.galnovex.cysatec.base.esn.util.ActivityLifecycleUtils;
import com.galnovex.cysatec.base.esn.util.BeaconSDKUtil;
import com.galnovex.cysatec.base.esn.util.DensityUtils;
import com.galnovex.cysatec.base.esn.util.GlideRoundCornersTransUtils;
import com.galnovex.cysatec.base.esn.util.GsonUtils;
import com.galnovex.cysatec.base.esn.util.ToastUtil;
import com.galnovex.cysatec.base.esn.view.CustomDialog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BeaconService extends Service {
    private String mTAG;
    private LinearLayout mLlDialog;
    private ImageView mIvCancel;
    private ImageView mIvBooth;
    private TextView mTvBoothTitle;
    private CustomDialog.Builder mDialogbuilder;
    private CustomDialog mDialog;

    /**
     * Booth ids already notified during this service's life; an id in this list never triggers
     * sendNotification again.
     */
    private List<String> alreadyRequestBoothidList;

    private List<GuideRequestData> mRequestDataList;//用于存储请求的beacons信息列表
    private List<PriviLin> mScanDeviceInfoList;//需要请求展位信息的beacons

    private List<PriviLin> mBeaconsInDistanceList;//在范围内的beacons

    /**
     * Booth data stored under the server's macId and looked up with getSkyMacId, so both must
     * produce the same string; entries are added or replaced but never removed.
     */
    private Map<String, GuideData> mAllMacIdsWithBoothid = new HashMap<>();
    /**
     * Created with the service, so it runs on the main looper; it schedules the idle timeout
     * runnable.
     */
    private Handler handler = new Handler();

    /**
     * One hour: 1000 ms × 60 × 60 = 3,600,000 ms.
     */
    private static final long DELAYED_TIME = 1000 * 60 * 60L;
    /**
     * True while a booth request is pending, so overlapping scan results skip a second request and
     * use only cached data.
     */
    private boolean isRequesting = false;
    public static final String PUBACCOUNTID = "pubAccountId";
    private String mPubAccountId;
    /**
     * Set when the timeout path stops the service, so onDestroy skips the manual-close toast.
     */
    private boolean isAutoClose = false;

    @androidx.annotation.Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mTAG = this.getClass().getSimpleName();

        // Initialization happens once per service creation, while ranging starts in
        // onStartCommand, so every start command begins ranging again with a new listener.
        BeaconSDKUtil.getInstance().init(this);
        // 监听蓝牙开关状态
        IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        registerReceiver(mStatusReceive, filter);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        mPubAccountId = intent.getStringExtra(PUBACCOUNTID);
        // Each nearbyBeaconsInfo result cancels and re-posts this runnable, so the service closes
        // one hour after the last scan result.
        handler.postDelayed(runnable, DELAYED_TIME);
        BeaconSDKUtil.getInstance().setCacheTimeMillisecond(2000).setScanTimeIntervalMillisecond(500)
                .startRanging(new BeaconSDKUtil.BeaconsListener() {
                    @Override
                    public void isServiceConnected(boolean isConnectted) {
                        if (isConnectted) {
                            EventBus.getDefault().post(new BeaconEvent(BeaconEvent.BeaconState.OPEN_SUCCEED));
                        } else {
                            EventBus.getDefault().post(new BeaconEvent(BeaconEvent.BeaconState.OPEN_FAIL));
                        }
                        ESNBaseApplication.getMainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                // The same toast appears whether the connection succeeded or
                                // failed; only the posted event differs.
                                ToastUtil.showLowToast(BeaconService.this, getResources().getString(R.string.open_beacon));
                            }
                        });

                    }

                    @Override
                    public void nearbyBeaconsInfo(List<PriviLin> skyBeacons) {
                        handler.removeCallbacks(runnable);
                        handler.postDelayed(runnable, DELAYED_TIME);

                        handleBeaconsInfo(skyBeacons);
                    }
                });
        // With START_REDELIVER_INTENT the system restarts a killed service with the last intent,
        // so mPubAccountId is read again.
        return START_REDELIVER_INTENT;
    }

    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            closeService();
        }
    };

    private void closeService() {
        // If the account id is empty nothing happens and the timer is not re-posted, so the
        // service keeps running.
        if (!mPubAccountId.isEmpty()) {
            BeaconApiManager.sendMsgToPub(mPubAccountId, new ExecCallback<String>() {
                @Override
                public void onPreExecute() {

                }

                @Override
                public void onResult(int resultCode, String result) {
                    // isAutoClose is set before stopSelf so onDestroy sees the stop as automatic;
                    // this runs for any result code.
                    isAutoClose = true;
                    stopSelf();
                }
            });
        }
    }


    private void handleBeaconsInfo(List<PriviLin> skyBeacons) {
        // A null or empty scan does nothing, not even a dialog refresh.
        if (skyBeacons == null || skyBeacons.isEmpty())
            return;
        if (mScanDeviceInfoList == null)
            mScanDeviceInfoList = new ArrayList<>();
        else
            mScanDeviceInfoList.clear();

        for (PriviLin priviLin : skyBeacons) {
            // With nothing cached yet, every scanned beacon is requested.
            if (mAllMacIdsWithBoothid.isEmpty())
                mScanDeviceInfoList.add(priviLin);
            else {
                if (mAllMacIdsWithBoothid.keySet().contains(getSkyMacId(priviLin))) {
                    GuideData guideData = mAllMacIdsWithBoothid.get(getSkyMacId(priviLin));

                    // Example: an entry stamped 45,000 ms ago is requested again, one stamped
                    // 10,000 ms ago is not.
                    if ((System.currentTimeMillis() - guideData.getTimestamp()) > 30 * 1000)
                        mScanDeviceInfoList.add(priviLin);
                } else
                    mScanDeviceInfoList.add(priviLin);
            }
        }

        // When nothing needs fetching or a request is already in flight, cached data alone drives
        // the dialog; otherwise requestBoothInfo calls triggerNotificationOrDialog itself once the
        // response arrives.
        if (mScanDeviceInfoList.isEmpty()||isRequesting) {
            triggerNotificationOrDialog(skyBeacons);
        }else{
            isRequesting = true;
            requestBoothInfo(mScanDeviceInfoList, skyBeacons);
        }
    }

    private void triggerNotificationOrDialog(List<PriviLin> skyBeacons) {
        if (mAllMacIdsWithBoothid.isEmpty())
            return;
        if (mBeaconsInDistanceList == null)
            mBeaconsInDistanceList = new ArrayList<>();
        else
            mBeaconsInDistanceList.clear();

        for (PriviLin priviLin : skyBeacons) {
            GuideData guideData = mAllMacIdsWithBoothid.get(getSkyMacId(priviLin));
            if (guideData != null) {
                try {
                    // The configured distance arrives as a string; a value that does not parse is
                    // logged and that beacon is left out.
                    double distanceConfig = Double.parseDouble(guideData.getConfig().getDistance());

                    // Strict comparison: a beacon at 2.0 with config "2" is not in range.
                    if (priviLin.getDistance() < distanceConfig)
                        mBeaconsInDistanceList.add(priviLin);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }

        if (mBeaconsInDistanceList.isEmpty())
            return;
        // Ascending sort puts the nearest in-range beacon first; distances 3.1, 0.8 and 1.5 yield
        // the 0.8 beacon.
        Collections.sort(mBeaconsInDistanceList, new BeaconDistanceComparator());
        final PriviLin closestDistance = mBeaconsInDistanceList.get(0);
        final GuideData guideData = mAllMacIdsWithBoothid.get(getSkyMacId(closestDistance));
        if (guideData == null)
            return;
        // The notification step is posted to the main handler, so alreadyRequestBoothidList and
        // the dialog views are handled on the main thread.
        ESNBaseApplication.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (alreadyRequestBoothidList == null) {
                    alreadyRequestBoothidList = new ArrayList<>();
                }
                // Both branches call sendNotification only for a booth id not yet in the list.
                if (alreadyRequestBoothidList.isEmpty())
                    sendNotification(guideData);
                else {
                    if (!alreadyRequestBoothidList.contains(guideData.getBoothId())) {
                        sendNotification(guideData);
                    }
                }
            }
        });
    }

    private String getSkyMacId(PriviLin priviLin) {
        // Parts are joined with no separator, e.g. UUID "U", major 12 and minor 3 give "U123".
        return priviLin.getProximityUUID() + String.valueOf(priviLin.getMajor()) + String.valueOf(priviLin.getMinor());
    }

    private class BeaconDistanceComparator implements Comparator<PriviLin> {

        @Override
        public int compare(PriviLin lhs, PriviLin rhs) {
            return Double.compare(lhs.getDistance(), rhs.getDistance());
        }
    }

    private void sendNotification(GuideData guideData) {
        // The booth id is recorded first, so the same booth never notifies twice; the server
        // message goes out even in background, the dialog only in foreground.
        alreadyRequestBoothidList.add(guideData.getBoothId());
        sendBoothMsg(guideData);
        if (!ActivityLifecycleUtils.isAppInBackground()) {
            showBoothDialog(guideData);
        }
    }

    private void showBoothDialog(GuideData guideData) {
        Activity topActivity = ActivityLifecycleUtils.getTopActivity();
        if (topActivity == null)
            return;
        boolean isNeedNew = false;
        // A new dialog is built when none exists yet or when
        // ActivityLifecycleUtils.mDialogActivity is set and differs from the top activity;
        // otherwise the existing dialog and its views are reused with new content.
        if (ActivityLifecycleUtils.mDialogActivity != null) {
            if (topActivity != ActivityLifecycleUtils.mDialogActivity)
                isNeedNew = true;
        }
        if (mDialogbuilder == null || mDialog == null || isNeedNew) {
            mDialogbuilder = new CustomDialog.Builder(topActivity);
            View rootView = View.inflate(topActivity, R.layout.dialog_booth_info_layout, null);
            mDialogbuilder.setContentView(rootView);
            mDialogbuilder.setCancelable(false);
            mDialogbuilder.setTheme(R.style.transparent_alert_dialog);
            mTvBoothTitle = rootView.findViewById(R.id.tv_booth_title);
            mLlDialog = rootView.findViewById(R.id.ll_dialog);
            mIvCancel = rootView.findViewById(R.id.iv_dialog_cancel);
            mIvBooth = rootView.findViewById(R.id.iv_booth);

            mDialog = mDialogbuilder.create();
        }

        // The dialog is not shown here directly; it is handed with the top activity to
        // registerWholeDialog on every call, reused or new.
        ActivityLifecycleUtils.registerWholeDialog(mDialog, topActivity);
        // The shared listener gets the current booth, so clicks on a reused dialog refer to the
        // latest booth.
        mFastClickListener.setGuideData(guideData);
        mLlDialog.setOnClickListener(mFastClickListener);
        mIvCancel.setOnClickListener(mFastClickListener);

        // Corners are rounded by 6 dp on the top edge only; disk caching is off, so the image is
        // fetched again unless it is still in the memory cache.
        Glide.with(BeaconService.this).load(guideData.getBoothDialogImg())
                .bitmapTransform(new GlideRoundCornersTransUtils(BeaconService.this,
                        DensityUtils.dipTopx(BeaconService.this, 6), GlideRoundCornersTransUtils.CornerType.TOP))
                .placeholder(R.drawable.dialog_booth).dontAnimate().skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(mIvBooth);
        mTvBoothTitle.setText(guideData.getBoothName());
    }

    private void sendBoothMsg(final GuideData mGuideData) {
        // The server result is ignored in both callbacks.
        BeaconApiManager.sendBoothMsg(mGuideData.getBoothId(), new ExecCallback<String>() {
            @Override
            public void onPreExecute() {
            }

            @Override
            public void onResult(int resultCode, String result) {
            }
        });
    }

    private void openWebView(GuideData guideData) {
    }

    private void requestBoothInfo(List<PriviLin> validDeviceInfoList, final List<PriviLin> skyBeacons) {
        if (mRequestDataList == null)
            mRequestDataList = new ArrayList<>();
        else
            mRequestDataList.clear();
        // One request entry per beacon, with major and minor converted to strings, sent together
        // as a JSON list.
        for (PriviLin priviLin : validDeviceInfoList) {
            GuideRequestData mGuideRequestData = new GuideRequestData();
            mGuideRequestData.setiBeaconUUID(priviLin.getProximityUUID());
            mGuideRequestData.setMajor(String.valueOf(priviLin.getMajor()));
            mGuideRequestData.setMinor(String.valueOf(priviLin.getMinor()));
            mRequestDataList.add(mGuideRequestData);
        }
        BeaconApiManager.getBoothInfo(GsonUtils.toJson(mRequestDataList), new ExecCallback<String>() {
            @Override
            public void onPreExecute() {

            }

            @Override
            public void onResult(int resultCode, String result) {
                // An empty response skips parsing, but the flag is still cleared and cached data
                // used, so a failed request does not block later ones.
                if (!TextUtils.isEmpty(result)) {
                    List<GuideData> mGuideDataList = (List<GuideData>) GsonUtils.toObject(result, new TypeToken<List<GuideData>>() {
                    }.getType());
                    if (mGuideDataList != null && !mGuideDataList.isEmpty()) {
                        for (GuideData guideData : mGuideDataList) {
                            // A later response for the same macId replaces the older data and its
                            // timestamp.
                            mAllMacIdsWithBoothid.put(guideData.getMacId(), guideData);
                        }
                    }

                }
                isRequesting = false;
                triggerNotificationOrDialog(skyBeacons);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mStatusReceive);
        // Ranging stops and the timeout is removed before the handler is dropped, so no timer
        // fires after destruction.
        BeaconSDKUtil.getInstance().stopRanging();
        handler.removeCallbacks(runnable);
        handler = null;
        EventBus.getDefault().post(new BeaconEvent(BeaconEvent.BeaconState.COLSE));
        // Only the timeout path sets isAutoClose, so a stop caused by Bluetooth turning off also
        // shows this toast.
        if (!isAutoClose)
            ToastUtil.showLowToast(this, getResources().getString(R.string.close_beacon_hand));
    }

    // 蓝牙关闭时停止服务
    private BroadcastReceiver mStatusReceive = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case BluetoothAdapter.ACTION_STATE_CHANGED:
                    // A missing extra defaults to 0, which matches no case below.
                    int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
                    switch (state) {
                        case BluetoothAdapter.STATE_OFF:
                        // The service stops already at STATE_TURNING_OFF, before the adapter is
                        // fully off.
                        case BluetoothAdapter.STATE_TURNING_OFF: {
                            EventBus.getDefault().post(new BeaconEvent(BeaconEvent.BeaconState.COLSE));
                            stopSelf();
                            break;
                        }
                        case BluetoothAdapter.STATE_ON:
                            break;
                    }
            }
        }
    };

    public class MyAntiFastClickListener extends AntiFastClickListener {
        private GuideData mGuideData;

        public GuideData getGuideData() {
            return mGuideData;
        }

        public void setGuideData(GuideData guideData) {
            this.mGuideData = guideData;
        }

        @Override
        protected void onValidClick(View v) {
            if (v.getId() == R.id.ll_dialog) {
                // 点击弹窗内容暂不处理
            } else if (v.getId() == R.id.iv_dialog_cancel) {
                // Dismisses the shared mDialog, which is the dialog most recently built by
                // showBoothDialog.
                mDialog.dismiss();
            }
        }
    }

    /**
     * One listener instance serves every dialog; showBoothDialog swaps its guide data before each
     * use.
     */
    MyAntiFastClickListener mFastClickListener = new MyAntiFastClickListener();
}
