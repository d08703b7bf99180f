package com.renvozo.smoothplus;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.renvozo.smoothplus";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "youyi";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
}
