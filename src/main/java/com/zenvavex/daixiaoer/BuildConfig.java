package com.zenvavex.daixiaoer;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.zenvavex.shaybk";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "style18_shaybk";
  public static final int VERSION_CODE = 500;
  public static final String VERSION_NAME = "2.0.0";
  public static final String API_VERSION = "9";
  public static final String APP_TYPE = "shaybk";
}
