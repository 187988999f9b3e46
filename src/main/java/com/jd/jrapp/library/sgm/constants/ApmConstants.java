/*
 * Holds the SDK's shared constants and its mutable global state. It has integer record-type codes
 * with short string tags, launch-stage names, header keys and upload path templates. It also has
 * non-final public static fields such as the device id, the current UI and the cold-boot flag,
 * none of them synchronized. The getters read APM.getCommonConfig() on every call and fall back
 * when it is null, so their results change once a config is set.
 */
package com.jd.jrapp.library.sgm.constants;

import android.text.TextUtils;

import com.jd.jrapp.library.sgm.APM;

public class ApmConstants {
    /**
     * Starts null, and nothing in this class assigns it; the same holds for APM_CURRENT_UI,
     * APP_LAUNCH_ID and WEB_VIEW_ID.
     */
    public static String DEVICE_ID;
    public static String SGM_VERSION = "1.2.0";
    public static String APM_CURRENT_UI;
    /**
     * Starts false, while IS_COLD_BOOT below starts true, so the first launch counts as cold until
     * some code clears the flag.
     */
    public static boolean IS_CHANGE_BACKGROUND = false;
    public static boolean IS_COLD_BOOT = true;
    public static String APP_LAUNCH_ID;
    public static String WEB_VIEW_ID;
    /**
     * Codes 1 through 13 are distinct; only some have a string tag below, and crash, all and net
     * resource have none.
     */
    public static final int APM_TYPE_LAUNCH = 1;
    public static final int APM_TYPE_NET = 2;
    public static final int APM_TYPE_WEB_VIEW = 3;
    public static final int APM_TYPE_ERROR = 4;
    public static final int APM_TYPE_UI_LAUNCH = 5;
    public static final int APM_TYPE_APP_LAUNCH_CUSTOM = 6;
    public static final int APM_TYPE_BLOCK = 7;
    public static final int APM_TYPE_MEMORY = 8;
    public static final int APM_TYPE_CUSTOM_COST = 9;
    public static final int APM_TYPE_CRASH = 10; // native/java crash， anr
    public static final int APM_TYPE_ALL = 11;
    public static final int APM_TYPE_CPP = 12;
    public static final int APM_TYPE_NET_RESOURCE = 13; // 自定义异常 资源


    public static final String APM_TYPE_LAUNCH_L = "l";
    public static final String APM_TYPE_NET_N = "n";
    public static final String APM_TYPE_WEB_VIEW_W = "w";
    public static final String APM_TYPE_ERROR_E = "e";
    public static final String APM_TYPE_UI_LAUNCH_U = "u";
    public static final String APM_TYPE_APP_LAUNCH_CUSTOM_LC = "lc";
    public static final String APM_TYPE_BLOCK_B = "b";
    public static final String APM_TYPE_MEMORY_M = "m";
    public static final String APM_TYPE_CUSTOM_COST_CC = "cc";
    public static final String APM_TYPE_CROSS_PLAFORM = "cpp";


    public static final int QUEUE_MAX_NUM = 5000;
    public static final String LAUNCH_APPLICATION_NAME = "Application";
    public static final String LAUNCH_MAIN_NAME = "Main";
    public static final String LAUNCH_WELCOME_NAME = "Welcome";

    public static final String DEFAULT_ONLINE_HOST = "https://apm-report.example";

    /**
     * 页面启动耗时监控
     */
    public static class LaunchMonitor {
        /**
         * Each name joins a stage prefix to a lifecycle method, for example "Welcome" +
         * "#onActivityCreated" gives "Welcome#onActivityCreated".
         */
        public static final String LAUNCH_WELCOME_ON_CREATE = LAUNCH_WELCOME_NAME + "#onActivityCreated";
        public static final String LAUNCH_WELCOME_FINISH = LAUNCH_WELCOME_NAME + "#onDestroyView";
        public static final String LAUNCH_MAIN_ON_WINDOW_FOCUS_CHANGED = LAUNCH_MAIN_NAME + "#onWindowFocusChanged";
        public static final String LAUNCH_MAIN_ON_CREATE = LAUNCH_MAIN_NAME + "#onCreate";
        public static final String LAUNCH_APPLICATION_ATTACH_BASE_CONTEXT = LAUNCH_APPLICATION_NAME + "#attachBaseContext";
        public static final String LAUNCH_APPLICATION_ON_CREATE = LAUNCH_APPLICATION_NAME + "#onCreate";
    }

    /**
     * js异常监控类型
     */
    public static class CustomErrorType {
        public static final int WEB_VIEW = 1;
        public static final int WEB_VIEW_RESOURCE = 101;
    }

    /**
     * 网络库运行类型
     */
    public static class NetWorkLibType {
        public static final String OK_HTTP = "okHttp";
        public static final String HTTP_CLIENT = "httpClient";
        public static final String HTTP_URL_CONNECTION = "httpUrlConnection";
    }

    /**
     * Calls getCommonConfig() twice, and returns "" when no config is set, as getAppName does.
     */
    public static String getAppID() {
        if (APM.getCommonConfig() == null)
            return "";
        return APM.getCommonConfig().getAppID();
    }

    public static String getAppName() {
        if (APM.getCommonConfig() == null)
            return "";
        return APM.getCommonConfig().getAppName();
    }

    /**
     * 日志上传地址
     */
    public static String REPORT_HOST = "";

    /**
     * TextUtils.isEmpty treats both null and "" as empty, so a config whose host is unset or blank
     * also yields DEFAULT_ONLINE_HOST.
     */
    public static String getInitHost() {
        if (APM.getCommonConfig() == null || TextUtils.isEmpty(APM.getCommonConfig().getHostUrl())) {
            return DEFAULT_ONLINE_HOST;
        }
        return APM.getCommonConfig().getHostUrl();
    }

    /**
     * Falls back to "" both when no config exists and when the passkey is null or empty.
     */
    public static String getInitPasskey() {
        if (APM.getCommonConfig() == null || TextUtils.isEmpty(APM.getCommonConfig().getInitPassKey())) {
            return "";
        }
        return APM.getCommonConfig().getInitPassKey();
    }

    /**
     * Returns true before any config is available, so encryption is treated as on by default.
     */
    public static boolean isDataEncrypt() {
        if(APM.getCommonConfig() == null)
            return true;
        return APM.getCommonConfig().isDataEncrypt();
    }

    // 上传all
    public static final String UPLOAD_ALL = "%s/android";
    // 上传网络诊断数据
    public static final String UPLOAD_NET = "%s/android/net";
    // 上传页面启动数据
    public static final String UPLOAD_ACTIVITY_LAUNCH = "%s/android/ui";
    // 上传应用启动数据
    public static final String UPLOAD_LAUNCH = "%s/android/launch";
    // 上传应用启动-自定义附加数据
    public static final String UPLOAD_APP_LAUNCH_CUSTOM = "%s/android/launch/custom";
    // 上传script数据
    public static final String UPLOAD_WEB_VIEW = "%s/android/webview";
    // 上传自定义错误
    public static final String UPLOAD_ERROR = "%s/android/error";
    // 上传卡顿
    public static final String UPLOAD_BLOCK = "%s/android/block";
    // 上传内存超标
    public static final String UPLOAD_MEMORY = "%s/android/memory";
    // 自定义收集
    public static final String UPLOAD_CUSTOM_COST = "%s/android/custom/cost";

    // 上传crash
    public static final String UPLOAD_CRASH = "%s/android/crash";

    public static String P_FINDER_HEADER_KEY = "X-MLAAS-AT";
    /**
     * Error codes are kept as strings, "605" and "606", not as ints.
     */
    public static String OK_HTTP_ERROR_CODE = "605";
    public static String OK_HTTP_NET_UNABLE_ERROR_CODE = "606";
    public static final String SGM_PLAIN_TEXT_HEADER_KEY = "Sgm-Plaintext";
    /**
     * Holds the same "1.2.0" as SGM_VERSION but in a separate non-final field, so assigning one
     * does not change the other.
     */
    public static String SgmSdkVersion = "1.2.0";
}
