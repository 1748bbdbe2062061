/*
 * Lazily created singleton that holds one ICordovaProvider and forwards web messages and
 * face-recognition requests to it. The provider sits in a concurrent map keyed by the interface's
 * class name and is registered through the chainable register method. Each forwarding method looks
 * it up on every call and does nothing when none is set. Results come back only through the
 * supplied ICallback, so with no provider the callback is never invoked.
 */
package com.galnovex.cysatec.base.esn.inject;

import android.content.Intent;

import com.galnovex.cysatec.base.esn.interfaces.ICallback;
import com.galnovex.cysatec.base.esn.vo.FaceRecogResult;
import com.galnovex.cysatec.base.esn.vo.YActivityResult;

import java.util.concurrent.ConcurrentHashMap;

public class CordovaInjectManager {

    private static CordovaInjectManager instance = null;
    private ConcurrentHashMap<String, Object> providers;

    private CordovaInjectManager() {
        providers = new ConcurrentHashMap<>();
    }

    public static CordovaInjectManager getInstance() {
        if (instance == null) {
            synchronized (CordovaInjectManager.class) {
                if (instance == null)
                    instance = new CordovaInjectManager();
            }
        }

        return instance;
    }

    public CordovaInjectManager registerCordovaProvider(ICordovaProvider provider) {
        // A later registration overwrites the earlier provider under the same key.
        registerProvider(ICordovaProvider.class.getName(), provider);
        return this;
    }

    public ICordovaProvider getCordovaProvider() {
        return (ICordovaProvider) providers.get(ICordovaProvider.class.getName());

    }

    public void webToSummer(String msg) {
        if (getCordovaProvider() != null) {
            getCordovaProvider().webToSummer(msg);
        }
    }

    public void faceRecognition(ICallback<Intent> callback) {
        if (getCordovaProvider() != null) {
            getCordovaProvider().faceRecognition(callback);
        }
    }

    /**
     * Hands a face-recognition activity result to the provider, which reports a FaceRecogResult
     * through the callback.
     */
    public void onYhrFaceRecogResult(YActivityResult activityResult, ICallback<FaceRecogResult> callback) {
        if (getCordovaProvider() != null) {
            getCordovaProvider().onYhrFaceRecogResult(activityResult, callback);
        }
    }

    public interface ICordovaProvider {

        void webToSummer(String msg);

        void faceRecognition(ICallback<Intent> callback);

        void onYhrFaceRecogResult(YActivityResult resultEvent, ICallback<FaceRecogResult> callback);

    }

    private void registerProvider(String name, Object obj) {
        providers.put(name, obj);
    }
}
