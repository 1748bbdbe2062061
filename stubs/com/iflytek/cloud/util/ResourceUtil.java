/*
 * Stand-in for the iFlytek speech SDK (MSC, package com.iflytek.cloud.util), which no registry
 * serves. Only the members the project calls.
 */
package com.iflytek.cloud.util;

import android.content.Context;
import android.content.res.AssetFileDescriptor;

import java.io.IOException;

/**
 * Builds the resource paths the engines take as parameters (e.g. ivw_res_path).
 */
public class ResourceUtil {

    public enum RESOURCE_TYPE {
        /** A file in the app's assets. */
        assets
    }

    private ResourceUtil() {
    }

    /**
     * For an asset: "fo|&lt;path&gt;|&lt;offset&gt;|&lt;length&gt;" (its place inside the package), or ""
     * when the asset does not exist or is stored compressed.
     */
    public static String generateResourcePath(Context context, RESOURCE_TYPE type, String path) {
        if (context == null || type != RESOURCE_TYPE.assets || path == null) {
            return "";
        }
        try (AssetFileDescriptor descriptor = context.getAssets().openFd(path)) {
            return "fo|" + path + "|" + descriptor.getStartOffset() + "|" + descriptor.getLength();
        } catch (IOException e) {
            return "";
        }
    }
}
