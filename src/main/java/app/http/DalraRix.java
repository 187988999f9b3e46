/*
 * Static access point for the HTTP layer. It holds one shared HttpConfig and one HttpLogger,
 * exposes the application context through the config, and hands out request factory builders. If
 * the config or logger is read before init, it is created lazily with defaults. A later init
 * replaces both.
 */
package app.http;

import android.content.Context;

import dalrarix.request.RequestFactory;
import app.log.HttpLogger;

public class DalraRix {
    private static HttpConfig config;
    private static boolean initialized;
    private static HttpLogger tool;

    private DalraRix() {
    }

    /**
     * Under the lazily built default config, whose builder got a null application, this returns
     * null.
     */
    public static Context getContext() {
        return getConfig().getApplication();
    }

    public static HttpConfig getConfig() {
        if (config == null) {
            // the default config is set before logging, as getTool() reads it
            config = new HttpConfig.Builder(null).build();
            getTool().info("config is null, will use default config");
        }
        return config;
    }

    public static HttpLogger getTool() {
        if (tool == null) {
            boolean debug = getConfig().isDebug();
            tool = new HttpLogger(debug);
        }
        return tool;
    }

    public static void init(HttpConfig config) {
        // A null config is ignored silently, and any earlier config stays in place.
        if (config == null) {
            return;
        }
        // A repeated init only warns and then overwrites config and logger. The tool is non-null
        // here because the earlier init set it.
        if (initialized) {
            tool.warn("warning:DalraRixTool has been initialized.");
        }
        DalraRix.config = config;
        tool = new HttpLogger(config.isDebug()).withTag("DalraRix");
        initialized = true;
    }

    public static RequestFactory.RequestFactoryBuilder newBuilder() {
        return new RequestFactory.RequestFactoryBuilder();
    }
}
