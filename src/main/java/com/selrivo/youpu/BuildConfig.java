package com.selrivo.youpu;

/**
 * Build constants of the application module, as the Android Gradle plugin would generate them
 * for a debug build. The Maven build has no such generator, so the file is kept by hand in step
 * with the manifest's package and the pom's version.
 */
public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean("true");
    public static final String APPLICATION_ID = "com.selrivo.youpu";
    public static final String BUILD_TYPE = "debug";
    public static final int VERSION_CODE = 1;
    public static final String VERSION_NAME = "1.0";
}
