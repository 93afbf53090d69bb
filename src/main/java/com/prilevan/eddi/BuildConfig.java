package com.prilevan.eddi;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.prilevan.eddi";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "pro";
  public static final int VERSION_CODE = 11;
  public static final String VERSION_NAME = "1.0.6";
  public static final String hostKey = "PRO";
  public static final boolean isCanChangeEvn = false;
  public static final boolean isShowEvn = false;
}
