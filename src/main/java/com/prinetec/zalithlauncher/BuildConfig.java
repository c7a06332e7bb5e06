package com.prinetec.zalithlauncher;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final String APPLICATION_ID = "com.clubz.launcher.debug";
    public static final boolean DEBUG = Boolean.parseBoolean("true");
    public static final String BUILD_TYPE = "debug";
    public static final String VERSION_NAME = "1.1.1-clubz (Zalith 2.8.2)-debug";
    public static final int VERSION_CODE = 3;
}
