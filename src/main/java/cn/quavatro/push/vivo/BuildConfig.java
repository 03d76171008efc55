package cn.quavatro.push.vivo;

public final class BuildConfig {
  public static final boolean isDebug = false;
  public static final String applicationId = "cn.quavatro.push.vivo";
  public static final String buildType = "release";
}
