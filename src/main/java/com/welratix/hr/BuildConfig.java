package com.welratix.hr;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.welratix.app";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 22;
  public static final String VERSION_NAME = "1.8.2";
  public static final String API_BASE_URL = "https://hr.portal.example/api/v2/";
  public static final boolean PLAY_STORE = false;
}
