package com.prinetro.fire233;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.jiaotu.snbqt.mi";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "snbqt";
  public static final int VERSION_CODE = 20240312;
  public static final String VERSION_NAME = "20240312_1.0.0";
}
