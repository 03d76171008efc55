package cn.quavatro.push.xiaomi;

public final class BuildConfig {
  public static final boolean isDebug = false;
  public static final String applicationId = "cn.quavatro.push.xiaomi";
  public static final String buildType = "release";
}
