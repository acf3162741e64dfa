package cn.com.talletia.account;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "cn.com.talletia.account";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "ctyun";
  public static final int VERSION_CODE = -1;
  public static final String VERSION_NAME = "";
  public static final String getAccountInfoUri_Prod = "https://api.example/account-bff/";
  public static final String getAccountInfoUri_Test = "http://systest.example:8888/account-bff/";
}
