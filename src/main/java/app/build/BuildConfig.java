package app.build;

public final class BuildConfig {
  public static final boolean IS_ENABLED;

  public static final String PACKAGE_NAME = "com.example.lib.lorretia";

  public static final String BUILD_TYPE = "debug";

  public static final String BUILD_TIME = "2025-08-28 16:28:59";

  public static final boolean IS_PROFILING = false;

  public static final boolean IS_LOGGING = true;

  public static final boolean IS_STRICT_MODE = false;

  static {
    IS_ENABLED = true;
  }
}
