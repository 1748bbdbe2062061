/*
 * Forwards in-app broadcasts to the Enpute sensor service. register installs one shared receiver
 * on the application context for the twelve request actions. onReceive maps each action to the
 * matching IEnputeService call on EnputeServiceImpl's instance and passes intent extras as
 * arguments. register and unRegister are static synchronized, so the static field holds either
 * null or the single registered instance.
 */
package com.lanletix.barcode.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.lanletix.barcode.contants.Const;
import com.lanletix.barcode.interfaces.IEnputeService;
import com.lanletix.barcode.manager.EnputeServiceImpl;

/**
 * Enpute (PAMS) sensor requests: takes the request broadcasts the page side sends
 * (com.lanletix.barcode.pams.*) and runs them on {@link EnputeServiceImpl}, which answers with the
 * matching ".result" broadcasts.
 */
public class EnputeReceiver extends BroadcastReceiver {

    /** Search length in milliseconds when the request gives none. */
    public static final int DEFAULT_SEARCH_TIME = 5000;
    /** Search rounds when the request gives none. */
    public static final int DEFAULT_SEARCH_COUNT = 1;

    /**
     * The single registered instance, or null while not listening.
     */
    private static EnputeReceiver receiver;

    /**
     * Starts listening; a second call while registered does nothing.
     */
    public static synchronized void register(Context context) {
        if (receiver != null) {
            return;
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(Const.Action.ENPUTE_SEARCH_BLECLIENT);
        filter.addAction(Const.Action.ENPUTE_BIND_SENSOR);
        filter.addAction(Const.Action.ENPUTE_CONNECT_BLE);
        filter.addAction(Const.Action.ENPUTE_DISCONNECT_BLE);
        filter.addAction(Const.Action.ENPUTE_COLLECT_VIB);
        filter.addAction(Const.Action.ENPUTE_COLLECT_TMP);
        filter.addAction(Const.Action.ENPUTE_COLLECT_REV);
        filter.addAction(Const.Action.ENPUTE_STOP_COLLECT);
        filter.addAction(Const.Action.ENPUTE_CONNECT_STATUS_LISTENER);
        filter.addAction(Const.Action.ENPUTE_RELEASE);
        filter.addAction(Const.Action.ENPUTE_GET_CONNECT_STATUS);
        filter.addAction(Const.Action.ENPUTE_GET_BINDED_SENSOR);
        receiver = new EnputeReceiver();
        // From Android 13 an export flag can be given; RECEIVER_NOT_EXPORTED limits delivery to
        // broadcasts sent from within this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.getApplicationContext().registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.getApplicationContext().registerReceiver(receiver, filter);
        }
    }

    public static synchronized void unRegister(Context context) {
        if (receiver == null) {
            return;
        }
        // The receiver was registered on the application context, so it must be unregistered there
        // too. An IllegalArgumentException for an unknown receiver is swallowed, and the field is
        // still cleared so that register can run again.
        try {
            context.getApplicationContext().unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
            // already gone
        }
        receiver = null;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts with no action, or a null intent, are ignored.
        String action = intent == null ? null : intent.getAction();
        if (action == null) {
            return;
        }
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        IEnputeService service = EnputeServiceImpl.getInstance();
        switch (action) {
            case Const.Action.ENPUTE_SEARCH_BLECLIENT:
                // Missing or non-positive extras fall back to the defaults. For example,
                // searchTime 0 becomes 5000 ms and searchCount -1 becomes 1, while searchTime 3000
                // is kept.
                int searchTime = intent.getIntExtra("searchTime", 0);
                int searchCount = intent.getIntExtra("searchCount", 0);
                service.searchBleClient(app, searchTime > 0 ? searchTime : DEFAULT_SEARCH_TIME,
                        searchCount > 0 ? searchCount : DEFAULT_SEARCH_COUNT);
                break;
            case Const.Action.ENPUTE_BIND_SENSOR:
                // The address extra is passed through unchecked and is null when absent.
                service.bindSensor(app, intent.getStringExtra("address"));
                break;
            case Const.Action.ENPUTE_CONNECT_BLE:
                service.connectBle(app, intent.getStringExtra("address"));
                break;
            case Const.Action.ENPUTE_DISCONNECT_BLE:
                service.disconnectBle(app);
                break;
            case Const.Action.ENPUTE_COLLECT_VIB:
                // savewave is false when absent; collectionType is null when absent.
                service.collectVib(app, intent.getStringExtra("collectionType"), intent.getBooleanExtra("savewave", false));
                break;
            case Const.Action.ENPUTE_COLLECT_TMP:
                // Emissivity arrives as text and is passed on without parsing.
                service.collectTmp(app, intent.getStringExtra("emissivity"));
                break;
            case Const.Action.ENPUTE_COLLECT_REV:
                service.collectRev(app);
                break;
            case Const.Action.ENPUTE_STOP_COLLECT:
                service.stopCollect(app);
                break;
            case Const.Action.ENPUTE_CONNECT_STATUS_LISTENER:
                service.registerConnectStatusListener(app);
                break;
            case Const.Action.ENPUTE_RELEASE:
                service.release(app);
                break;
            case Const.Action.ENPUTE_GET_CONNECT_STATUS:
                service.getConnectStatus(app);
                break;
            case Const.Action.ENPUTE_GET_BINDED_SENSOR:
                service.getBindedSensor(app);
                break;
            default:
                break;
        }
    }
}
