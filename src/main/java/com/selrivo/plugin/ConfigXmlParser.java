/*
 * Turns the app's config.xml resource into PlugEntry objects stored in a map the caller supplies.
 * parse(Context) finds the resource id, then the private parse walks the pull-parser events. A
 * feature start tag records the feature's name, an android-package param inside it records the
 * class, and the feature's end tag stores the pair when both are non-empty. The two fields carry
 * this state from one event to the next, so one instance must not parse two documents at the same
 * time.
 */
package com.selrivo.plugin;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.text.TextUtils;
import android.util.Log;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.Map;

/**
 * Reads the plug-in list that ships with the app, res/xml/config.xml:
 * <pre>
 * &lt;widget&gt;
 *     &lt;feature name="DemoApiInvoker"&gt;
 *         &lt;param name="android-package" value="com.galnovex.mtl.DemoApiInvoker" /&gt;
 *     &lt;/feature&gt;
 * &lt;/widget&gt;
 * </pre>
 * Each feature becomes a {@link PlugEntry} (service = the feature name, pluginClass = the
 * android-package value), put into the map given to the constructor under its service name.
 */
public class ConfigXmlParser {

    private static final String TAG = "ConfigXmlParser";

    private static final String TAG_FEATURE = "feature";
    private static final String TAG_PARAM = "param";
    private static final String ATTR_NAME = "name";
    private static final String ATTR_VALUE = "value";
    private static final String PARAM_PACKAGE = "android-package";

    /**
     * The caller's map, filled in place; a later feature with the same name replaces the earlier
     * entry.
     */
    private final Map<String, PlugEntry> pluginEntries;

    /**
     * Name of the feature being read; null outside a feature, and the gate that makes param tags
     * count.
     */
    private String service;
    private String pluginClass;

    public ConfigXmlParser(Map<String, PlugEntry> pluginEntries) {
        this.pluginEntries = pluginEntries;
    }

    /**
     * Parses res/xml/config.xml of the app; logs and does nothing when the app has none.
     */
    public void parse(Context context) {
        // getIdentifier returns 0 when no such resource exists.
        int id = context.getResources().getIdentifier("config", "xml", context.getPackageName());
        if (id == 0) {
            // The R class may live in the package of the activity rather than the application id.
            Package pkg = context.getClass().getPackage();
            if (pkg != null) {
                id = context.getResources().getIdentifier("config", "xml", pkg.getName());
            }
        }
        if (id == 0) {
            Log.e(TAG, "res/xml/config.xml is missing");
            return;
        }
        // The parser is closed in finally, even when parsing stops early.
        XmlResourceParser xml = context.getResources().getXml(id);
        try {
            parse(xml);
        } finally {
            xml.close();
        }
    }

    /**
     * Parses a plug-in config from a parser positioned before the document.
     */
    private void parse(XmlPullParser xml) {
        // Reset so that state left over from an earlier, aborted parse cannot attach to the first
        // feature.
        service = null;
        pluginClass = null;
        try {
            int eventType = xml.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    handleStartTag(xml);
                } else if (eventType == XmlPullParser.END_TAG) {
                    handleEndTag(xml);
                }
                eventType = xml.next();
            }
        } catch (XmlPullParserException | IOException e) {
            // A malformed document stops parsing here; features completed before the error stay in
            // the map.
            Log.e(TAG, "bad plug-in config", e);
        }
    }

    private void handleStartTag(XmlPullParser xml) {
        String name = xml.getName();
        if (TAG_FEATURE.equals(name)) {
            service = xml.getAttributeValue(null, ATTR_NAME);
            pluginClass = null;
        } else if (TAG_PARAM.equals(name) && service != null) {
            if (PARAM_PACKAGE.equals(xml.getAttributeValue(null, ATTR_NAME))) {
                pluginClass = xml.getAttributeValue(null, ATTR_VALUE);
            }
        }
    }

    private void handleEndTag(XmlPullParser xml) {
        if (TAG_FEATURE.equals(xml.getName())) {
            // A feature lacking a name or a class is skipped without a log.
            if (!TextUtils.isEmpty(service) && !TextUtils.isEmpty(pluginClass)) {
                pluginEntries.put(service, new PlugEntry(service, pluginClass));
            }
            service = null;
            pluginClass = null;
        }
    }
}
