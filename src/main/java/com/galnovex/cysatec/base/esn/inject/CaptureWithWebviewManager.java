/*
 * Lazily created singleton that holds one scan provider and forwards QR-capture and custom-scan H5
 * requests to it. The provider is kept in a concurrent map keyed by the provider interface's class
 * name. Callers register an implementation once, then call the start methods. Until a provider is
 * registered, each start call does nothing.
 */
package com.galnovex.cysatec.base.esn.inject;

import android.content.Context;

import com.selrivo.youpu.vo.h5.ScanQrCodeBean;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 扫描二维码模块依赖的模块
 * WebView模块
 */


public class CaptureWithWebviewManager {

    private static CaptureWithWebviewManager instance = null;
    /**
     * Keyed by interface class name, so registering again replaces the earlier provider instead of
     * adding a second one.
     */
    private ConcurrentHashMap<String, Object> providers;

    private CaptureWithWebviewManager() {
        providers = new ConcurrentHashMap<>();
    }

    public static CaptureWithWebviewManager getInstance() {
        if (instance == null) {
            synchronized (CaptureWithWebviewManager.class) {
                // The second null check inside the lock keeps two threads that both saw null from
                // each creating an instance.
                if (instance == null)
                    instance = new CaptureWithWebviewManager();
            }
        }

        return instance;
    }

    public CaptureWithWebviewManager registerCaptureProvider(CaptureProvider provider) {
        registerProvider(CaptureProvider.class.getName(), provider);
        return this;
    }

    public CaptureProvider getCaptureProvider() {
        return (CaptureProvider) providers.get(CaptureProvider.class.getName());

    }

    public void startCaptureActivity(Context context, ScanQrCodeBean qrCodeBean) {
        // The provider is looked up again on each call, and with no provider the request is
        // dropped silently.
        if (getCaptureProvider() != null) {
            getCaptureProvider().startCaptureActivity(context, qrCodeBean);
        }
    }

    public void startCustomScanH5(Context context, String qrCodeUrl) {
        if (getCaptureProvider() != null) {
            getCaptureProvider().startCustomScanH5(context, qrCodeUrl);
        }
    }

    public interface CaptureProvider {

        void startCaptureActivity(Context context, ScanQrCodeBean qrCodeBean);

        void startCustomScanH5(Context context, String qrCodeUrl);
    }

    private void registerProvider(String name, Object obj) {
        providers.put(name, obj);
    }
}
