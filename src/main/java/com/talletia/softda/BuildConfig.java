package com.talletia.softda;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.talletia.softda";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "ctyun";
  public static final String FLAVOR_env_country = "ctyun";
  public static final int VERSION_CODE = -1;
  public static final String VERSION_NAME = "";
}
