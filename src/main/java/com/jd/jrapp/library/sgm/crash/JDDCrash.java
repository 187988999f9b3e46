/*
 * Sets up crash capture for the app. The four-argument init fills in the CrashConfig's filter
 * patterns and log directory and copies that directory into the static logDir. It then starts a
 * background thread that uploads or deletes crash files left in that directory, and starts the
 * Java and native handlers the config enables. The one-argument init takes its config and process
 * details from APM. The four-argument form is synchronized on the class and returns at once if the
 * context or config is null.
 */
package com.jd.jrapp.library.sgm.crash;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.jd.jrapp.library.sgm.APM;
import com.jd.jrapp.library.sgm.ApmInstance;
import com.jd.jrapp.library.sgm.config.CrashConfig;
import com.jd.jrapp.library.sgm.file.APMLogFileManager;
import com.jd.jrapp.library.sgm.http.request.ApmCrashRequestInfo;
import com.jd.jrapp.library.sgm.logger.ApmLogger;
import com.jd.jrapp.library.sgm.utils.ApmUtils;

import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.regex.Pattern;

public class JDDCrash {
    /**
     * Type codes 0 to 3 and the file marks below are public statics that this class itself does
     * not read.
     */
    public static int JAVA_CRASH_TYPE = 0;
    public static int NATIVE_CRASH_TYPE = 1;
    public static int ANR_TYPE = 2;
    public static int JAVA_ERROR_TYPE = 3;
    /**
     * Set by init and read by the background upload thread, which starts only after it is
     * assigned.
     */
    public static String logDir;
    public static String dat = ".log";
    public static String JAVA_CRASH_MARK="java-";
    public static String JAVA_ANR_MARK="anr-";
    public static String NATIVE_CRASH_MARK="native-";

    /**
     * Private so the class cannot be instantiated; all members are static.
     */
    private JDDCrash() {
    }

    /**
     * Passes APM's crash config, this process's pid and APM's process name on to the four-argument
     * init.
     */
    public static void init(Context context) {
        init(context, APM.getCrashConfig(), android.os.Process.myPid(), APM.getProcessName());
    }


    /**
     * 仅测试使用
     */
    public static void testNativeCrash(boolean async) {
        NativeCrashHandler.getInstance().testNativeCrash(async);
    }


    public synchronized static void init(final Context context, CrashConfig config, int logcatSystemLines, String dropBoxTagFilters) {
        if (config == null || context == null)
            return;
        // Creates the list only if absent, so on a repeat init the compiled patterns are appended
        // to the existing ones without clearing it.
        if (config.getPatternList() == null) {
            config.setPatternList(new ArrayList<Pattern>());
        }
        // Each filter string is compiled case-insensitively with Unicode case folding and appended
        // in array order.
        if (config.getCrashFilters() != null) {
            for (int i = 0; i < config.getCrashFilters().length; i++) {
                config.getPatternList().add(Pattern.compile(config.getCrashFilters()[i], Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE));
            }
        }
        // Matches the package name followed by one or more non-whitespace characters, for example
        // a package "a.b" matches "a.b.MainActivity".
        Pattern pattern = Pattern.compile(context.getPackageName() + "\\S+", Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
        config.getPatternList().add(pattern);
        // Defaults only when the config has no directory; a manager path of "/x/apm" gives
        // "/x/apm/crash", and if both are empty logDir stays empty and the scan below is skipped.
        if (TextUtils.isEmpty(config.getLogDir())) {
            String logPath = APMLogFileManager.getInstance().getPath();
            if (!TextUtils.isEmpty(logPath)) {
                config.setLogDir(logPath + File.separator + "crash");
            }
        }
        logDir = config.getLogDir();


        if (!TextUtils.isEmpty(logDir)) {
            // 上传已保存的崩溃日志文件，空文件或无法解析的文件直接删除
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Any Throwable from listing the directory is caught and dropped, so a scan
                    // failure ends only this thread.
                    try {
                        File crashFile = new File(logDir);
                        if (crashFile.exists()) {
                            File[] files;
                            files = crashFile.listFiles();
                            if (files != null && files.length > 0) {
                                for (File file : files) {
                                    try {
                                        if (APM.isDebugAble())
                                            ApmLogger.i("crash file=" + file.getAbsolutePath());
                                        // Non-empty content is parsed as ApmCrashRequestInfo JSON
                                        // and handed to uploadCrashLog; this loop does not delete
                                        // the file after a successful parse.
                                        String content = ApmUtils.readCrashFile(file.getAbsolutePath());
                                        if (!TextUtils.isEmpty(content)) {
                                            ApmCrashRequestInfo info = new Gson().fromJson(content, ApmCrashRequestInfo.class);
                                            ApmInstance.getInstance().uploadCrashLog(info);
                                        } else {
                                            ApmUtils.deleteFile(file.getAbsolutePath());
                                        }
                                    } catch (Exception e) {
                                        // A file that fails to read, parse or upload is deleted,
                                        // so it is not retried on the next init.
                                        if (APM.isDebugAble())
                                            ApmLogger.i("Error crash file=" + file.getAbsolutePath());
                                        ApmUtils.deleteFile(file.getAbsolutePath());
                                    }
                                }
                            }
                        }
                    } catch (Throwable e) {
                    }
                }
            }).start();
        }

        //初始化java crash
        if (config.isEnableJavaCrashHandler()) {
            // The Java handler receives the logcat-lines and drop-box arguments exactly as init
            // received them.
            JavaCrashHandler.getInstance().initialize(context, config, logcatSystemLines, dropBoxTagFilters);
        }
        config.isEnableAnrHandler();
        //初始化native crash
        if (config.isEnableNativeCrashHandler()) {
            // ANR capture goes through the native handler and is requested only when ANR is
            // enabled and the API level is at least 21, so disabling the native handler also
            // disables ANR capture here.
            NativeCrashHandler.getInstance().initialize(context, "unknown", "unknown", config.getLogDir(), config.isEnableNativeCrashHandler(), false, config.getNativeLogcatSystemLines(), config.getNativeLogcatEventsLines(), config.getNativeLogcatMainLines(), config.isNativeDumpElfHash(), config.isNativeDumpMap(), config.isNativeDumpFds(), config.isNativeDumpNetworkInfo(), config.isNativeDumpAllThreads(), config.getNativeDumpAllThreadsCountMax(), config.getNativeDumpAllThreadsWhiteList(), config.isEnableAnrHandler() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP, config.isAnrRethrow(), config.isAnrCheckProcessState(), config.getAnrLogcatSystemLines(), config.getAnrLogcatEventsLines(), config.getAnrLogcatMainLines(), config.isAnrDumpFds(), config.isAnrDumpNetworkInfo());
        }
    }


}
