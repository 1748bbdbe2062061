/*
 * Immutable pairing of a plug-in key with the name of the class that serves it; ConfigXmlParser
 * makes one from each complete feature in config.xml.
 */
package com.selrivo.plugin;

/**
 * One plug-in of the plug-in config: the key pages use (service) and the IApiPlugInvoker class
 * that serves it.
 */
public class PlugEntry {

    /** The key a page names (pluginClassKey). */
    public final String service;

    /** Fully qualified name of the IApiPlugInvoker class. */
    public final String pluginClass;

    public PlugEntry(String service, String pluginClass) {
        this.service = service;
        this.pluginClass = pluginClass;
    }
}
