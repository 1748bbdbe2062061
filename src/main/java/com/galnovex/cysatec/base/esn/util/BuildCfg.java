/*
 * Holds process-wide build settings that init sets once at start and any thread can read; the
 * volatile fields make the values written by init visible to later readers.
 */
package com.galnovex.cysatec.base.esn.util;

/**
 * Build settings handed in by the application at start: the debug flag that turns the
 * fallback logging of {@link YYLog} on, and the flavour value.
 */
public class BuildCfg {

    private static volatile boolean sDebug = false;
    private static volatile String sFlavor = "";

    private BuildCfg() {
    }

    /**
     * @param debug  the application's BuildConfig.DEBUG
     * @param flavor flavour value of the build, kept as given
     */
    public static void init(boolean debug, String flavor) {
        sDebug = debug;
        // A null flavour is stored as an empty string, so readers never see null.
        sFlavor = flavor == null ? "" : flavor;
    }

    public static boolean isDebug() {
        return sDebug;
    }
}
