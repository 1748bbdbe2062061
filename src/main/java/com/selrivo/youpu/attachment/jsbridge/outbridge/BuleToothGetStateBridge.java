/*
 * Tells the page whether Bluetooth is on, and asks the user to turn it on if it is not. stopSacan
 * makes sure the shared UtlsTools.bluetoothPrint exists and answers state true at once when it
 * reports Bluetooth open. Otherwise it registers an ActivityResultReceiver on the default EventBus
 * and starts the system ACTION_REQUEST_ENABLE activity. When an ActivityResultEvent arrives, the
 * receiver unregisters itself and answers state true or false from the event's result code.
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;

import com.selrivo.youpu.attachment.IWebBrowser;
import com.selrivo.youpu.attachment.jsbridge.JsBridgeModel;
import com.selrivo.youpu.bluetooth.BluetoothPrint;
import com.selrivo.youpu.util.UtlsTools;
import com.galnovex.cysatec.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.cysatec.base.esn.data.ActivityResultEvent;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class BuleToothGetStateBridge extends JsBridgeModel{

    /**
     * Set in excuteFunction before stopSacan, which reads its context to create the printer
     * object.
     */
    private IWebBrowser webBrowserContext;


    public BuleToothGetStateBridge(WVJBWebViewClient.WVJBResponseCallback callback) {
        super(callback);
    }

    @Override
    public void excuteFunction(IWebBrowser context, JSONObject jsonObject) {
        if (callback == null){
            return;
        }

        this.webBrowserContext = context;

        stopSacan(context);
    }

    /**
     * An inner class, so the event handler can reach this bridge's callback; a new instance is
     * registered for each request that has to ask the user.
     */
    public class ActivityResultReceiver {
        public void onEventMainThread(ActivityResultEvent event) {
            // 先注销，再调用业务逻辑
            EventBus.getDefault().unregister(this);

            Map<String, Object> data = new HashMap<>();
            // A resultCode of -1 gives state true; any other code, e.g. 0, gives false.
            if (event.resultCode == -1){
                data.put("state", Boolean.valueOf(true));
            }else{
                data.put("state", Boolean.valueOf(false));
            }
            callback("0", null, data);
        }
    }

    @Override
    public void activityResult(int requestCode, int resultCode, Intent data){
    }

    @Override
    public void release() {
    }


    private void stopSacan(IWebBrowser context){
        if (UtlsTools.bluetoothPrint == null){
            // The shared printer is created here if missing, so later Bluetooth bridges can find
            // it in UtlsTools.
            UtlsTools.bluetoothPrint = new BluetoothPrint(webBrowserContext.getContext());
        }
        boolean isOpen = UtlsTools.bluetoothPrint.getBulueToothIsOpen();
        Map<String, Object> data = new HashMap<>();
        if (isOpen){
            data.put("state", true);
            callback("0", null, data);
        }else{
            // 注册EventBus消息接收
            EventBus.getDefault().register(new ActivityResultReceiver());
            // Registering before the activity starts ensures the receiver is already listening
            // when the result event is posted.
            Intent discoverableIntent =
                            new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    // A discoverable-duration extra of 300 seconds is attached to the enable
                    // request.
                    discoverableIntent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 300);
                    com.galnovex.cysatec.base.esn.util.UtlsTools.startToTransferSkipActivity(context.getContext(), discoverableIntent);
        }
    }
}
