package base.build.host;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import base.build.host.api.ApiClient.ApiListener;
import base.build.host.image.ImageApi.ImageListener;
import base.build.host.permission.PermissionApi.PermissionCallback;

/**
 * Holds the host's config, through which the media code reaches the host app.
 */
public class AppContext {
    private static volatile AppConfig appConfig;
    private static final AppContext INSTANCE = new AppContext();
    public static final Logger debugLogger = new Logger();
    public static final Logger logger = debugLogger;

    /** The media code's log lines, written to the shared log. */
    public static class Logger {
        public void debug(String tag, String msg) {
            app.image.util.Logger2.debug(tag, msg);
        }

        public void log(String msg) {
            app.image.util.Logger2.logDebug(msg);
        }

        public void log(String msg, String tag) {
            app.image.util.Logger2.debug(tag, msg);
        }

        public void logInfo(String msg) {
            app.image.util.Logger2.info("LorreTia", msg);
        }

        public void logError(String msg) {
            app.image.util.Logger2.logError(msg);
        }
    }

    /** The host's switches, read by space, module and key. */
    public static class ConfigCenter {
        public String getConfigValue(String space, String module, String key) {
            AppConfig config = appConfig;
            return config == null ? "" : config.getConfig(key, "", space + "_" + module);
        }
    }

    public static ConfigCenter getConfigCenter() {
        return new ConfigCenter();
    }

    public static AppContext get() {
        return INSTANCE;
    }

    /** The host as an object: its application context and theme. */
    public static AppContext getInstance() {
        return INSTANCE;
    }

    public Context getApplicationContext() {
        return getContext();
    }

    public boolean isDarkMode() {
        Context context = getContext();
        return context != null && (context.getResources().getConfiguration().uiMode
                & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }

    public boolean isDarkTheme() {
        return isDarkMode();
    }
    private static WeakReference<Activity> topActivity = new WeakReference<>(null);

    public static void setAppConfig(AppConfig config) {
        appConfig = config;
    }

    public static AppConfig getAppConfig() {
        return appConfig;
    }

    public static AppConfig getConfig() {
        return appConfig;
    }

    public static AppConfig appConfig() {
        return appConfig;
    }

    public static AppConfig getAp() {
        return appConfig;
    }

    /** The media page in front, as the page activities report it. */
    public static Activity getTopActivity() {
        return topActivity.get();
    }

    public static void setTopActivity(Activity activity) {
        topActivity = new WeakReference<>(activity);
    }

    public static Context getContext() {
        return appConfig == null ? null : appConfig.getApplication();
    }

    public interface AppConfig {
        BridgeHandler createHandler(String identify, boolean isDebug);

        boolean isDebugMode();

        void reportError(Throwable error, String tag);

        String getChannel(String apiUrl);

        int getScreenWidth(Context context);

        int getScreenHeight(Context context);

        Application getApplication();

        SharedPreferences getPreferences();

        boolean isTestMode();

        void logPageView(Context context, Object page, String pageParam, String pageId, String shopId);

        void logEvent(Context context, String eventId, String pageName, String eventParam, String pageParam, String pageId);

        void logClick(Context context, View view, String eventId, String ext, String rid);

        void logExposure(Context context, String eventId, String pageName, String param);

        String getConfig(String key, String defaultValue, String group);

        void logCustomData(String category, HashMap<String, String> map);

        int checkPermissionState(String[] permissions);

        void requestPermissions(Activity activity, Bundle bundle, List<String> permissions, PermissionCallback callback, List<String> names, List<String> tips);

        boolean requestPermissionsAuto(Activity activity, Bundle bundle, String[] permissions, boolean autoRequest, PermissionCallback callback);

        void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);

        void resetPermissions();

        void postApi(String api, boolean alliance, JSONObject args, ApiListener listener);

        void sendClickDataWithExt(Context context, String unitName, String eventId, String unitId, String pageId,
                                  String pageName, String pageParam, String recommendId, String jsonParam, HashMap<String, String> eventParam);

        void logPageEvent(Context context, String eventId, String pageName, String param);

        void loadImage(String url, ImageView imageView, int defaultResId);

        void loadImageWithListener(String url, ImageView imageView, int errRes, boolean needRoundedCorner, ImageListener listener);

        /** Whether the host turns on the media code's alternative texts; off unless a host says so. */
        default boolean isEnabled() {
            return false;
        }

        /** The handler of a media session's result, named by the action that started it. */
        default BridgeHandler createBridgeHandler(String action, boolean isImage) {
            return createHandler(action, isDebugMode());
        }

        default void sendExposureWithView(Context context, View view, String eventId, String pageId, String param) {
            logExposure(context, eventId, pageId, param);
        }

        default void sendSysMat(Activity activity, String eventId, String pageId, String param) {
            logEvent(activity, eventId, pageId, param, null, pageId);
        }

        default void sendSysMatDra(String draId, HashMap<String, String> map) {
            logCustomData(draId, map);
        }

        /** A value of the host's config by its key; empty when the host has none. */
        default String getValue(String key) {
            return getConfig(key, "", "");
        }
    }
}
