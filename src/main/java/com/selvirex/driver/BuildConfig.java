package com.selvirex.driver;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
public static final boolean DEBUG = false;
public static final String APPLICATION_ID = "com.selvirex.driver";
public static final String BUILD_TYPE = "release";
public static final String VERSION_NAME = "2.1.7";
// Field from default config.
public static final int VERSION_CODE = 3;
}
