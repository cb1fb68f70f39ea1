package com.lannevio.hnxf;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.lannevio.hnxf";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 8;
  public static final String VERSION_NAME = "1.8";
  // Fields from build type: release
  public static final boolean LOG_DEBUG = false;
  public static final String DEFAULT_URL = "http://m.xfj.henan.gov.cn/ywdt/";
}
