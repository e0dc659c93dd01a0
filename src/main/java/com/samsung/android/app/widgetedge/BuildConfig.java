package com.samsung.android.app.widgetedge;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.samsung.android.app.widgetedge";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "2.0.10";
  public static final int VERSION_CODE = 201000000;
}
