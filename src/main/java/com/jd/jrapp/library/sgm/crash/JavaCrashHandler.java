/*
 * Captures uncaught Java exceptions for the whole process and turns each one into a crash report.
 * initialize stores the config, process id and name, keeps the previously installed default
 * handler, and installs this singleton in its place; the crash path reads those fields, so
 * initialize must run first. On a crash, uncaughtException restores the earlier handler and, if
 * reporting is enabled, calls handleException. handleException collects stacks and app and device
 * details into one request, writes it as JSON to the log directory and passes it to ApmInstance
 * for upload. Finally the crash goes to the earlier handler, or the process is killed.
 */
package com.jd.jrapp.library.sgm.crash;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.jd.jrapp.library.sgm.APM;
import com.jd.jrapp.library.sgm.ApmInstance;
import com.jd.jrapp.library.sgm.bean.ApmOkHttpTag;
import com.jd.jrapp.library.sgm.config.CrashConfig;
import com.jd.jrapp.library.sgm.constants.ApmConstants;
import com.jd.jrapp.library.sgm.crash.anr.AnrCheckThread;
import com.jd.jrapp.library.sgm.crash.entity.CrashInfo;
import com.jd.jrapp.library.sgm.crash.entity.StackTraceInfo;
import com.jd.jrapp.library.sgm.http.request.ApmCrashRequestInfo;
import com.jd.jrapp.library.sgm.logger.ApmLogger;
import com.jd.jrapp.library.sgm.utils.ApmUtils;
import com.jd.jrapp.library.sgm.utils.FileSizeUtil;
import com.jd.jrapp.library.sgm.visit.VisitManager;

import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Java Crash 捕获类
 */
public class JavaCrashHandler implements Thread.UncaughtExceptionHandler {

    /**
     * Eagerly created singleton; getInstance always returns this object, so the state set by
     * initialize is shared by every caller.
     */
    private static final JavaCrashHandler instance = new JavaCrashHandler();

    /**
     * Stays null until initialize runs; while null, handleException skips the other-thread dump
     * and the local file copy, and uncaughtException skips the pre-terminate sleep.
     */
    private CrashConfig crashParameters;

    /**
     * The default handler found at initialize time, never this instance; null means there was
     * none, and then uncaughtException kills the process itself.
     */
    private Thread.UncaughtExceptionHandler defaultHandler;

    /**
     * Used as the pid in every report entry and as the target of killProcess when there is no
     * earlier handler.
     */
    private int processId;

    private String processName;

    public static JavaCrashHandler getInstance() {
        return instance;
    }

    /**
     * Snapshots all live threads and returns one entry per thread whose stack is non-empty,
     * skipping every thread named thisThreadName and every thread whose name starts with
     * AnrCheckThread.THREAD_NAME. A maxOtherThreadsNum of zero or less means no limit. Example:
     * with a limit of 2 and threads yielded as T (the named thread), X, Y, Z, T is skipped, X and
     * Y are kept, and the loop breaks at Z. Order follows the map's iteration order.
     */
    public static List<StackTraceInfo> getOtherThreadsInfo(final String thisThreadName, String currentProcName, int pid, final int maxOtherThreadsNum) {
        List<StackTraceInfo> otherThreadsInfo = new ArrayList<>();

        Map<Thread, StackTraceElement[]> stackTraces = Thread.getAllStackTraces();
        // On an empty snapshot the method returns an empty list, never null, so the caller can
        // append it directly.
        if (stackTraces == null || stackTraces.size() == 0) {
            return otherThreadsInfo;
        }

        StringBuilder sb = new StringBuilder();
        StackTraceElement[] stackArray;
        Thread t;
        int threadNum = 0;
        StackTraceInfo stackTraceInfo;
        for (Map.Entry<Thread, StackTraceElement[]> entry : stackTraces.entrySet()) {
            t = entry.getKey();
            stackArray = entry.getValue();
            if (thisThreadName != null && t.getName().equals(thisThreadName)) {
                // 自身线程
                continue;
            }

            if (t.getName().startsWith(AnrCheckThread.THREAD_NAME)) {
                continue;
            }

            // threadNum grows only for entries actually added, so skipped or stackless threads do
            // not use up the limit; checking before building an entry caps the result at exactly
            // maxOtherThreadsNum.
            if (maxOtherThreadsNum > 0 && threadNum >= maxOtherThreadsNum) {
                break;
            }

            stackTraceInfo = new StackTraceInfo();
            stackTraceInfo.pid = pid;
            stackTraceInfo.tid = t.getId();
            stackTraceInfo.tn = t.getName();
            if (!TextUtils.isEmpty(currentProcName)) {
                stackTraceInfo.pn = currentProcName;
            } else {
                stackTraceInfo.pn = CrashInfo.UNKNOWN;
            }

            // One builder is reused for every thread, so it is cleared here to keep one thread's
            // frames out of the next entry.
            sb.setLength(0);
            if (stackArray != null && stackArray.length > 0) {
                for (StackTraceElement stack : stackArray) {
                    sb.append(stack.toString());
                    sb.append("\n");
                }
            }
            // A null or empty stack array leaves the builder empty, so that thread is dropped and
            // not counted.
            if (!TextUtils.isEmpty(sb.toString())) {
                stackTraceInfo.st = sb.toString();
                otherThreadsInfo.add(stackTraceInfo);
                threadNum++;
            }
        }

        return otherThreadsInfo;
    }

    /**
     * Builds a crash report for the given thread and throwable, writes it to the log directory
     * and uploads it.
     *
     * @param thread Thread
     * @param throwable Throwable
     */
    private void handleException(Thread thread, Throwable throwable, String type, Map<String, String> customExceptionData) {
        // Without a thread or a type there is nothing to report, so the method returns silently.
        if (thread == null || TextUtils.isEmpty(type)) {
            return;
        }

        // If no crash info can be built from the throwable, nothing is written or uploaded.
        CrashInfo crashInfo = CrashInfo.generateJavaCrashInfo(thread, throwable);
        if (crashInfo == null) {
            return;
        }

        long threadId = thread.getId();
        String threadName = thread.getName();
        String nt = "";
        // Optional caller-supplied extra data; it stays empty when no callback is configured, and
        // the matching request field is then left unset.
        if (APM.getCommonConfig() != null && APM.getCommonConfig().getCustomDataCallBack() != null) {
            nt = APM.getCommonConfig().getCustomDataCallBack().data();
        }
        // The crashing thread's own entry goes first in the list, ahead of the other threads.
        StackTraceInfo stackTraceInfo;
        stackTraceInfo = new StackTraceInfo();
        stackTraceInfo.st = crashInfo.crashStack;
        stackTraceInfo.pid = processId;
        if (!TextUtils.isEmpty(processName)) {
            stackTraceInfo.pn = processName;
        } else {
            stackTraceInfo.pn = CrashInfo.UNKNOWN;
        }
        stackTraceInfo.tn = threadName;
        stackTraceInfo.tid = threadId;
        List<StackTraceInfo> stackTraceInfos = new ArrayList<>();
        stackTraceInfos.add(stackTraceInfo);
        if (crashParameters != null) {
            // Any failure while dumping other threads is swallowed, so the report is still built
            // with just the crashing thread.
            try {
                // 抓取其他线程的堆栈信息
                List<StackTraceInfo> otherThreadsInfo = getOtherThreadsInfo(threadName, processName, processId, crashParameters.getJavaDumpThreadsMax());
                if (otherThreadsInfo != null && otherThreadsInfo.size() > 0) {
                    stackTraceInfos.addAll(otherThreadsInfo);
                }
            } catch (Throwable ignored) {

            }
        }
        ApmCrashRequestInfo crashInfoLog = new ApmCrashRequestInfo();
        crashInfoLog.gid = ApmConstants.APP_LAUNCH_ID;
        crashInfoLog.cty = JDDCrash.JAVA_CRASH_TYPE;
        crashInfoLog.cl = crashInfo.crashLine;
        crashInfoLog.cm = crashInfo.moduleName;
        crashInfoLog.cau = crashInfo.crashType;
        crashInfoLog.thr = stackTraceInfos;
        crashInfoLog.pid = processId;
        if (!TextUtils.isEmpty(nt)) {
            crashInfoLog.oth = nt;
        }
        if (!TextUtils.isEmpty(processName)) {
            crashInfoLog.pn = processName;
        } else {
            crashInfoLog.pn = CrashInfo.UNKNOWN;
        }

        if (crashInfo.isForeground) {
            crashInfoLog.fg = 0;
        } else {
            crashInfoLog.fg = 1;
        }
        crashInfoLog.pt = VisitManager.getTotalRecord();
        crashInfoLog.tid = threadId;
        crashInfoLog.tn = threadName;
        crashInfoLog.abi = ApmUtils.getAbiList();
        // 应用使用时长
        crashInfoLog.ut = APM.getAppUseTime();
        crashInfoLog.st = System.currentTimeMillis();
        // 上报HardWareParam参数
        crashInfoLog.cpu = ApmUtils.getCpuName();
        crashInfoLog.mf = ApmUtils.getManufacturer();
        crashInfoLog.mod = ApmUtils.getDeviceModel();
        crashInfoLog.osv = ApmUtils.getOsVersion();
        crashInfoLog.sdi = ApmUtils.getAndroidSdkInt();
        // 应用名称
        if (!TextUtils.isEmpty(ApmConstants.getAppName())) {
            crashInfoLog.ap = ApmConstants.getAppName();
        }

        // 上报调用方参数
        if (APM.getCommonConfig() != null) {
            if (!TextUtils.isEmpty(APM.getCommonConfig().getVersionName())) {
                crashInfoLog.apv = APM.getCommonConfig().getVersionName();
            }
            if (!TextUtils.isEmpty(APM.getCommonConfig().getVersionCode())) {
                crashInfoLog.amv = APM.getCommonConfig().getVersionCode();
            }
            if (!TextUtils.isEmpty(APM.getCommonConfig().getUuid())) {
                crashInfoLog.dev = APM.getCommonConfig().getUuid();
            }
            if (!TextUtils.isEmpty(APM.getCommonConfig().getAccountId())) {
                crashInfoLog.uid = APM.getCommonConfig().getAccountId();
            }
            if (!TextUtils.isEmpty(APM.getCommonConfig().getChannel())) {
                crashInfoLog.ch = APM.getCommonConfig().getChannel();
            }
            crashInfoLog.nes = APM.getCommonConfig().getWeakNetState();
            // 添加hardwareJson参数
            ApmUtils.putHardwareParam(crashInfoLog, APM.getCommonConfig().getHardwareJson());
        }
        crashInfoLog.v = ApmConstants.SGM_VERSION;
        // 网络类型、运营商、屏幕分辨率
        if (APM.getApplication() != null && APM.getApplication().getApplicationContext() != null) {
            crashInfoLog.ne = ApmUtils.getNetworkType(APM.getApplication().getApplicationContext());
            crashInfoLog.ca = ApmUtils.getOperatorName(APM.getApplication().getApplicationContext());
            crashInfoLog.res = ApmUtils.getScreenWidth(APM.getApplication().getApplicationContext()) + "*" + ApmUtils.getScreenHeight(APM.getApplication().getApplicationContext());
        }
        if (ApmUtils.isRoot()) {
            crashInfoLog.rot = 1;
        } else {
            crashInfoLog.rot = 0;
        }
        // Storage and memory figures from FileSizeUtil are read first and then copied onto the
        // request.
        long ss = FileSizeUtil.getTotalInternalMemorySize();
        long ass = FileSizeUtil.getAvailableInternalMemorySize();
        long cs = FileSizeUtil.getTotalExternalMemorySize();
        long acs = FileSizeUtil.getAvailableExternalMemorySize();
        long aum = FileSizeUtil.getAppTotalMemory();
        long ame = FileSizeUtil.getAvailableMemory(APM.getContext());
        long mem = FileSizeUtil.getTotalMemorySize();
        boolean lowMem = FileSizeUtil.isLowMemory(APM.getContext());
        crashInfoLog.ss = ss;
        crashInfoLog.ass = ass;
        crashInfoLog.cs = cs;
        crashInfoLog.acs = acs;
        crashInfoLog.mem = mem;
        crashInfoLog.ame = ame;
        crashInfoLog.aum = aum;
        String tl = ApmUtils.getLogcat();
        crashInfoLog.tl = tl;
        crashInfoLog.osb = ApmUtils.getOsBand();
        if (lowMem) {
            crashInfoLog.lm = 1;
        } else {
            crashInfoLog.lm = 0;
        }
        // The crash file name serves both as the report's unique id and as the file name of the
        // local copy written below.
        crashInfoLog.und = crashInfo.fileName;

        // 在上报日志前落地存储一份
        try {
            // Needs a config with a log directory; the path is logDir plus the separator plus
            // crashInfo.fileName, and any failure is swallowed so the upload still runs.
            if (crashParameters != null && crashParameters.getLogDir() != null) {
                String apmCrashRequestInfoStr = new Gson().toJson(crashInfoLog);
                if (!TextUtils.isEmpty(apmCrashRequestInfoStr)) {
                    String logPath = crashParameters.getLogDir() + File.separator + crashInfo.fileName;
                    ApmUtils.writeCrashFile(logPath, apmCrashRequestInfoStr);
                    if (APM.isDebugAble()) {
                        ApmLogger.i("crashLogFile="+logPath);
                    }
                }
            }
        } catch (Throwable ignores) {

        }

        // 记录uniqueId
        List<String> uniqueIdList = new ArrayList<>();
        uniqueIdList.add(crashInfoLog.und);
        List<ApmCrashRequestInfo> requestInfos = new ArrayList<>();
        requestInfos.add(crashInfoLog);

        ApmOkHttpTag tag = new ApmOkHttpTag();
        tag.type = 10;
        tag.uniqueIdList = uniqueIdList;
        // The single request object is handed to ApmInstance for upload.
        ApmInstance.getInstance().uploadCrashLog(crashInfoLog);
    }

    /**
     * Initialize JavaCrashHandler
     *
     * @param context        Context
     * @param crashConfig       Some parameters for Crash Monitor
     * @param processId      Process ID
     * @param processName    Process Name
     */
    public void initialize(Context context, CrashConfig crashConfig, int processId, String processName) {
        // A null context leaves the handler uninstalled and every field unchanged.
        if (context == null) {
            return;
        }

        this.crashParameters = crashConfig;
        this.processName = processName;
        this.processId = processId;
        // Initialize defaultHandler
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // When this instance is already the default, for example after a second initialize, the
        // stored handler is kept, so this instance is never saved as its own successor and
        // uncaughtException cannot call itself.
        if (current != this) {
            defaultHandler = current;
        }
        // Set JavaCrashHandler as the operate-system default UncaughtExceptionHandler
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        // Everything before the hand-off is wrapped, so a failure while reporting cannot stop the
        // crash from reaching the earlier handler or the kill below.
        try {
            System.currentTimeMillis();
            // Restore the previous default UncaughtExceptionHandler
            if (defaultHandler != null) {
                // The earlier handler is restored first, so any later uncaught exception goes
                // straight to it instead of back into this method.
                Thread.setDefaultUncaughtExceptionHandler(defaultHandler);
            }

            // Reporting runs only when ApmUtils.isOpen(10) returns true; otherwise the crash goes
            // straight to the hand-off.
            if (ApmUtils.isOpen(10)) {
                try {
                    handleException(thread, throwable, "exception", null);
                } catch (Throwable ignored) {

                }

                // Optionally keeps the process alive for the configured number of milliseconds
                // after reporting; zero or a negative value means no wait.
                if (crashParameters != null && crashParameters.getPreTerminateMillis() > 0) {
                    SystemClock.sleep(crashParameters.getPreTerminateMillis());
                }
            }
        } catch (Throwable ignore) {

        }

        // With an earlier handler the crash is passed on to it; without one the process kills
        // itself by its stored pid and exits with status 10.
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, throwable);
        } else {
            android.os.Process.killProcess(processId);
            System.exit(10);
        }

    }
}
