/*
 * Sets up the monitoring SDK once at app start and then serves its state through static getters.
 * The one-argument init builds a CommonConfig from a stored uuid and the app's resources, then
 * calls the four-argument init. That init stores the configs and start time before starting the
 * managers, crash capture and activity callbacks. Until init runs, the getters answer null or
 * zero.
 */
package com.jd.jrapp.library.sgm;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;

import com.jd.jrapp.library.sgm.activity.ActivityLifeCallbacks;
import com.jd.jrapp.library.sgm.config.CommonConfig;
import com.jd.jrapp.library.sgm.config.CrashConfig;
import com.jd.jrapp.library.sgm.config.MonitorConfig;
import com.jd.jrapp.library.sgm.crash.JDDCrash;
import com.jd.jrapp.library.sgm.manager.ApmManager;
import com.jd.jrapp.library.sgm.utils.ApmUtils;
import com.jd.jrapp.library.sgm.visit.VisitManager;

import java.io.BufferedReader;
import java.io.FileReader;

/**
 * The APM SDK's entry: init keeps the app's configs, switches collection on, starts the queue
 * worker, posts the init request, installs crash capture and watches the activities.
 */
public class APM {
    private static Application application;
    private static CommonConfig commonConfig;
    private static MonitorConfig monitorConfig;
    private static CrashConfig crashConfig;
    private static long startTime;
    private static boolean debugAble;
    /**
     * This is a constant true, so isAgreedPrivacy always answers true.
     */
    private static final boolean agreedPrivacy = true;

    /**
     * Inits from the app's settings (R.string.sgm_*): the APM server (or the system property
     * jdlogistic.apm.url), app id and pass key.
     */
    public static void init(Application app) {
        SharedPreferences sp = app.getSharedPreferences("sgm", Context.MODE_PRIVATE);
        String uuid = sp.getString("uuid", null);
        // A uuid is generated only on first launch and kept in the "sgm" preferences, so later
        // launches report the same id.
        if (uuid == null) {
            uuid = ApmUtils.generateUUID();
            sp.edit().putString("uuid", uuid).apply();
        }
        // A set jdlogistic.apm.url system property replaces the host taken from resources.
        init(app, new CommonConfig().setUuid(uuid)
                .setAppID(app.getString(R.string.sgm_app_id))
                .setAppName(app.getPackageName())
                .setHostUrl(System.getProperty("jdlogistic.apm.url", app.getString(R.string.sgm_host_url)))
                .setInitPassKey(app.getString(R.string.sgm_pass_key))
                .setVersionName(ApmUtils.getVersionName(app))
                .setVersionCode(ApmUtils.getVersionCode(app)), new MonitorConfig(), new CrashConfig());
    }

    public static void init(Application app, CommonConfig common, MonitorConfig monitor, CrashConfig crash) {
        // The configs and start time are stored first, so the managers started below can already
        // read them through the getters.
        application = app;
        commonConfig = common;
        monitorConfig = monitor;
        crashConfig = crash;
        startTime = System.currentTimeMillis();
        // Debug state comes from the installed app's debuggable flag, not from a build constant.
        debugAble = (app.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        ApmUtils.setOpen("true");
        // The result is discarded; the call only makes the instance exist before ApmManager
        // starts.
        ApmInstance.getInstance();
        ApmManager.init();
        JDDCrash.init(app);
        VisitManager.onAppStart();
        app.registerActivityLifecycleCallbacks(new ActivityLifeCallbacks());
    }

    public static boolean isDebugAble() {
        return debugAble;
    }

    public static boolean isAgreedPrivacy() {
        return agreedPrivacy;
    }

    public static Application getApplication() {
        return application;
    }

    public static Context getContext() {
        return application;
    }

    public static int getProcessId() {
        return Process.myPid();
    }

    public static String getProcessName() {
        if (Build.VERSION.SDK_INT >= 28) {
            // From API 28 the platform answers directly; older versions read the process command
            // line.
            return Application.getProcessName();
        }
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/self/cmdline"))) {
            String name = reader.readLine();
            // cmdline ends the name with NUL bytes, and trim drops them because it strips every
            // char at or below a space. A read error answers null.
            return name == null ? null : name.trim();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Milliseconds since init.
     */
    public static long getAppUseTime() {
        // Before init this is 0. For example, init at 1000 and now at 4500 gives 3500.
        return startTime == 0 ? 0 : System.currentTimeMillis() - startTime;
    }

    public static CommonConfig getCommonConfig() {
        return commonConfig;
    }

    public static MonitorConfig getMonitorConfig() {
        return monitorConfig;
    }

    public static CrashConfig getCrashConfig() {
        return crashConfig;
    }
}
