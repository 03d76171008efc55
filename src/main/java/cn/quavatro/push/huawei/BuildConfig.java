package cn.quavatro.push.huawei;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "cn.quavatro.push.huawei";
  public static final String BUILD_TYPE = "release";
}
