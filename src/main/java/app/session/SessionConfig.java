/*
 * Fixed build constants for the session module: application id, a debug build type and a debug
 * flag parsed as true.
 */
package app.session;

public final class SessionConfig {
  public static final String APPLICATION_ID = "com.jd.jdlive.lib.session";
  public static final String BUILD_TYPE = "debug";
  public static final boolean DEBUG = Boolean.parseBoolean("true");
}
