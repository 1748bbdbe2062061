/*
 * Builds voice, share, JavaScript-bridge, bridge-manager and download-listener objects by loading
 * classes from fixed names through reflection, so callers see only interface or base types. Every
 * factory follows the same steps: Class.forName, a public constructor looked up by exact parameter
 * types, newInstance, then a cast. Any failure along the way is caught, printed and turned into a
 * null result, so callers must null-check. Such failures include a missing class or constructor,
 * an exception thrown by the constructor, or a failed cast. The only mutable shared state is the
 * static flag set by initIflytek, and no method here needs another to run first.
 */
package com.selrivo.youpu.manager;

import android.content.Context;
import android.content.Intent;
import android.webkit.DownloadListener;

import com.selrivo.youpu.attachment.jsbridge.IJsBridgeManager;
import com.selrivo.youpu.attachment.jsbridge.JsBridgeModel;
import com.galnovex.cysatec.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.cysatec.base.esn.util.plugreflex.IVoiceRecognize;

import java.lang.reflect.Method;

public class PlugManager {

    public static final String TAG = "PlugManager";

    /**
     * Starts false and becomes true only once initIflytek has found and invoked its method without
     * an exception; nothing here sets it back to false.
     */
    public static boolean isIflytekPlugExist = false;

    /**
     * Returns a new voice-recognizer instance built with the given context. Returns null when the
     * class or its public Context constructor cannot be found, or the object does not implement
     * IVoiceRecognize.
     */
    public static IVoiceRecognize getVoiceRecognize(Context context) {
        IVoiceRecognize voiceRecognize = null;
        try {
            Class<?> clazz = Class.forName("com.galnovex.cysatec.base.esn.util.VoiceRecognize");
            if (clazz != null) {
                // getConstructor only finds a public constructor whose single parameter type is
                // exactly Context; an exception thrown inside that constructor arrives wrapped in
                // InvocationTargetException and is caught below as well.
                Object obj = clazz.getConstructor(Context.class).newInstance(context);
                if(obj != null){
                    voiceRecognize = (IVoiceRecognize) obj;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return voiceRecognize;
    }

    /**
     * Calls a static no-argument method on the voice manager class by reflection and records
     * success in isIflytekPlugExist; on any failure the exception is printed and the flag keeps
     * its previous value.
     */
    public static void initIflytek() {
        try {
            Class<?> clazz = Class.forName("com.galnovex.cysatec.base.esn.util.IflytekManage");
            if (clazz != null) {
                // getDeclaredMethod looks only at methods declared on that class itself, not
                // inherited ones; a NoSuchMethodException jumps to the catch with the flag
                // untouched.
                Method method = clazz.getDeclaredMethod("initIflytek");
                if (method != null) {
                    // Passing null as the receiver works only for a static method; for an instance
                    // method invoke throws NullPointerException, which the catch absorbs.
                    method.invoke(null);
                    // Reached only when invoke returned normally, so an exception thrown inside
                    // the target method also leaves the flag unchanged.
                    isIflytekPlugExist = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Forwards an activity result to the share helper class by reflection; nothing is returned,
     * and failures are only printed.
     */
    public static void qqActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            Class<?> clazz = Class.forName("com.galnovex.cysatec.base.esn.share.SocialShareUtil");
            // The method below is invoked on a new instance created for this call, not on a shared
            // one; Class.newInstance needs an accessible no-argument constructor.
            Object obj = clazz.newInstance();
            // The lookup uses int.class, so the target must declare primitive int parameters, not
            // Integer; the boxed arguments passed to invoke are unboxed to match.
            Method method = clazz.getDeclaredMethod("qqActivityResult", int.class, int.class, Intent.class);
            method.invoke(obj, requestCode, resultCode, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Generic bridge factory that loads any class by name and constructs it with the response
     * callback. The two payment getters at the end delegate here, while the other bridge getters
     * repeat the same steps inline with fixed class names.
     */
    public static JsBridgeModel getBridge(String className, WVJBWebViewClient.WVJBResponseCallback responseCallback) {
        JsBridgeModel bridgeModel = null;
        try {
            Class<?> clazz = Class.forName(className);
            if (clazz != null) {
                // Requires a public constructor taking exactly one WVJBResponseCallback; the
                // caller's callback object is passed straight into the new bridge.
                Object obj = clazz.getConstructor(WVJBWebViewClient.WVJBResponseCallback.class).newInstance(responseCallback);
                if(obj != null){
                    // If the class does not extend JsBridgeModel the cast throws
                    // ClassCastException, which is caught below, so the method returns null
                    // instead of failing.
                    bridgeModel = (JsBridgeModel) obj;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bridgeModel;
    }

    /**
     * Builds the share-with-type bridge with the same constructor-and-cast steps as getBridge;
     * returns null on any failure.
     */
    public static JsBridgeModel getShareWithTypeBridge(WVJBWebViewClient.WVJBResponseCallback responseCallback) {
        JsBridgeModel bridgeModel = null;
        try {
            Class<?> clazz = Class.forName("com.selrivo.youpu.attachment.jsbridge.outbridge.ShareWithTypeBridge");
            if (clazz != null) {
                Object obj = clazz.getConstructor(WVJBWebViewClient.WVJBResponseCallback.class).newInstance(responseCallback);
                if(obj != null){
                    bridgeModel = (JsBridgeModel) obj;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bridgeModel;
    }

    /**
     * Same pattern for the start-scan bridge; a null result means loading, constructing or casting
     * the class failed.
     */
    public static JsBridgeModel getStartPDAScanBridge(WVJBWebViewClient.WVJBResponseCallback responseCallback) {
        JsBridgeModel bridgeModel = null;
        try {
            Class<?> clazz = Class.forName("com.selrivo.youpu.attachment.jsbridge.outbridge.StartPDAScanBridge");
            if (clazz != null) {
                Object obj = clazz.getConstructor(WVJBWebViewClient.WVJBResponseCallback.class).newInstance(responseCallback);
                if(obj != null){
                    bridgeModel = (JsBridgeModel) obj;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bridgeModel;
    }

    /**
     * Stop-scan counterpart of the getter above, with identical failure handling.
     */
    public static JsBridgeModel getStopPDAScanBridge(WVJBWebViewClient.WVJBResponseCallback responseCallback) {
        JsBridgeModel bridgeModel = null;
        try {
            Class<?> clazz = Class.forName("com.selrivo.youpu.attachment.jsbridge.outbridge.StopPDAScanBridge");
            if (clazz != null) {
                Object obj = clazz.getConstructor(WVJBWebViewClient.WVJBResponseCallback.class).newInstance(responseCallback);
                if(obj != null){
                    bridgeModel = (JsBridgeModel) obj;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bridgeModel;
    }

    /**
     * Same steps for the temporary start-scan bridge class.
     */
    public static JsBridgeModel getStartTempPDAScanBridge(WVJBWebViewClient.WVJBResponseCallback responseCallback) {
        JsBridgeModel bridgeModel = null;
        try {
            Class<?> clazz = Class.forName("com.selrivo.youpu.attachment.jsbridge.outbridge.StartTempPDAScanBridge");
            if (clazz != null) {
                Object obj = clazz.getConstructor(WVJBWebViewClient.WVJBResponseCallback.class).newInstance(responseCallback);
                if(obj != null){
                    bridgeModel = (JsBridgeModel) obj;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bridgeModel;
    }

    /**
     * Same steps for the temporary stop-scan bridge class.
     */
    public static JsBridgeModel getStopTempPDAScanBridge(WVJBWebViewClient.WVJBResponseCallback responseCallback) {
        JsBridgeModel bridgeModel = null;
        try {
            Class<?> clazz = Class.forName("com.selrivo.youpu.attachment.jsbridge.outbridge.StopTempPDAScanBridge");
            if (clazz != null) {
                Object obj = clazz.getConstructor(WVJBWebViewClient.WVJBResponseCallback.class).newInstance(responseCallback);
                if(obj != null){
                    bridgeModel = (JsBridgeModel) obj;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bridgeModel;
    }

    /**
     * Same steps for the location-info bridge class.
     */
    public static JsBridgeModel getGetLocationInfoBridge(WVJBWebViewClient.WVJBResponseCallback responseCallback) {
        JsBridgeModel bridgeModel = null;
        try {
            Class<?> clazz = Class.forName("com.selrivo.youpu.attachment.jsbridge.outbridge.GetLocationInfoBridge");
            if (clazz != null) {
                Object obj = clazz.getConstructor(WVJBWebViewClient.WVJBResponseCallback.class).newInstance(responseCallback);
                if(obj != null){
                    bridgeModel = (JsBridgeModel) obj;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bridgeModel;
    }

    /**
     * Same steps for the choose-map bridge class.
     */
    public static JsBridgeModel getChooseMapBridge(WVJBWebViewClient.WVJBResponseCallback responseCallback) {
        JsBridgeModel bridgeModel = null;
        try {
            Class<?> clazz = Class.forName("com.selrivo.youpu.attachment.jsbridge.outbridge.ChooseMapBridge");
            if (clazz != null) {
                Object obj = clazz.getConstructor(WVJBWebViewClient.WVJBResponseCallback.class).newInstance(responseCallback);
                if(obj != null){
                    bridgeModel = (JsBridgeModel) obj;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bridgeModel;
    }

    /**
     * Same steps for the mark-map-and-navigation bridge class.
     */
    public static JsBridgeModel getMarkMapAndNavigationBridge(WVJBWebViewClient.WVJBResponseCallback responseCallback) {
        JsBridgeModel bridgeModel = null;
        try {
            Class<?> clazz = Class.forName("com.selrivo.youpu.attachment.jsbridge.outbridge.MarkMapAndNavigationBridge");
            if (clazz != null) {
                Object obj = clazz.getConstructor(WVJBWebViewClient.WVJBResponseCallback.class).newInstance(responseCallback);
                if(obj != null){
                    bridgeModel = (JsBridgeModel) obj;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bridgeModel;
    }

    /**
     * Same steps for the continuous-location start bridge; its stop and get counterparts follow
     * with the same handling.
     */
    public static JsBridgeModel getContinuousLocationStartBridge(WVJBWebViewClient.WVJBResponseCallback responseCallback) {
        JsBridgeModel bridgeModel = null;
        try {
            Class<?> clazz = Class.forName("com.selrivo.youpu.attachment.jsbridge.outbridge.ContinuousLocationStartBridge");
            if (clazz != null) {
                Object obj = clazz.getConstructor(WVJBWebViewClient.WVJBResponseCallback.class).newInstance(responseCallback);
                if(obj != null){
                    bridgeModel = (JsBridgeModel) obj;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bridgeModel;
    }

    public static JsBridgeModel getContinuousLocationStopBridge(WVJBWebViewClient.WVJBResponseCallback responseCallback) {
        JsBridgeModel bridgeModel = null;
        try {
            Class<?> clazz = Class.forName("com.selrivo.youpu.attachment.jsbridge.outbridge.ContinuousLocationStopBridge");
            if (clazz != null) {
                Object obj = clazz.getConstructor(WVJBWebViewClient.WVJBResponseCallback.class).newInstance(responseCallback);
                if(obj != null){
                    bridgeModel = (JsBridgeModel) obj;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bridgeModel;
    }

    public static JsBridgeModel getContinuousLocationGetBridge(WVJBWebViewClient.WVJBResponseCallback responseCallback) {
        JsBridgeModel bridgeModel = null;
        try {
            Class<?> clazz = Class.forName("com.selrivo.youpu.attachment.jsbridge.outbridge.ContinuousLocationGetBridge");
            if (clazz != null) {
                Object obj = clazz.getConstructor(WVJBWebViewClient.WVJBResponseCallback.class).newInstance(responseCallback);
                if(obj != null){
                    bridgeModel = (JsBridgeModel) obj;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bridgeModel;
    }

    /**
     * Creates the bridge manager through its public no-argument constructor; returns null if the
     * class is missing or does not implement IJsBridgeManager.
     */
    public static IJsBridgeManager getIJsBridgeManager(Context context) {
        IJsBridgeManager bridgeManager = null;
        try {
            Class<?> clazz = Class.forName("com.selrivo.youpu.attachment.jsbridge.JsBridgeManager");
            if (clazz != null) {
                Object obj = clazz.getConstructor().newInstance();
                if(obj != null){
                    bridgeManager = (IJsBridgeManager) obj;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bridgeManager;
    }

    /**
     * Returns a new DownloadListener from a public no-argument constructor, or null if the class
     * is missing or does not implement DownloadListener.
     */
    public static DownloadListener getDownloadListener() {
        DownloadListener downloadListener = null;
        try {
            Class<?> clazz = Class.forName("com.selrivo.youpu.attachment.ESNDownloadListner");
            if (clazz != null) {
                Object obj = clazz.getConstructor().newInstance();
                if(obj != null){
                    downloadListener = (DownloadListener) obj;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return downloadListener;
    }

    /**
     * Same callback-constructor steps for the RFID connect bridge.
     */
    public static JsBridgeModel getRfidConnectBridge(WVJBWebViewClient.WVJBResponseCallback responseCallback) {
        JsBridgeModel bridgeModel = null;
        try {
            Class<?> clazz = Class.forName("com.selrivo.youpu.attachment.jsbridge.outbridge.RFIDConnectBridge");
            if (clazz != null) {
                Object obj = clazz.getConstructor(WVJBWebViewClient.WVJBResponseCallback.class).newInstance(responseCallback);
                if(obj != null){
                    bridgeModel = (JsBridgeModel) obj;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bridgeModel;
    }

    /**
     * Same steps for the RFID disconnect bridge.
     */
    public static JsBridgeModel getRfidDisconnectBridge(WVJBWebViewClient.WVJBResponseCallback responseCallback) {
        JsBridgeModel bridgeModel = null;
        try {
            Class<?> clazz = Class.forName("com.selrivo.youpu.attachment.jsbridge.outbridge.RFIDDisconnectBridge");
            if (clazz != null) {
                Object obj = clazz.getConstructor(WVJBWebViewClient.WVJBResponseCallback.class).newInstance(responseCallback);
                if(obj != null){
                    bridgeModel = (JsBridgeModel) obj;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bridgeModel;
    }

    /**
     * Same steps for the translate-voice bridge.
     */
    public static JsBridgeModel getTranslateVoiceBridge(WVJBWebViewClient.WVJBResponseCallback responseCallback) {
        JsBridgeModel bridgeModel = null;
        try {
            Class<?> clazz = Class.forName("com.selrivo.youpu.attachment.jsbridge.outbridge.TranslateVoiceBridge");
            if (clazz != null) {
                Object obj = clazz.getConstructor(WVJBWebViewClient.WVJBResponseCallback.class).newInstance(responseCallback);
                if(obj != null){
                    bridgeModel = (JsBridgeModel) obj;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bridgeModel;
    }

    /**
     * Unlike the getters above, this one delegates to getBridge, with the same null-on-failure
     * result.
     */
    public static JsBridgeModel getAlipayPaymentBridge(WVJBWebViewClient.WVJBResponseCallback responseCallback) {
        return getBridge("com.selrivo.youpu.attachment.jsbridge.outbridge.AlipayPaymentBridge", responseCallback);
    }

    /**
     * Same delegation as the Alipay getter, with its own class name.
     */
    public static JsBridgeModel getWXPayPaymentBridge(WVJBWebViewClient.WVJBResponseCallback responseCallback) {
        return getBridge("com.selrivo.youpu.attachment.jsbridge.outbridge.WXPayPaymentBridge", responseCallback);
    }
}
