/*
 * Checks over HTTP whether a newer app version exists and can put up a dialog that links to it.
 * init stores the application and the server url and starts tracking the resumed activity.
 * hasNewVersion fetches the server's JSON and parses it off the main thread. checkAndPop moves the
 * answer to the main thread, shows the dialog on the tracked activity and then passes the answer
 * on. In limited mode a shared-preferences entry holds the last version shown, so a version that
 * has popped once does not pop again. init must run before any check, because the checks read the
 * url and context it stores.
 */
package com.weltetia.sdk.jdupgrade;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.weltetia.sdk.baseinfo.BaseInfo;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The upgrade check: asks the upgrade server given at init for the newest version and compares it
 * with this app's version code. The CheckAndPop forms show an upgrade dialog on the current
 * activity; the limited one shows it once per new version.
 */
public class JDUpgrade {
    private static final String KEY_POPPED = "popped_version";
    /**
     * One client serves every check, so all checks share OkHttp's connection pool and threads.
     */
    private static final OkHttpClient client = new OkHttpClient();
    /**
     * Posts work onto the main thread, where the dialog must be built and where checkAndPop's
     * callback runs.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static Context sContext;
    private static String sServerUrl;
    /**
     * The activity last resumed and not yet paused; it is null while none is in front, and then
     * pop shows nothing.
     */
    private static Activity sCurrentActivity;

    public static void init(Application application, String serverUrl) {
        // Registering only when the application changes keeps a repeated init with the same
        // application from adding a second listener; the url is still replaced.
        if (sContext != application) {
            application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                public void onActivityCreated(Activity activity, Bundle bundle) {
                }

                public void onActivityStarted(Activity activity) {
                }

                public void onActivityResumed(Activity activity) {
                    sCurrentActivity = activity;
                }

                public void onActivityPaused(Activity activity) {
                    // Clearing only when the paused activity is the tracked one keeps an activity
                    // that has already resumed in its place from being dropped.
                    if (sCurrentActivity == activity) {
                        sCurrentActivity = null;
                    }
                }

                public void onActivityStopped(Activity activity) {
                }

                public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
                }

                public void onActivityDestroyed(Activity activity) {
                }
            });
        }
        sContext = application;
        sServerUrl = serverUrl;
    }

    /**
     * The callback runs on a worker thread.
     */
    public static void hasNewVersion(UpgradeCallback callback) {
        // sServerUrl comes from init, and the whole answer is whatever JSON that url returns.
        Request request = new Request.Builder().url(sServerUrl).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // On a network failure there is no info, and extra holds the exception's message.
                callback.onChecked(false, null, e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try (Response r = response) {
                    // A non-2xx status such as 404 reports false with extra "http 404".
                    if (!r.isSuccessful()) {
                        callback.onChecked(false, null, "http " + r.code());
                        return;
                    }
                    UpgradeInfo info;
                    try {
                        // If the body parses to null, info stays null, and the check below reports
                        // false with both info and extra null.
                        info = new Gson().fromJson(r.body().string(), UpgradeInfo.class);
                    } catch (JsonParseException e) {
                        callback.onChecked(false, null, e.getMessage());
                        return;
                    }
                    // A version counts as newer only when it is strictly greater: server 12
                    // against app 11 gives true, and 11 against 11 gives false. A true result
                    // therefore always comes with non-null info.
                    callback.onChecked(info != null && info.versionCode > BaseInfo.getAppVersionCode(), info, null);
                }
            }
        });
    }

    public static void limitedCheckAndPop(UpgradeCallback callback) {
        checkAndPop(true, callback);
    }

    public static void unlimitedCheckAndPop(UpgradeCallback callback) {
        checkAndPop(false, callback);
    }

    private static void checkAndPop(boolean limited, UpgradeCallback callback) {
        hasNewVersion((hasNew, info, extra) -> mainHandler.post(() -> {
            // Limited mode skips a version already popped: with 12 stored, an answer of 12 pops
            // nothing while 13 pops. A failed check never pops, since hasNew is then false.
            if (hasNew && !(limited && poppedVersion() >= info.versionCode)) {
                pop(info);
            }
            // The caller hears the same answer whether or not a dialog showed, and hears it on the
            // main thread, unlike hasNewVersion's callback.
            if (callback != null) {
                callback.onChecked(hasNew, info, extra);
            }
        }));
    }

    private static int poppedVersion() {
        // Returns 0 when nothing has popped yet, so any positive versionCode passes the limited
        // test.
        return sContext.getSharedPreferences("jd_upgrade", Context.MODE_PRIVATE).getInt(KEY_POPPED, 0);
    }

    private static void pop(UpgradeInfo info) {
        Activity activity = sCurrentActivity;
        // With no activity in front the version is not recorded, so a later limited check can
        // still pop it.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // The version is recorded before the dialog shows, so dismissing the dialog with the
        // negative button still counts as popped.
        sContext.getSharedPreferences("jd_upgrade", Context.MODE_PRIVATE).edit()
                .putInt(KEY_POPPED, info.versionCode).apply();
        // The positive button opens downloadUrl with ACTION_VIEW from the activity; the negative
        // button only closes the dialog.
        new AlertDialog.Builder(activity)
                .setTitle("发现新版本 " + info.versionName)
                .setMessage(info.description)
                .setPositiveButton("立即更新", (dialog, which) -> activity.startActivity(
                        new Intent(Intent.ACTION_VIEW, Uri.parse(info.downloadUrl))))
                .setNegativeButton("以后再说", null)
                .show();
    }
}
