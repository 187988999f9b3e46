package app.logistic.api.sdk;

import android.app.Application;
import android.content.Context;

import com.weltetia.jdma.JDMA;
import com.weltetia.sdk.baseinfo.BaseInfo;
import com.weltetia.sdk.jdcrashreport.JdCrashReport;

import app.logistic.api.ApiConfig;

/**
 * Starts the SDKs: init at the app's start, the others when Flutter asks for the app's
 * operations (CommonChannel's initAppOperations).
 */
public class InitHelper {
    public static void init(Application application) {
        Prefs.init(application);
        BaseInfo.init(application);
    }

    /**
     * Started by the push part.
     */
    public static void initPush(Context context, String deviceId) {
    }

    /**
     * Started by the performance-report part.
     */
    public static void initStatistics(Context context, String userId, String deviceId) {
    }

    public static void initCrashReport(Context context, String userId, String deviceId, boolean catchJavaCrash) {
        JdCrashReport.init(ApiConfig.serverUrl + "crash", userId, deviceId, catchJavaCrash);
    }

    public static void initAnalytics(Context context, String userId, String deviceId) {
        JDMA.init(ApiConfig.serverUrl + "jdma", deviceId);
    }

    /**
     * Started by the network part.
     */
    public static void initNetwork() {
    }

    /**
     * The signed-in user's id for the crash reports.
     */
    public static void initSession(String userId) {
        JdCrashReport.updateUserId(userId);
    }
}
