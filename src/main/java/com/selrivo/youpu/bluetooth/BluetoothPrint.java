/*
 * Wraps Android Bluetooth for a print feature: it finds nearby devices, connects to one through a
 * BTService, and sends print jobs built from a JSON list of text, image, code and formatted-text
 * items. Scanning and connecting first get a default adapter. If Bluetooth is off, they ask the
 * user to turn it on and wait for the answer on EventBus. Scanning may also ask for coarse
 * location permission. All these classes share the adapter, the service, the device list and the
 * callbacks stored in fields. Service state changes come back through mHandler and are passed to
 * whichever callbacks are stored.
 */
package com.selrivo.youpu.bluetooth;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.galnovex.cysatec.base.esn.data.ActivityResultEvent;
import com.galnovex.cysatec.base.esn.data.RequestPermissionEvent;
import com.galnovex.cysatec.base.esn.log.EsnLogger;
import com.galnovex.cysatec.base.esn.util.CollectionsUtil;
import com.galnovex.cysatec.base.esn.util.GsonUtils;
import com.galnovex.cysatec.base.esn.util.StringUtil;
import com.galnovex.cysatec.base.esn.util.UtlsTools;
import com.galnovex.cysatec.zxing.QRCodeUtils;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BluetoothPrint {

    private final static String TAG = BluetoothPrint.class.getName();

    /**
     * Passed to setFontGrayScale at the start of every print job.
     */
    private final int defaultFontGrayValue = 4;

    /**
     * One printable item parsed from the job JSON; type picks the branch in the print thread, and
     * size is read only by the image branch; toString leaves size out.
     */
    private class PrintContent implements Serializable {
        String type;
        String value;
        String size;//关于图片的打印大小设置

        @Override
        public String toString() {
            return "PrintContent{" +
                    "type='" + type + '\'' +
                    ", value='" + value + '\'' +
                    '}';
        }
    }

    /**
     * Fetched lazily by getScanList, both getBulueToothIsOpen overloads and connectBluetooth;
     * stays null when the device has no adapter, and every public method checks for that.
     */
    private BluetoothAdapter mBluetoothAdapter = null;
    private Context context;
    /**
     * Set only by printContent with a non-null argument, so an earlier callback keeps getting
     * handler messages after later calls that pass null.
     */
    private BluetoothStateCallbackResult printCallbackResult;
    private String currentConncetAddress;
    /**
     * Set by connectBluetooth and disconnectBluetooth only when given a non-null callback;
     * mHandler sends every service message to it.
     */
    private BluetoothStateCallbackResult stateCallbackResult;

    /**
     * True while the print thread runs; printContent rejects new jobs with code 4 until the thread
     * clears it.
     */
    private boolean mPrinting = false;
    private ArrayList<PrintContent> mPrintContents = new ArrayList<>();
    /**
     * Copy counter shared with the print thread; reset to 0 before each job and incremented in the
     * loop test.
     */
    private int mPagersCurrent = 1; //当前打印张数计数
    /**
     * Milliseconds the print thread sleeps between copies, not after the last one.
     */
    private long mPrintTimeInterval = 8000; //打印间隔时间

    private BuluetoothScanCallbackResult buluetoothScanCallbackResult;
    /**
     * Scan results shared by startScan and the discovery receiver; every onLoad and onSucessResult
     * call gets this same list.
     */
    private List<JsBluetoothGetScanListResponse.RespData> mDevices = new ArrayList<>(); //设备列表
    /**
     * Non-null while registered; set back to null on discovery end, stopScan and onDestroy, so the
     * next scan registers a new receiver.
     */
    private BroadcastReceiver mReceiver;

    public BluetoothPrint(Context context) {
        this.context = context;
    }

    /**
     * 开始获取设备列表
     */
    public void getScanList(final BuluetoothScanCallbackResult buluetoothScanCallbackResult) {
        // Callbacks report the failure code "405" both when there is no adapter and when the user
        // refuses to turn Bluetooth on.
        this.buluetoothScanCallbackResult = buluetoothScanCallbackResult;

        if (mBluetoothAdapter == null) {
            mBluetoothAdapter = getDefaultAdapter(context);
        }
        if (mBluetoothAdapter == null) { //表示设备不支持蓝牙功能
            if (null != buluetoothScanCallbackResult) {
                buluetoothScanCallbackResult.onFailResult("405");
            }
            return;
        }
        // When Bluetooth is off, scanning continues only after ActivityResultReceiver gets the
        // enable-request result from EventBus; the call returns at once.
        if (!mBluetoothAdapter.isEnabled()) {
            ActivityResultReceiver resultReceiver = new ActivityResultReceiver();
            EventBus.getDefault().register(resultReceiver);
            Intent discoverableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            discoverableIntent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 300);
            UtlsTools.startToTransferSkipActivity(context, discoverableIntent);
            return;
        }
        openBlueToothFollowStep();
    }

    /**
     * 搜索步骤，在开启了蓝牙后的步骤 步骤 1:注册广播 2：申请相关权限 3：开始搜索
     */
    private void openBlueToothFollowStep() {
        // The service is created and started once, and it shares mHandler, so it is ready before
        // any connect call.
        if (mService == null) {
            mService = new BTService(context, mHandler);
            mService.start();
        }
        // One receiver handles both found-device and discovery-finished broadcasts, registered
        // with two separate filters on the same instance.
        if (mReceiver == null) {
            mReceiver = new BroadcastReceiver() {

                @Override
                public void onReceive(Context context, Intent intent) {
                    String action = intent.getAction();
                    if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                        // 从intent中获取设备
                        BluetoothDevice device = intent
                                .getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                        if (device == null) {
                            return;
                        }
                        // Drops a device whose address is already in the list, so bonded devices
                        // added by startScan and repeat broadcasts appear only once.
                        boolean isOld = false;
                        List<String> olddeviceAddress = new ArrayList<>();
                        for (JsBluetoothGetScanListResponse.RespData respData : mDevices) {
                            olddeviceAddress.add(respData.identifier);
                        }
                        if (olddeviceAddress.contains(device.getAddress())) {
                            isOld = true;
                        }
                        if (isOld) {
                            return;
                        }
                        //信号强度，有负号
                        JsBluetoothGetScanListResponse.RespData respData = new JsBluetoothGetScanListResponse.RespData();

                        // Devices with no name are listed under their address.
                        if (device.getName() == null) {
                            respData.name = device.getAddress();
                        } else {
                            respData.name = device.getName();
                        }
                        // Signal strength comes from the broadcast extras as a short and is
                        // usually negative.
                        short rssi = intent.getExtras().getShort(
                                BluetoothDevice.EXTRA_RSSI);
                        respData.identifier = device.getAddress();
                        respData.type = device.getBluetoothClass().getMajorDeviceClass();
                        respData.RSSI = rssi;
                        // Bond state mapping used in both lists: bonded gives 2, bonding gives 0,
                        // anything else gives 1.
                        if (device.getBondState() == BluetoothDevice.BOND_BONDED) {
                            respData.state = 2;
                        } else if (device.getBondState() == BluetoothDevice.BOND_BONDING) {
                            respData.state = 0;
                        } else {
                            respData.state = 1;
                        }

                        // onLoad gets the whole list after each new device, not just the new
                        // entry.
                        mDevices.add(respData);
                        if (null != buluetoothScanCallbackResult) {
                            buluetoothScanCallbackResult.onLoad(mDevices);
                        }
                    } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED
                            .equals(action)) {
                        // 所有设备搜索完成
                        if (null != mReceiver) {
                            // Unregistering and nulling the receiver here lets the next scan
                            // register a fresh one. Then onSucessResult hands over the final list.
                            try {
                                context.unregisterReceiver(mReceiver);
                                mReceiver = null;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        if (null != buluetoothScanCallbackResult) {
                            buluetoothScanCallbackResult.onSucessResult(mDevices);
                        }

                    }
                }
            };
            IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
            context.registerReceiver(mReceiver, filter);
            // Register for broadcasts when discovery has finished
            IntentFilter filter2 = new IntentFilter(
                    BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
            context.registerReceiver(mReceiver, filter2);
        }
        // Without coarse location permission, scanning waits for PermissionReceiver to get the
        // request result. With it, scanning starts right away.
        if (ContextCompat.checkSelfPermission(context,
                Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            //调用申请权限方法
            PermissionReceiver permissionReceiver = new PermissionReceiver();
            EventBus.getDefault().register(permissionReceiver);
            String[] permissions = {Manifest.permission.ACCESS_COARSE_LOCATION};
            UtlsTools.startRquestPermissionActivity(context, permissions);
            return;
        } else {
            startScan();
        }
    }

    //发现模式
    public class ActivityResultReceiver {
        /**
         * Gets the result of the Bluetooth enable request for scanning. It unregisters itself
         * first, so it handles only one event. On RESULT_OK it resumes the scan steps; otherwise
         * it reports "405".
         */
        public void onEventMainThread(ActivityResultEvent event) {
            EventBus.getDefault().unregister(this);
            if (event.resultCode == Activity.RESULT_OK) {
                openBlueToothFollowStep();
            } else {
                if (buluetoothScanCallbackResult != null) {
                    buluetoothScanCallbackResult.onFailResult("405");
                }
            }

        }
    }

    //权限去申请
    public class PermissionReceiver {
        /**
         * Gets the permission request result once, then unregisters. On success it starts the
         * scan; otherwise it reports "405".
         */
        public void onEventMainThread(RequestPermissionEvent event) {
            EventBus.getDefault().unregister(this);
            if (event.isSuccess) {
                startScan();
            } else {
                if (buluetoothScanCallbackResult != null) {
                    buluetoothScanCallbackResult.onFailResult("405");
                }
            }
        }
    }

    /**
     * 开始搜索设备，并把已配对的设备显示出来
     */
    private void startScan() {
        // Starts each scan from an empty list and stops any discovery already running before
        // starting a new one.
        mDevices.clear();
        if (mBluetoothAdapter.isDiscovering()) {
            mBluetoothAdapter.cancelDiscovery();
        }
        // Bonded devices are listed at once and marked isPaired; onLoad fires after each one is
        // added.
        Set<BluetoothDevice> pairedDevices = mBluetoothAdapter.getBondedDevices();
        for (BluetoothDevice device : pairedDevices) {
            Log.i(TAG, "" + device.getName() + "" + device.getBluetoothClass().getMajorDeviceClass());
            JsBluetoothGetScanListResponse.RespData respData = new JsBluetoothGetScanListResponse.RespData();
            respData.name = device.getName();
            if (StringUtil.isEmptyOrNull(respData.name)) {
                respData.name = device.getAddress();
            }
            respData.type = device.getBluetoothClass().getMajorDeviceClass();
            respData.identifier = device.getAddress();
            if (device.getBondState() == BluetoothDevice.BOND_BONDED) {
                respData.state = 2;
            } else if (device.getBondState() == BluetoothDevice.BOND_BONDING) {
                respData.state = 0;
            } else {
                respData.state = 1;
            }
            respData.isPaired = true;   //这种为已配对设备
            mDevices.add(respData);
            if (null != buluetoothScanCallbackResult) {
                buluetoothScanCallbackResult.onLoad(mDevices);
            }
        }

        // Results from discovery arrive later through mReceiver.
        mBluetoothAdapter.startDiscovery();
    }

    /**
     * 获取链接状态
     *
     * @return JsBluetoothGetConnectStateResponse
     */
    public JsBluetoothGetConnectStateResponse getConnectState(String address) {
        // Returns 2 when there is no adapter or Bluetooth is off, 0 when the service is in state 3
        // and matches the address, and 1 otherwise.
        JsBluetoothGetConnectStateResponse res = new JsBluetoothGetConnectStateResponse();
        if (mBluetoothAdapter == null) {
            res.data.state = 2;
        } else if (!mBluetoothAdapter.isEnabled()) {
            res.data.state = 2;
        } else if (null != mService && mService.getState() == 3) {
            // An empty or null address counts as a match. If connected to device A, querying B
            // gives 1, while querying A, null or "" gives 0 with A's name and address.
            if (!TextUtils.isEmpty(address) && !address.equals(mService.getDeviceAddress())) {
                res.data.state = 1;
            } else {
                res.data.state = 0;
                res.data.name = mService.getDeviceName();
                res.data.identifier = mService.getDeviceAddress();
            }
        } else {
            res.data.state = 1;
        }
        return res;
    }

    /**
     * Same checks as getConnectState with no address filter. Each state also gets an errorCode
     * string: "405" for state 2, "0" for connected and "1" otherwise.
     */
    public JsBluetoothGetConnectStateResponse getConnectCurrentState() {
        JsBluetoothGetConnectStateResponse res = new JsBluetoothGetConnectStateResponse();
        if (mBluetoothAdapter == null) {
            res.data.state = 2;
            res.data.errorCode = "405";
        } else if (!mBluetoothAdapter.isEnabled()) {
            res.data.state = 2;
            res.data.errorCode = "405";
        } else if (null != mService && mService.getState() == 3) {
            res.data.state = 0;
            res.data.name = mService.getDeviceName();
            res.data.identifier = mService.getDeviceAddress();
            res.data.errorCode = "0";
        } else {
            res.data.state = 1;
            res.data.errorCode = "1";
        }
        return res;
    }

    /**
     * 获取某个设备的名字
     *
     * @param address
     * @return
     */
    public String getDeviceName(String address) {
        if (mBluetoothAdapter == null) {
            return "";
        }
        // getRemoteDevice throws IllegalArgumentException for a malformed address, and getName can
        // return null for a device it can't name.
        BluetoothDevice bd = mBluetoothAdapter.getRemoteDevice(address);
        if (bd != null) {
            return bd.getName();
        } else {
            return "";
        }
    }

    /**
     * 获取适配器
     *
     * @param cxt
     * @return
     */
    private BluetoothAdapter getDefaultAdapter(Context cxt) {
        // Below API 18 the static default adapter is used; from 18 on, the adapter comes from the
        // system BluetoothManager.
        if (android.os.Build.VERSION.SDK_INT <= 17) {
            return BluetoothAdapter.getDefaultAdapter();
        } else if (android.os.Build.VERSION.SDK_INT >= 18) {
            final BluetoothManager bluetoothManager = (BluetoothManager) cxt.getSystemService(Context.BLUETOOTH_SERVICE);
            return bluetoothManager.getAdapter();
        }
        return null;
    }

    /**
     * 根据当前链接的设备断开
     *
     * @param callbackResult
     */
    public void disconnectBluetooth(BluetoothStateCallbackResult callbackResult) {
        // The callback is stored only if non-null. startConnectServer passes null, so its own
        // disconnect reports no codes and keeps the stored callback.
        if (null != callbackResult) {
            stateCallbackResult = callbackResult;
        }
        // Calls stop only when the service is connected to its own device address. Otherwise the
        // callback gets 9 if Bluetooth is missing or off, or 8 if it is on but there is nothing to
        // disconnect.
        if (null != mService) {
            //已经链接的设备才能进行断开操作。
            if (getConnectState(mService.getDeviceAddress()).data.state == 0) {
                //表示当前设备已经链接，则断开链接。
                mService.stop();
            } else {
                if (mBluetoothAdapter == null) {
                    if (callbackResult != null) {
                        callbackResult.callBack(9);
                    }
                } else if (!mBluetoothAdapter.isEnabled()) {
                    if (callbackResult != null) {
                        callbackResult.callBack(9);
                    }
                } else {
                    if (callbackResult != null) {
                        callbackResult.callBack(8);
                    }
                }
            }
        } else {
            if (mBluetoothAdapter == null) {
                if (callbackResult != null) {
                    callbackResult.callBack(9);
                }
            } else if (!mBluetoothAdapter.isEnabled()) {
                if (callbackResult != null) {
                    callbackResult.callBack(9);
                }
            } else {
                if (callbackResult != null) {
                    callbackResult.callBack(8);
                }
            }
        }

    }

    /**
     * 销毁
     *
     * @param cxt
     */
    public void onDestroy(Context cxt) {
        // Unregisters any scan receiver and stops and drops the service, so the next scan or
        // connect builds a new BTService.
        if (null != mReceiver) {
            try {
                cxt.unregisterReceiver(mReceiver);
                mReceiver = null;
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        if (mService != null) {
            mService.stop();
            mService = null;
        }
    }

    /**
     * Runs a print job on a new thread: contentJson is a JSON array of objects with type, value
     * and an optional size, and pagers is how many copies to print. Code 4 means a job is already
     * running or the service is not connected, and code 3 is sent after the last copy.
     */
    public void printContent(BluetoothStateCallbackResult callbackResult, final int pagers, String contentJson) {

        if (null != callbackResult) {
            printCallbackResult = callbackResult;
        }
        // Busy check comes before parsing, so a rejected call leaves the running job's content
        // list untouched.
        if (mPrinting) {
            if (callbackResult != null) {
                callbackResult.callBack(4);
            }
            return;
        }
        mPagers = pagers;
        mPrintContents.clear();

        // Content is parsed before the connection check; an empty or null string gives an empty
        // item list, so each copy prints nothing.
        if (!StringUtil.isEmptyOrNull(contentJson)) {
            List<Map<String, Object>> contents = GsonUtils.getlistForJson(contentJson);
            if (!CollectionsUtil.isListEmpty(contents)) {
                for (Map<String, Object> dic : contents) {
                    PrintContent c = new PrintContent();
                    c.type = dic.get("type").toString();
                    c.value = dic.get("value").toString();
                    if (dic.containsKey("size")) {
                        c.size = dic.get("size").toString();
                    }
                    mPrintContents.add(c);
                }
            }
        }
        // Printing needs a service in state 3, the same state getConnectState treats as connected.
        if (null == mService) {
            if (callbackResult != null) {
                callbackResult.callBack(4);
            }
            return;
        } else if (mService.getState() != 3) {
            if (callbackResult != null) {
                callbackResult.callBack(4);
            }
            return;
        }
        // Set on the calling thread before the worker starts, so a second call made right away is
        // already rejected.
        mPrinting = true;
        mPagersCurrent = 0;
        setFontGrayScale(defaultFontGrayValue, context);
        new Thread(new Runnable() {
            public void run() {
                // Runs once before the first copy, not between copies.
                mService.resetPrint(); //清除打印缓冲区
                // The counter increments in the loop test. With pagers = 2: 0 < 2 prints copy 1
                // and sleeps, 1 < 2 prints copy 2 and then sends code 3. With pagers = 0 the body
                // never runs and no code 3 is sent.
                for (; mPagersCurrent++ < mPagers; ) { //打印多张
                    EsnLogger.e(TAG, "print:" + mPrintContents.toString());
                    // An exception in any item ends the rest of that copy, but the loop still goes
                    // on to the next copy.
                    try {
                        for (PrintContent c : mPrintContents) { //每张打印的内容
                            switch (c.type) {
                                case "txt":
                                    sendMessage(c.value);
                                    break;
                                case "":
                                    sendImageKey(c.value);
                                    break;
                                // Base64 image bytes are decoded into a Bitmap; items that don't
                                // decode are skipped quietly.
                                case "img":
                                    byte[] imgByte = Base64.decode(c.value, Base64.DEFAULT);
                                    Bitmap bitmap = BitmapFactory.decodeByteArray(imgByte,
                                            0, imgByte.length);
                                    if (null != bitmap) {
                                        sendBitmap(bitmap, c.size);
                                    }
                                    break;
                                // The value is itself a JSON object with value, size and align
                                // keys; a missing or empty value prints nothing.
                                case "customText":
                                    Map<String, Object> jsonMap = GsonUtils.getMapForJson(c.value);
                                    String value = "";
                                    if (jsonMap.containsKey("value")) {
                                        value = jsonMap.get("value").toString();
                                    }
                                    String fontSize = "";
                                    if (jsonMap.containsKey("size")) {
                                        fontSize = jsonMap.get("size").toString();
                                    }
                                    String align = "";
                                    if (jsonMap.containsKey("align")) {
                                        align = jsonMap.get("align").toString();
                                    }
                                    if (!StringUtil.isEmptyOrNull(value)) {
                                        printCustomText(value, fontSize, align);
                                    }
                                    break;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // After each copy the connection is checked again; if it dropped, the loop
                    // stops without sending code 3.
                    if (null != mService && (mService.getState() == 3)) {
                        if (mPagersCurrent < mPagers) { //每张之间的间隔
                            try {
                                Thread.sleep(mPrintTimeInterval);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            if (null != callbackResult) {
                                callbackResult.callBack(3);
                            }
                            break;
                        }
                    } else {
                        break;
                    }
                }
                // Cleared on every exit path of the loop, letting the next printContent call run.
                mPrinting = false;
            }
        }).start();

    }

    /**
     * 自定义格式输出:样式，定位
     * @param content 打印内容
     * @param fontSize 字体大小
     * @param align 对齐方式
     */
    private void printCustomText(String content, String fontSize, String align) {

        // Formatting is applied before the text and resetPrint runs after it, so each custom block
        // is sent as format, text, reset. Empty content sends only the format and the reset.
        mService.printCustomFormat(fontSize, align);
        if (content.length() > 0) {
            byte[] send;
            try {
                send = content.getBytes("");
            } catch (UnsupportedEncodingException e) {
                send = content.getBytes();
            }
            mService.write(send);
        }
        mService.resetPrint();
    }


    /**
     * 设置打印灰度值
     *
     * @param grayValue
     * @param cxt
     */
    private void setFontGrayScale(int grayValue, Context cxt) {
        // Does nothing unless the service is in state 3; values below 1 are replaced with 4.
        if (mService.getState() != 3) {
            return;
        }
        if (grayValue < 1) {
            grayValue = 4;
        }
        byte[] buffer = {};
        mService.write(buffer);
    }

    private BTService mService = null;
    private int mPagers = 1;

    /**
     * Created with the no-argument Handler constructor, so it uses the Looper of the thread that
     * builds this object. Each message's what code goes to both stored callbacks before the switch
     * runs.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A connect callback also sees the print job's messages and the reverse, since both
            // get every code.
            if (null != stateCallbackResult) {
                stateCallbackResult.callBack(msg.what);
            }
            if (null != printCallbackResult) {
                printCallbackResult.callBack(msg.what);
            }
            // Case 5 reads the connected device's name and address from the bundle keys
            // "device_name" and "device_address".
            switch (msg.what) {
                case 1:
                    break;
                case 5:
                    //链接成功
                    Bundle data = msg.getData();
                    JsBluetoothConnectResponse respData = new JsBluetoothConnectResponse();
                    JsBluetoothConnectResponse.RespData deviceData = new JsBluetoothConnectResponse.RespData();
                    if (null != data) {
                        deviceData.name = data.getString("device_name");
                        deviceData.identifier = data.getString("device_address");
                    }
                    respData.data = deviceData;
                    break;
                case 6:
                    //链接失败
                    msg.getData().getString("toast");
                    break;
            }
        }
    };


    private void sendMessage(String text) {
        // Empty text writes nothing; otherwise the encoded bytes go to the service in a single
        // write.
        if (text.length() > 0) {
            byte[] send;
            try {
                send = text.getBytes("");
            } catch (UnsupportedEncodingException e) {
                send = text.getBytes();
            }
            mService.write(send);
        }
    }

    /**
     * Centres and prints an image: it scales the bitmap to a width picked by size, turns it into
     * printer data, adds four line feeds and resets the printer.
     */
    private void sendBitmap(Bitmap bit, String size) {
        //设置居中
        byte[] buffer = {};
        mService.write(buffer);
        mService.printCenter();
        // Width in pixels by size: "0" gives 240, "1" gives 300, and "2", any other value, empty
        // or null give the default 360.
        int paddingWidth = 360;
        Bitmap bitmap = null;
        if (!StringUtil.isEmptyOrNull(size)) {
            if ("0".equals(size)) {
                paddingWidth = 240;
                bitmap = PicFromPrintUtils.compressPic(bit, paddingWidth);
            } else if ("1".equals(size)) {
                paddingWidth = 300;
                bitmap = PicFromPrintUtils.compressPic(bit, paddingWidth);
            } else if ("2".equals(size)) {
                paddingWidth = 360;
                bitmap = PicFromPrintUtils.compressPic(bit, paddingWidth);
            } else {
                bitmap = PicFromPrintUtils.compressPic(bit, paddingWidth);
            }
        } else {
            bitmap = PicFromPrintUtils.compressPic(bit, paddingWidth);
        }
        try {
            // Any failure in conversion or writing is caught and printed, so one bad image never
            // stops the print thread.
            byte[] sendData = PicFromPrintUtils.draw2PxPoint(bitmap);
            mService.write(sendData);
            byte[] buffer1 = {};
            mService.write(buffer1);
            sendMessage("\n\n\n\n");
            mService.resetPrint();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void sendImageKey(String text) {
        // Picks a print path from the name of the connected device. Any state but connected keeps
        // the name empty.
        JsBluetoothGetConnectStateResponse response = getConnectCurrentState();
        String name = "";
        if (response.data != null && response.data.state == 0) { //这个要根据当前链接的名字确定
            name = response.data.name;
        }
        // First path: sends the text as one raw command in a fixed buffer. Second path, for any
        // other device name: draws the text as a 360-pixel QR bitmap.
        if (("").equals(name)) {
            // 要通过字符画打印
            byte[] send;
            try {
                send = text.getBytes("");
            } catch (UnsupportedEncodingException e) {
                send = text.getBytes();
            }
            // Length in bytes after encoding, which can be more than the character count.
            int status = send.length;

            //居中
            byte[] bufCenter = {};
            mService.write(bufCenter);

            // Fixed 500-byte buffer: a 7-byte header, then the payload from index 7, so at most
            // 493 payload bytes fit. The whole 500 bytes are written whatever the text length.
            byte[] buf = new byte[500];
            int i = 0;
            buf[i++] = 0x1D;
            buf[i++] = 0x6B;
            buf[i++] = 0x61;
            buf[i++] = 0x00;
            buf[i++] = 0x02;
            // Length stored low byte first: a 10-byte text gives 10 and 0, and a 300-byte text
            // gives 44 and 1.
            buf[i++] = (byte) (status & 0xff);
            buf[i++] = (byte) ((status >> 8) & 0xff);
            // Payload starts right after the seven header bytes just filled.
            int k = 7;
            for (int j = 0; j < status; j++) {
                buf[k++] = send[j];
            }

            mService.write(buf);
            sendMessage("\n\n\n\n");
            mService.resetPrint();
        } else {
            //表示不是对应设备。则通过打印机打印
            try {
                // A null size passed to sendBitmap keeps the QR image at the default 360-pixel
                // width.
                Bitmap bitmap = QRCodeUtils.encodeTextToQRCode(text, 360, null);
                if (null != bitmap) {
                    sendBitmap(bitmap, null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 是否打开蓝牙
     */
    public boolean getBulueToothIsOpen(BuluetoothScanCallbackResult buluetoothScanCallbackResult) {
        // Stores the scan callback even when it returns false, so later scan events report to it.
        // Returns true only if an adapter exists and is enabled.
        this.buluetoothScanCallbackResult = buluetoothScanCallbackResult;
        if (mBluetoothAdapter == null) {
            mBluetoothAdapter = getDefaultAdapter(context);
        }
        if (mBluetoothAdapter == null) { //表示设备不支持蓝牙功能
            return false;
        }
        if (!mBluetoothAdapter.isEnabled()) {
            return false;
        }
        return true;
    }

    /**
     * 结束搜索
     */
    public void stopScan() {
        // Acts only while discovery is running; it then unregisters the receiver, so a later scan
        // registers a fresh one.
        if (null != mBluetoothAdapter && mBluetoothAdapter.isDiscovering()) {
            mBluetoothAdapter.cancelDiscovery();
            if (null != mReceiver) {
                try {
                    context.unregisterReceiver(mReceiver);
                    mReceiver = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * 是否打开蓝牙
     */
    public boolean getBulueToothIsOpen() {
        // Same check as the overload above, without touching the stored scan callback.
        if (mBluetoothAdapter == null) {
            mBluetoothAdapter = getDefaultAdapter(context);
        }
        if (mBluetoothAdapter == null) { //表示设备不支持蓝牙功能
            return false;
        }
        if (!mBluetoothAdapter.isEnabled()) {
            return false;
        }
        return true;
    }


    public void connectBluetooth(String address, BluetoothStateCallbackResult callbackResult) {
        // The address is stored first so startConnectServer can use it after the async enable
        // request. Code 6 is reported for no adapter and for a refused enable request.
        currentConncetAddress = address;
        if (null != callbackResult) {
            stateCallbackResult = callbackResult;
        }
        if (mBluetoothAdapter == null) {
            mBluetoothAdapter = getDefaultAdapter(context);
        }
        if (mBluetoothAdapter == null) { //表示设备不支持蓝牙功能
            if (null != callbackResult) {
                callbackResult.callBack(6);
            }
            return;
        }
        // When Bluetooth is off, connecting continues in ConnectActivityResultReceiver after the
        // user answers.
        if (!mBluetoothAdapter.isEnabled()) {
            ConnectActivityResultReceiver resultReceiver = new ConnectActivityResultReceiver();
            EventBus.getDefault().register(resultReceiver);
            Intent discoverableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            discoverableIntent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 300);
            UtlsTools.startToTransferSkipActivity(context, discoverableIntent);
            return;
        }
        startConnectServer();
    }

    public class ConnectActivityResultReceiver {
        /**
         * Handles one enable-request result for connecting, then unregisters. On RESULT_OK it goes
         * on to startConnectServer; otherwise it reports 6 to the stored state callback.
         */
        public void onEventMainThread(ActivityResultEvent event) {
            EventBus.getDefault().unregister(this);
            if (event.resultCode == Activity.RESULT_OK) {
                startConnectServer();
            } else {
                if (stateCallbackResult != null) {
                    stateCallbackResult.callBack(6);
                }
            }
        }
    }

    private void startConnectServer() {
        // The service is built here if scanning never did it. Both paths share the same
        // mHandler-backed instance.
        if (null == mService) {
            mService = new BTService(context, mHandler);
            mService.start();
        }
        // Already connected to this address: reports 5 at once without reconnecting.
        if (getConnectState(currentConncetAddress).data.state == 0) {
            //已经链接，则表示是链接成功了，直接返回
            if (null != stateCallbackResult) {
                this.stateCallbackResult.callBack(5);
            }
        } else {
            // Drops any other connection first; passing null keeps the disconnect from reporting
            // codes 8 or 9.
            disconnectBluetooth(null);

            try {
                BluetoothDevice connectDevice = mBluetoothAdapter
                        .getRemoteDevice(currentConncetAddress);
                mService.connect(connectDevice);
            } catch (Exception e) {
                // A malformed address or a connect failure is logged and reported as 6.
                EsnLogger.d(TAG, e);
                if (null != stateCallbackResult) {
                    stateCallbackResult.callBack(6);
                }
            }
        }
    }
}
