/*
 * Fixed build constants for the app: id, build type, debug flag, version code and name, and a
 * schema version.
 */
package app.logistic;

public final class LogisticConfig {
  public static final String APPLICATION_ID = "com.jd.jdlogistic";
  public static final String BUILD_TYPE = "release";
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final int VERSION_CODE = 161;
  public static final String VERSION_NAME = "1.6.1";
  public static final int SCHEMA_VERSION = 2;
}
