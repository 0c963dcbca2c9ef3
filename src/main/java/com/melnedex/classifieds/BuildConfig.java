package com.melnedex.classifieds;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.melnedex.classifieds";
  public static final String BUILD_TYPE = "release";
  public static final String API_URL = "https://www.melnedex.com/api/";
  public static final String BASE_URL = "https://www.melnedex.com/api";
  public static final String VERSION_NAME = "3.30.15";
  public static final int VERSION_CODE = 68;
}
