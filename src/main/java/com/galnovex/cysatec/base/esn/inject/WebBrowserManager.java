/*
 * Lazily created singleton that holds one WebBrowserProvider and forwards browser requests to it.
 * The provider sits in a concurrent map keyed by the interface's class name. Requests cover
 * opening the browser screen with a Bundle, asking whether a URL is a preload URL, and checking
 * whether preloading is needed for a module or deeplink. Each method looks the provider up per
 * call, and the void methods do nothing without one.
 */
package com.galnovex.cysatec.base.esn.inject;

import android.content.Context;
import android.os.Bundle;

import java.util.concurrent.ConcurrentHashMap;

public class WebBrowserManager {


    private static WebBrowserManager instance = null;

    private ConcurrentHashMap<String, Object> providers;

    private WebBrowserManager() {
        providers = new ConcurrentHashMap<String, Object>();
    }

    public static WebBrowserManager getInstance() {
        if (instance == null) {
            synchronized (WebBrowserManager.class) {
                if (instance == null) {
                    instance = new WebBrowserManager();
                }
            }
        }

        return instance;
    }

    public WebBrowserManager registerWebBrowserProvider(WebBrowserProvider provider) {
        registerProvider(WebBrowserProvider.class.getName(), provider);
        return this;
    }

    public WebBrowserProvider getWebBrowserProvider() {
        return (WebBrowserProvider) providers.get(WebBrowserProvider.class.getName());

    }

    public void startWebBrowserActivity(Context context, Bundle bundle) {
        if (getWebBrowserProvider() != null) {
            getWebBrowserProvider().startWebBrowserActivity(context, bundle);
        }
    }
    /**
     * With no provider registered this answers false, so every URL is treated as not a preload URL
     * until registration happens.
     */
    public boolean isMdfPreloadUrl(String  webUrl) {
        if (getWebBrowserProvider() != null) {
           return getWebBrowserProvider().isMdfPreloadUrl(webUrl );
        }
       return false;
    }

    /**
     * isFormSchame, moduleId and deeplink are passed to the provider unchanged; nothing is
     * validated here.
     */
    public  void checkNeedPreload(boolean isFormSchame, String moduleId ,String deeplink  ) {
        if (getWebBrowserProvider() != null) {
             getWebBrowserProvider().checkNeedPreload(isFormSchame,moduleId,deeplink  );
        }
    }

    public interface WebBrowserProvider {
        void startWebBrowserActivity(Context context, Bundle bundle);
        boolean isMdfPreloadUrl(String  webUrl);
        void  checkNeedPreload(boolean isFormSchame, String moduleId ,String deeplink   );
    }

    private void registerProvider(String name, Object obj) {
        providers.put(name, obj);
    }
}
