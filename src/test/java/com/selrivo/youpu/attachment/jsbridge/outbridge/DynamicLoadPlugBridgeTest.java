/*
 * Sends customPlugin from a page and checks its answers. A known plugin key with a method name
 * runs and returns data whose msg is ok. An unknown key answers 1 with an error description, and a
 * missing method name answers 400.
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge;

import static org.junit.Assert.assertEquals;

import com.selrivo.youpu.testing.PageBridge;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** customPlugin from a page: the plug-in list that ships with the app names the invoker to run. */
@RunWith(RobolectricTestRunner.class)
public class DynamicLoadPlugBridgeTest {

    @Test
    public void customPluginRunsTheNamedInvokerAndAnswersThePage() throws Exception {
        PageBridge page = PageBridge.open("file:///android_asset/www/index.html");

        JSONObject answer = page.send("customPlugin", new JSONObject()
                .put("pluginClassKey", "DemoApiInvoker").put("pluginMethodName", "MainGo"));

        assertEquals("0", answer.getString("error_code"));
        // data arrives as a JSON string, so it is parsed again before msg is read.
        assertEquals("ok", new JSONObject(answer.getString("data")).getString("msg"));
    }

    @Test
    public void unknownOrIncompleteRequestsAnswerTheError() throws Exception {
        PageBridge page = PageBridge.open("file:///android_asset/www/index.html");

        JSONObject unknown = page.send("customPlugin", new JSONObject()
                .put("pluginClassKey", "NoSuchInvoker").put("pluginMethodName", "MainGo"));
        assertEquals("1", unknown.getString("error_code"));
        assertEquals("找不见这个插件", unknown.getString("error_description"));

        // Only the method name is left out; the key is valid, so the 400 comes from the missing
        // field and not from the plugin lookup.
        JSONObject noMethod = page.send("customPlugin", new JSONObject().put("pluginClassKey", "DemoApiInvoker"));
        assertEquals("400", noMethod.getString("error_code"));
        assertEquals("参数不合法", noMethod.getString("error_description"));
    }
}
