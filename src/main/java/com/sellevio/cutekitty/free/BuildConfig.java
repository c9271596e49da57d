package com.sellevio.cutekitty.free;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.sellevio.cutekitty.free";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "5.3.5093";
  public static final int VERSION_CODE = 535093;
}
