/*
 * Fixed build constants for the risk module: application id, build type and a debug flag parsed as
 * false.
 */
package app.risk;

public final class RiskConfig {
  public static final String APPLICATION_ID = "com.jd.jdjr_risk";
  public static final String BUILD_TYPE = "release";
  public static final boolean DEBUG = Boolean.parseBoolean("false");
}
