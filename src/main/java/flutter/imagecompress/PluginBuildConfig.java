/*
 * Build constants for the plugin: its package name, a release build type, and debugging turned
 * off.
 */
package flutter.imagecompress;

public final class PluginBuildConfig {
    public static final String packageName = "com.jd.mrd.flutter.plugins.imagepicker";
    public static final String buildType = "release";
    public static final boolean debug = false;
}
