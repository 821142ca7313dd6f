package com.quabelix;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.quabelix";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 3620;
  public static final String VERSION_NAME = "1.27.3620";
  public static final boolean IS_NEW_ARCHITECTURE_ENABLED = false;
}
