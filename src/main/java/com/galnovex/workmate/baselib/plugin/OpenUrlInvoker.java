/*
 * Opens the request's "url" parameter in whatever app handles it, using ACTION_VIEW from the
 * application context. It ignores the method name and never calls the callback, whether it
 * succeeds or fails.
 */
package com.galnovex.workmate.baselib.plugin;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.selrivo.plugin.IApiPlugInvoker;
import com.selrivo.plugin.IApiPlugInvokerCallback;
import com.selrivo.plugin.PlugInvokerParameter;
import com.galnovex.cysatec.base.esn.ESNBaseApplication;

/**
 * 插件
 * "openSchema"（url）
 */
public class OpenUrlInvoker implements IApiPlugInvoker {

    @Override
    public void call(String s, PlugInvokerParameter plugInvokerParameter, IApiPlugInvokerCallback iApiPlugInvokerCallback) {
        String url = plugInvokerParameter.getStr("url");
        // A missing url returns silently and the page is not notified.
        if (url == null) {
            return;
        }
        Intent intent = new Intent();
        // NEW_TASK is required because the intent starts from the application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.parse(url));
        intent.setAction(Intent.ACTION_VIEW);
        try {
            ESNBaseApplication.getContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
