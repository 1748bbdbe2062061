/*
 * Reads the "java.vm.version" system property and hands it to isVmMultidexCapable, which parses
 * the leading major.minor numbers and compares them with the 2.1 threshold; a missing, unparseable
 * or out-of-range string counts as not capable.
 */
package com.selrivo.youpu.manager;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Tells whether the running VM loads secondary dex files by itself. ART (VM version 2.1 and later)
 * does; Dalvik needs androidx.multidex to extract and install them, which can take long enough on
 * first start that the app shows InitActivity in its ":init" process meanwhile.
 */
public class MultiDexManager {

    private static final int VM_WITH_MULTIDEX_VERSION_MAJOR = 2;
    private static final int VM_WITH_MULTIDEX_VERSION_MINOR = 1;
    /**
     * Matches "major.minor" with an optional third part; lookingAt anchors the match only at the
     * start, so trailing text such as "2.1.0-extra" is accepted.
     */
    private static final Pattern VERSION = Pattern.compile("(\\d+)\\.(\\d+)(\\.\\d+)?");

    private MultiDexManager() {
    }

    /** True when the VM's version ("java.vm.version") is 2.1 or later. */
    public static boolean isSupportMultiDex() {
        return isVmMultidexCapable(System.getProperty("java.vm.version"));
    }

    /**
     * Package-visible so any string can be checked. Examples: "2.1.0" gives true, "3.0" true,
     * "1.6.0" false, "2" false because it has no minor part.
     */
    static boolean isVmMultidexCapable(String versionString) {
        if (versionString == null) {
            return false;
        }
        Matcher matcher = VERSION.matcher(versionString.trim());
        if (!matcher.lookingAt()) {
            return false;
        }
        try {
            int major = Integer.parseInt(matcher.group(1));
            int minor = Integer.parseInt(matcher.group(2));
            return major > VM_WITH_MULTIDEX_VERSION_MAJOR
                    || (major == VM_WITH_MULTIDEX_VERSION_MAJOR && minor >= VM_WITH_MULTIDEX_VERSION_MINOR);
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
