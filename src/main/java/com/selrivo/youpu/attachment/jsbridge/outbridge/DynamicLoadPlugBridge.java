/*
 * Lets a web page call a native plugin by key and method name. Plugin entries are parsed from the
 * activity's configuration through ConfigXmlParser, and the entry whose service matches
 * pluginClassKey is looked up. Its class is then created by reflection and, if it implements
 * IApiPlugInvoker, its call method gets the method name, the full JSON and the activity. The
 * plugin's asynchronous result is passed on as code 0 or 1 with the result JSON as a string. Every
 * failure to find or create the plugin ends in code 1.
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.selrivo.plugin.ConfigXmlParser;
import com.selrivo.plugin.IApiPlugInvoker;
import com.selrivo.plugin.IApiPlugInvokerCallback;
import com.selrivo.plugin.PlugEntry;
import com.selrivo.plugin.PlugInvokerParameter;
import com.selrivo.youpu.attachment.IWebBrowser;
import com.selrivo.youpu.attachment.jsbridge.JsBridgeModel;
import com.galnovex.cysatec.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.cysatec.base.esn.log.EsnLogger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 动态加载插件
 * 
 */
public class DynamicLoadPlugBridge extends JsBridgeModel {

    /** log tag */
    private String TAG = DynamicLoadPlugBridge.class.getSimpleName();

    public DynamicLoadPlugBridge(WVJBWebViewClient.WVJBResponseCallback callback) {
        super(callback);
    }

    @Override
    public void excuteFunction(IWebBrowser fragment, JSONObject json) {

        // Here, missing input returns without any callback, so the page gets no reply at all.
        if (fragment == null || callback == null || json == null) {
            return;
        }

        String pluginClassKey = json.optString("pluginClassKey");
        String pluginMethodName = json.optString("pluginMethodName");
        if (TextUtils.isEmpty(pluginClassKey)) {
            callback("400", "参数不合法", null);
            return;
        }

        if (TextUtils.isEmpty(pluginMethodName)) {
            callback("400", "参数不合法", null);
            return;
        }

        // The map is rebuilt and the configuration parsed again on every call; nothing is cached
        // between requests.
        HashMap<String, PlugEntry> plugEntries = new HashMap<>();
        ConfigXmlParser configXmlParser = new ConfigXmlParser(plugEntries);
        Activity activity = fragment.getActivity();
        if (activity != null) {
            configXmlParser.parse(activity);
            PlugEntry plugEntry = getPlugFromName(plugEntries, pluginClassKey);
            if (plugEntry == null) {
                callback("1", "找不见这个插件", null);
                return;
            }
            
            try {
            	// The class needs an accessible no-argument constructor; if it lacks one,
            	// newInstance throws and the exception falls into the catch below.
            	Class<?> c = Class.forName(plugEntry.pluginClass);
	            if (c != null) {
	            	Object obj = c.newInstance();
	            	if (obj instanceof IApiPlugInvoker) {
	                    IApiPlugInvoker apiPlugInvoker = (IApiPlugInvoker)obj; 
	                    PlugInvokerParameter parameters  = new PlugInvokerParameter(json, activity);
	                    apiPlugInvoker.call(pluginMethodName, parameters, new IApiPlugInvokerCallback() {
	                    	@Override
	                        public void onResult(int result, JSONObject jsonObject) {
	                            String response = "";
	                            if (jsonObject != null) {
	                                response = jsonObject.toString();
	                            }
	                            // Any nonzero plugin result is reported as code 1 with the same
	                            // not-found message, but it still carries the plugin's response
	                            // string.
	                            if (result == 0) {
	                                callback("0", null, response);
	                            } else {
	                                callback("1", "找不见这个插件", response);
	                            }
	                        }
	            		});
	            		// Returning here skips the failure callback below, so from this point the
	            		// plugin must answer through onResult.
	            		return;
	            		
	            	}
	            }
            }catch (Exception e) {
            	EsnLogger.e(TAG, e);
            }
            
            // Reached when the class does not implement IApiPlugInvoker or when any reflection
            // step threw.
            callback("1", "找不见这个插件", null);
            
            
        } else {
            callback("1", "找不见这个插件", null);
        }

    }
    /**
     * Linear scan that compares serviceName with each entry's service field, not with the map key.
     * It returns the first match in HashMap iteration order, or null if nothing matches.
     */
    private PlugEntry getPlugFromName(HashMap<String, PlugEntry> hashMap, String serviceName) {
        PlugEntry foundEntry = null;
        for (Map.Entry<String, PlugEntry> entry : hashMap.entrySet()) {
            if (entry.getValue() != null) {
                if (serviceName.equals(entry.getValue().service)) {
                    foundEntry = entry.getValue();
                    break;
                }
            }
        }

        return foundEntry;
    }

    @Override
    public void activityResult(int requestCode, int resultCode, Intent data) {
        

    }

    @Override
    public void release() {
        
    }
}
