package cn.quavatro.push.oppo;

public final class BuildConfig {
  public static final boolean isDebug = false;
  public static final String applicationId = "cn.quavatro.push.oppo";
  public static final String buildType = "release";
}
