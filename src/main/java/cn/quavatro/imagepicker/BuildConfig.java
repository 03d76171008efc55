package cn.quavatro.imagepicker;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "cn.quavatro.imagepicker";
  public static final String BUILD_TYPE = "release";
}
