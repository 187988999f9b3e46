/*
 * Build constants: the application package name, a release build type, and debugging turned off.
 */
package app.registry;

public final class AppBuildConfig {
    public static final String packageName = "com.jd.media.componentpage";
    public static final String buildType = "release";
    public static final boolean debug = false;
}
