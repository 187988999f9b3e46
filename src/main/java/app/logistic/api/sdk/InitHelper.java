/*
 * Keeps the Application given at start in a static field and passes SDK setup calls on with the
 * shared server URL and the user and device ids. init must run first, because it fills both the
 * field and the Prefs context that initNetwork and DeviceInfo read.
 */
package app.logistic.api.sdk;

import android.app.Application;
import android.content.Context;

import com.jd.push.JDPushManager;
import com.weltetia.jdma.JDMA;
import com.weltetia.sdk.baseinfo.BaseInfo;
import com.weltetia.sdk.jdcrashreport.JdCrashReport;

import app.http.DalraRix;
import app.http.HttpConfig;
import app.logistic.api.ApiConfig;

/**
 * Starts the SDKs: init at the app's start, the others when Flutter asks for the app's
 * operations (CommonChannel's initAppOperations).
 */
public class InitHelper {
    private static Application application;

    public static void init(Application application) {
        InitHelper.application = application;
        Prefs.init(application);
        BaseInfo.init(application);
    }

    public static void initPush(Context context, String deviceId) {
        JDPushManager.init(context, deviceId);
    }

    /**
     * Started by the performance-report part.
     */
    public static void initStatistics(Context context, String userId, String deviceId) {
    }

    public static void initCrashReport(Context context, String userId, String deviceId, boolean catchJavaCrash) {
        // Crash reports go to the crash path under ApiConfig.serverUrl; the context argument is
        // not passed on.
        JdCrashReport.init(ApiConfig.serverUrl + "crash", userId, deviceId, catchJavaCrash);
    }

    public static void initAnalytics(Context context, String userId, String deviceId) {
        // Analytics gets its own path under ApiConfig.serverUrl and the device id, but not the
        // user id.
        JDMA.init(ApiConfig.serverUrl + "jdma", deviceId);
    }

    public static void initNetwork() {
        // The uuid provider is a method reference, so the device id is read when the client asks
        // for it; the channel is read only once, here, from the partner meta-data.
        DalraRix.init(new HttpConfig.Builder(application)
                .setUuidProvider(DeviceInfo::getDeviceId)
                .setChannel(ChannelInfo.getChannelValue(application, ChannelInfo.ChannelKey.PARTNER))
                .build());
    }

    /**
     * The signed-in user's id for the crash reports.
     */
    public static void initSession(String userId) {
        JdCrashReport.updateUserId(userId);
    }
}
