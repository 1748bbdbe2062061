/*
 * Drives a repeating request and reply loop with one BLE sensor, with all timing done through a
 * main-looper Handler. startCheck registers the data listener and calls send, which arms a
 * response timeout and writes the command. Incoming chunks gather in a shared buffer, and
 * completeFrame turns them into a SensorData with parse, reports it and schedules the next send.
 * Every failure (write error, timeout, unparsable reply) calls stopCheckout before the abnormal
 * callback, so no further send or reading follows; the running flag and the order field are
 * checked first by every step.
 */
package com.alvatra.wsensor.expertcollect.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alvatra.wsensor.expertcollect.ClientManager;
import com.alvatra.wsensor.expertcollect.CollectedCallBack;
import com.alvatra.wsensor.expertcollect.entity.SenSorOrder;
import com.alvatra.wsensor.expertcollect.entity.Sensor;
import com.alvatra.wsensor.expertcollect.entity.SensorData;
import com.example.jardd.Constants;
import com.example.jardd.WaveParser;
import com.example.jardd.allinone.OG;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;

import java.io.ByteArrayOutputStream;

/**
 * Runs a collection on the bound sensor: builds the command with the protocol classes (OG), writes
 * it, gathers the reply and decodes it with WaveParser into {@link SensorData} for the callback.
 * Collection goes on (the command is sent again after each reading) until {@link #stopCheckout()}.
 * <p>
 * A reply to a single-value command (temperature, vibration value, rotation speed) comes in one
 * notification. A waveform comes in several; it is complete when the sensor has sent nothing more
 * for {@link #WAVE_FRAME_GAP_MS}.
 */
public class CollectionUtil {

    /**
     * Time stamp byte put in front of every command. The fixed commands for sensors other than
     * EWG01P carry a checksum that already counts 01 (e.g. 80610000E2), so it stays 01.
     */
    public static final String TIMESTAMP = "01";
    /** No reply in this time ends the collection with an error. */
    public static final long RESPONSE_TIMEOUT_MS = 5000;
    /** Silence that ends a waveform reply. */
    public static final long WAVE_FRAME_GAP_MS = 300;
    /** Pause between one reading and the next command. */
    public static final long COLLECT_INTERVAL_MS = 1000;
    /**
     * A value that fails the check is replaced by this one. For example, "abc", "5" and "1." all
     * become 0.95, while ".5" passes because the pattern allows no digits before the point.
     */
    private static final String DEFAULT_EMISSIVITY = "0.95";

    private final Context context;
    private final CollectedCallBack callBack;
    /**
     * Every Runnable here runs on the main looper, so sendRunnable, frameComplete and timeout
     * never run at the same time as each other.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Collects the chunks of the current reply. It is reset before each send, after each reading
     * and on stop, so bytes of one reply never join the next.
     */
    private final ByteArrayOutputStream frame = new ByteArrayOutputStream();

    private Sensor sensor;
    private SenSorOrder order;
    private boolean running;

    /**
     * Installed with setDataListener for the length of a collection. stopCheckout clears the
     * listener only while it is still this one, so a newer listener set by other code is left in
     * place.
     */
    private final ClientManager.DataListener dataListener = new ClientManager.DataListener() {
        @Override
        public void onData(byte[] value) {
            onChunk(value);
        }
    };

    private final Runnable sendRunnable = new Runnable() {
        @Override
        public void run() {
            send();
        }
    };

    private final Runnable frameComplete = new Runnable() {
        @Override
        public void run() {
            completeFrame();
        }
    };

    /**
     * Armed by every send and cleared when a frame completes or collection stops. The running
     * check keeps it from reporting once the collection has ended.
     */
    private final Runnable timeout = new Runnable() {
        @Override
        public void run() {
            if (running) {
                stopCheckout();
                callBack.onCollectAbnormal("传感器无响应");
            }
        }
    };

    public CollectionUtil(Context context, CollectedCallBack callBack) {
        this.context = context;
        this.callBack = callBack;
    }

    /** Rotation speed command (EWG01P). */
    public SenSorOrder getRevOrder(String sensorType) {
        return new SenSorOrder(SenSorOrder.Kind.REV, Constants.TYPE_REV, sensorType, OG.getRevOrder(TIMESTAMP));
    }

    /**
     * Temperature command; the emissivity counts for EWG01P only ("0" means 0.95, "1" the fixed
     * value), and anything else than a decimal like "0.95" is taken as 0.95.
     */
    public SenSorOrder getTmpOrder(String sensorType, String emissivity) {
        String e = emissivity == null ? "" : emissivity.trim();
        if (!"0".equals(e) && !"1".equals(e) && !e.matches("\\d*\\.\\d+")) {
            e = DEFAULT_EMISSIVITY;
        }
        return new SenSorOrder(SenSorOrder.Kind.TMP, Constants.TYPE_TMP, sensorType,
                OG.getTmpOrder(TIMESTAMP, sensorType == null ? "" : sensorType, e));
    }

    /**
     * One vibration value (effective/peak value) command.
     *
     * @param type one of the TYPE_ACCELERATION, TYPE_SPEED, TYPE_DISPLACEMENT keys
     */
    public SenSorOrder getVibOrder(String sensorType, String type, String limInterval) {
        return new SenSorOrder(SenSorOrder.Kind.VIB, type, sensorType, OG.getVibOrder(type, TIMESTAMP, limInterval));
    }

    /**
     * Waveform command.
     *
     * @param slnum number of lines asked for
     */
    public SenSorOrder getWaveOrder(String type, String limInterval, String slnum, String sensorType) {
        return new SenSorOrder(SenSorOrder.Kind.WAVE, type, sensorType,
                OG.getVibWaveOrder(type, TIMESTAMP, limInterval, slnum, sensorType == null ? "" : sensorType));
    }

    /**
     * Starts collecting with this command; a collection already running is replaced.
     */
    public void startCheck(Sensor sensor, SenSorOrder order) {
        // Stopping first clears any pending send, timeout and partial frame of an earlier run, so
        // calling startCheck twice never leaves two loops posting commands.
        stopCheckout();
        if (order == null || TextUtils.isEmpty(order.getOrder())) {
            callBack.onCollectAbnormal("不支持的采集类型");
            return;
        }
        this.sensor = sensor;
        this.order = order;
        running = true;
        // The listener is set before the first send, so even a fast reply reaches onChunk.
        ClientManager.getClientManager().setDataListener(dataListener);
        send();
    }

    /** Stops the collection; replies still on their way are dropped. */
    public void stopCheckout() {
        running = false;
        handler.removeCallbacks(sendRunnable);
        handler.removeCallbacks(frameComplete);
        handler.removeCallbacks(timeout);
        frame.reset();
        ClientManager manager = ClientManager.getClientManager();
        if (manager.getDataListener() == dataListener) {
            manager.setDataListener(null);
        }
    }

    public boolean isRunning() {
        return running;
    }

    private void send() {
        if (!running) {
            return;
        }
        frame.reset();
        // The order is captured so that a write result arriving after startCheck has switched to
        // another order is ignored by the order == sent check.
        final SenSorOrder sent = order;
        // A timeout is posted for each command and completeFrame removes it. If no complete reply
        // comes within five seconds, the collection stops with an error.
        handler.postDelayed(timeout, RESPONSE_TIMEOUT_MS);
        ClientManager.getClientManager().sendOrder(context, sent.getBytes(), new BleWriteResponse() {
            @Override
            public void onResponse(int code) {
                // Only a failed write of the current, still-running command ends the collection.
                // Success is not acted on here; the reply arrives through onChunk.
                if (code != com.inuker.bluetooth.library.Constants.REQUEST_SUCCESS && running && order == sent) {
                    stopCheckout();
                    callBack.onCollectAbnormal("采集指令发送失败");
                }
            }
        });
    }

    private void onChunk(byte[] value) {
        if (!running || value == null) {
            return;
        }
        frame.write(value, 0, value.length);
        // Waveform replies arrive over several notifications, so each chunk pushes completion back
        // by the gap. For example, chunks at 0, 100 and 250 ms complete the frame at 550 ms.
        // Single-value replies are decoded at once.
        if (order.isWave()) {
            handler.removeCallbacks(frameComplete);
            handler.postDelayed(frameComplete, WAVE_FRAME_GAP_MS);
        } else {
            completeFrame();
        }
    }

    private void completeFrame() {
        if (!running) {
            return;
        }
        // The timeout is cleared before decoding so a slow decode cannot trigger it; the next send
        // arms a fresh one.
        handler.removeCallbacks(timeout);
        byte[] bytes = frame.toByteArray();
        frame.reset();
        SensorData data;
        try {
            // A null sensor is treated as not ewg01p. Any RuntimeException from decoding ends the
            // collection rather than sending the same command again.
            data = parse(order, sensor != null && sensor.isEwg01p(), bytes);
        } catch (RuntimeException e) {
            stopCheckout();
            callBack.onCollectAbnormal("传感器数据无法解析");
            return;
        }
        // The next command is scheduled before the callback, so a callback that calls stopCheckout
        // also cancels it.
        handler.postDelayed(sendRunnable, COLLECT_INTERVAL_MS);
        callBack.informData(data);
    }

    /**
     * Decodes one complete reply to the command.
     */
    public static SensorData parse(SenSorOrder order, boolean ewg01p, byte[] bytes) {
        // Chooses the decoder by the order kind and, for VIB and WAVE, by the collection type. A
        // VIB type, or a non-ewg01p WAVE type, other than acceleration or speed is treated as
        // displacement, and an unknown kind falls to the waveform branch.
        String type = order.getCollectionType();
        switch (order.getKind()) {
            case TMP:
                String tmp = ewg01p ? WaveParser.parseTemperatureEwg01p(bytes) : WaveParser.parseTemperature(bytes);
                return new SensorData(new SensorData.TmpData("", tmp));
            case REV:
                return new SensorData(new SensorData.RevData("", WaveParser.parseRev(bytes)));
            case VIB:
                if (Constants.TYPE_ACCELERATION.equals(type)) {
                    return new SensorData(new SensorData.VibData("", WaveParser.parseAcceleration(bytes), null, null));
                } else if (Constants.TYPE_SPEED.equals(type)) {
                    return new SensorData(new SensorData.VibData("", null, WaveParser.parseSpeed(bytes), null));
                } else {
                    return new SensorData(new SensorData.VibData("", null, null, WaveParser.parseDisplacement(bytes)));
                }
            case WAVE:
            default:
                if (ewg01p) {
                    float[] wave = WaveParser.parseWaveEwg01p(type, bytes);
                    // header values of this reply: acceleration, speed, displacement, battery
                    float[] v = WaveParser.getLastValues();
                    // getLastValues is read right after parseWaveEwg01p, with no other parse in
                    // between. v[3] is truncated to an int for ele, and the three vibration values
                    // are kept as float text.
                    return new SensorData(new SensorData.VibWaveData(String.valueOf((int) v[3]), wave,
                            String.valueOf(v[0]), String.valueOf(v[1]), String.valueOf(v[2])));
                }
                float[] wave = WaveParser.parseWave(type, bytes);
                // The RMS is read from WaveParser right after parseWave and is stored only in the
                // field of the measured kind.
                String rms = String.valueOf(WaveParser.getRmsValue());
                if (Constants.TYPE_ACCELERATION.equals(type)) {
                    return new SensorData(new SensorData.VibWaveData("", wave, rms, null, null));
                } else if (Constants.TYPE_SPEED.equals(type)) {
                    return new SensorData(new SensorData.VibWaveData("", wave, null, rms, null));
                }
                return new SensorData(new SensorData.VibWaveData("", wave, null, null, rms));
        }
    }
}
