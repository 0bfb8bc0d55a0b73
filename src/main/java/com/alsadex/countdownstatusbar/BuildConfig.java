package com.alsadex.countdownstatusbar;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.alsadex.countdownstatusbar";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "2.0.7";
  public static final int VERSION_CODE = 207;
}
