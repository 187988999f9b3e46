/*
 * Starts the push SDK and holds its shared state. init must run first: it keeps the application
 * context that startAsyncTask and the channel objects use, saves the device id as the token for
 * JD_CHANNEL_ID, copies the stored or default address into the shared config, then queues channel
 * selection and starts JDSPushService. bindPin and unbindPin change the stored pin and queue a
 * ReconnectTask on the same single thread.
 */
package com.jd.push;

import android.content.Context;
import android.content.Intent;

import com.jd.push.channel.PushChannel;
import com.jd.push.common.util.CommonUtil;
import com.jd.push.common.util.PushLog;
import com.jd.push.common.util.PushSPUtil;
import com.jd.push.common.util.SingleThreadPool;
import com.jd.push.emui.v2.HmsChannel;
import com.jd.push.honor.HonorChannel;
import com.weltetia.jdpush_new.JDSPushService;

import push.client.conn.core.ReconnectTask;

/**
 * Entry of the push SDK: init stores the device id as the long-connection channel's token, starts
 * the push service, and picks the phone maker's channel (Huawei, else Honor) off the main thread.
 */
public class JDPushManager {

    public static boolean isMainProc = true;

    private static final JDPushConfig config = new JDPushConfig();
    private static Context appContext;
    private static boolean initialized;
    private static boolean startedAsyncTask;

    public static void init(Context context, String deviceId) {
        // The application context is kept rather than the caller's, so the static field never
        // holds an activity.
        appContext = context.getApplicationContext();
        PushSPUtil.saveToken(appContext, CommonUtil.JD_CHANNEL_ID, deviceId);
        setLongConnAddress(CommonUtil.getLongHost(appContext), CommonUtil.getLongPort(appContext));
        initialized = true;
        startAsyncTask();
        try {
            // Starting a service can throw, for example when the app may not start background
            // services; the failure is only logged, and init still returns normally.
            appContext.startService(new Intent(appContext, JDSPushService.class));
        } catch (Throwable e) {
            PushLog.e(e);
        }
    }

    public static boolean isInitializedSdk() {
        return initialized;
    }

    public static boolean isStartedAsyncTask() {
        return startedAsyncTask;
    }

    public static void startAsyncTask() {
        // The flag is set when the task is queued, before the task has run.
        startedAsyncTask = true;
        // Runs on the shared single thread, after any tasks queued before it.
        SingleThreadPool.getInstance().execute(() -> {
            PushChannel romChannel = null;
            // HmsChannel is checked first, so when both report support only it is used; when
            // neither does, no channel is made.
            if (HmsChannel.isSupport(appContext)) {
                romChannel = new HmsChannel();
            } else if (HonorChannel.isSupport(appContext)) {
                romChannel = new HonorChannel();
            }
            if (romChannel != null) {
                // The context is set before init, so the channel holds the application context.
                romChannel.context = appContext;
                romChannel.init(appContext);
            }
        });
    }

    public static JDPushConfig getConfig() {
        return config;
    }

    public static void setLongConnAddress(String host, int port) {
        config.host = host;
        config.port = port;
    }

    /**
     * The pin goes with the next login of the long connection, which starts at once.
     */
    public static void bindPin(Context context, String pin) {
        // apply() updates the in-memory preferences before it returns, so a later read of the same
        // file already sees the pin while the disk write is still pending.
        PushSPUtil.getSP(context).edit().putString("pin", pin).apply();
        SingleThreadPool.getInstance().execute(new ReconnectTask());
    }

    public static void unbindPin(Context context, String pin) {
        // The stored pin is removed whatever value the pin argument has.
        PushSPUtil.getSP(context).edit().remove("pin").apply();
        SingleThreadPool.getInstance().execute(new ReconnectTask());
    }
}
