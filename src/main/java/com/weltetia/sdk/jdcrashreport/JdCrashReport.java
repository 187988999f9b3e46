/*
 * Turns a Throwable into a map of type, message, stack text, module, extra and the current user
 * and device ids, and posts it as JSON. Flutter reports go asynchronously. Crashes caught by the
 * optional default handler are sent synchronously on a helper thread that the crashing thread
 * waits for, and then the previously installed handler runs.
 */
package com.weltetia.sdk.jdcrashreport;

import android.util.Log;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Crash upload: each report is posted as JSON to the crash server given at init, with the user
 * and device it happened for. Reports made before init are dropped.
 */
public class JdCrashReport {
    private static final String TAG = "JdCrashReport";
    private static final OkHttpClient client = new OkHttpClient();
    private static String sServerUrl;
    /**
     * Starts empty rather than null, and updateUserId keeps the user id non-null.
     */
    private static String sUserId = "";
    private static String sDeviceId = "";

    /**
     * With catchJavaCrash, an uncaught Java exception is reported before the app goes down.
     */
    public static void init(String serverUrl, String userId, String deviceId, boolean catchJavaCrash) {
        sServerUrl = serverUrl;
        sDeviceId = deviceId;
        updateUserId(userId);
        if (catchJavaCrash) {
            // The earlier handler is kept and called last, so other crash handlers still run.
            Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
                Map<String, Object> crash = report("java", e, thread.getName(), "", null);
                // The blocking upload runs on its own thread, since Android rejects network calls
                // on the main thread. A RuntimeException there, such as one from a malformed
                // server url, is only logged.
                Thread uploader = new Thread(() -> {
                    try {
                        post(crash, false);
                    } catch (RuntimeException ex) {
                        Log.w(TAG, "upload failed", ex);
                    }
                });
                uploader.start();
                try {
                    // Waiting holds the crashing thread, and so the previous handler, until the
                    // upload finishes or fails. An interrupt ends the wait and restores the flag.
                    uploader.join();
                } catch (InterruptedException ie) {
                    Thread.currentThread().interrupt();
                }
                if (previous != null) {
                    previous.uncaughtException(thread, e);
                }
            });
        }
    }

    public static void updateUserId(String userId) {
        sUserId = userId == null ? "" : userId;
    }

    public static void postFlutterException(Throwable throwable, String moduleName, String moduleVersion, HashMap<String, String> extra) {
        // Builds the report on the caller's thread, then uploads without blocking.
        post(report("flutter", throwable, moduleName, moduleVersion, extra), true);
    }

    private static Map<String, Object> report(String type, Throwable throwable, String moduleName, String moduleVersion, HashMap<String, String> extra) {
        StringWriter stack = new StringWriter();
        // Captures the whole trace, causes included, as text.
        throwable.printStackTrace(new PrintWriter(stack));
        Map<String, Object> report = new HashMap<>();
        report.put("type", type);
        report.put("message", throwable.getMessage());
        report.put("stack", stack.toString());
        report.put("module", moduleName);
        report.put("moduleVersion", moduleVersion);
        // May be null; the Java crash path always passes null.
        report.put("extra", extra);
        // The ids are read when the report is built, so an updateUserId after init applies to
        // later reports.
        report.put("userId", sUserId);
        report.put("deviceId", sDeviceId);
        report.put("time", System.currentTimeMillis());
        return report;
    }

    private static void post(Map<String, Object> report, boolean async) {
        if (sServerUrl == null) {
            Log.w(TAG, "not initialised, report dropped");
            return;
        }
        Request request = new Request.Builder().url(sServerUrl).post(RequestBody.create(
                new Gson().toJson(report), MediaType.get("application/json; charset=utf-8"))).build();
        Call call = client.newCall(request);
        // The synchronous path closes the response to release the connection; the status code is
        // not checked.
        if (!async) {
            try {
                call.execute().close();
            } catch (IOException e) {
                Log.w(TAG, "upload failed", e);
            }
            return;
        }
        // Asynchronous results are logged only on failure.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.w(TAG, "upload failed", e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                response.close();
            }
        });
    }
}
