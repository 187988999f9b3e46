/*
 * Installs a native crash and ANR handler through a JNI library and turns the tombstone files it
 * reports into crash requests for upload. A lazily created singleton loads the "apm_crash" library
 * in initialize, passes build, device and option values to nativeInit, and records success in a
 * flag that gates testNativeCrash. The two private static callbacks, which no Java code here
 * calls, each take a tombstone path, parse it with TombstoneParser and delete it. They then build
 * an ApmCrashRequestInfo, fill the shared device, app and memory fields through fillingCommonData,
 * and pass it to uploadCrashLog. Every failure inside the callbacks is swallowed.
 */
package com.jd.jrapp.library.sgm.crash;

import android.content.Context;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import com.jd.jrapp.library.sgm.APM;
import com.jd.jrapp.library.sgm.ApmInstance;
import com.jd.jrapp.library.sgm.constants.ApmConstants;
import com.jd.jrapp.library.sgm.crash.entity.CrashInfo;
import com.jd.jrapp.library.sgm.crash.entity.StackTraceInfo;
import com.jd.jrapp.library.sgm.crash.parser.TombstoneParser;
import com.jd.jrapp.library.sgm.http.request.ApmCrashRequestInfo;
import com.jd.jrapp.library.sgm.utils.ApmUtils;
import com.jd.jrapp.library.sgm.utils.FileSizeUtil;
import com.jd.jrapp.library.sgm.visit.VisitManager;

import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Singleton wrapper around the native handler; the only per-instance state that changes after
 * construction is whether native setup succeeded.
 */
public class NativeCrashHandler {
    /**
     * Lazily created by getInstance and never cleared afterwards.
     */
    private static NativeCrashHandler instance;

    /**
     * Becomes true only after the library loaded and nativeInit returned 0, so testNativeCrash
     * never calls into a library that failed to load or configure.
     */
    private boolean initNativeLibOk = false;
    private Context ctx;

    private NativeCrashHandler() {

    }

    /**
     * Creates the instance on first use under the class lock; the second null check stops two
     * threads that both saw null from each creating an instance.
     */
    public static NativeCrashHandler getInstance(){
        if (instance == null){
            synchronized (NativeCrashHandler.class){
                if (instance == null){
                    instance = new NativeCrashHandler();
                }
            }
        }
        return instance;
    }

    /**
     * Returns 0 on success, -1 if the library cannot be loaded or anything throws during
     * nativeInit, and -2 if nativeInit returns a nonzero code; initNativeLibOk stays false in both
     * failure cases.
     */
    public int initialize(Context ctx,
                          String appId,
                          String channel,
                          String deviceId,
                          boolean enableJavaCrash,
                          boolean enableAnr,
                          int anrDumpLevel,
                          int crashDumpLevel,
                          int backupTombstoneCount,
                          boolean enableLogcat,
                          boolean enableSysInfo,
                          boolean enaleMemInfo,
                          boolean enableThreads,
                          boolean enableSignals,
                          int backupTombstoneSampleRate,
                          String[] sampleCrashSymbols,
                          boolean dumpJavaAllThreads,
                          boolean dumpMapsInfo,
                          boolean reservedFlag,
                          int anrLoopJudgmentTime,
                          int ndkPcsMax,
                          int stringBufMax,
                          boolean enableSafeMode,
                          boolean enableSigSegvChain) {
        // load libraray
        try {
            // Must run before nativeInit; if no matching .so exists for the device ABI this throws
            // UnsatisfiedLinkError, which is caught here and reported as -1.
            System.loadLibrary("apm_crash");
        } catch (Throwable e) {
            return -1;
        }

        //init crash handler
        this.ctx = ctx;
        try {
            // Arguments are bound by position, so their order must match the native declaration
            // below exactly; swapping two values of the same type would still link but deliver the
            // wrong values.
            int ret = nativeInit(Build.VERSION.SDK_INT,
                    Build.VERSION.RELEASE,
                    ApmUtils.getAbiList(),
                    Build.MANUFACTURER,
                    Build.BRAND,
                    Build.MODEL,
                    Build.FINGERPRINT,
                    appId,
                    channel,
                    ctx.getApplicationInfo().nativeLibraryDir,
                    deviceId,
                    enableJavaCrash,
                    enableAnr,
                    anrDumpLevel,
                    crashDumpLevel,
                    backupTombstoneCount,
                    enableLogcat,
                    enableSysInfo,
                    enaleMemInfo,
                    enableThreads,
                    enableSignals,
                    backupTombstoneSampleRate,
                    sampleCrashSymbols,
                    dumpJavaAllThreads,
                    dumpMapsInfo,
                    anrLoopJudgmentTime,
                    ndkPcsMax,
                    stringBufMax,
                    enableSafeMode,
                    enableSigSegvChain);

            // Any nonzero native result maps to -2, which tells a rejected configuration apart
            // from a library that failed to load.
            if (ret != 0) {
                return -2;
            }

            // Set only on this success path, after the native side has accepted the configuration.
            initNativeLibOk = true;
        } catch (Throwable e) {
            return -1;
        }

        return 0;
    }

    /**
     * Maps sync true to type 1 and false to 0; the call does nothing when initialization failed.
     */
    public void testNativeCrash(boolean sync) {
        if (initNativeLibOk) {
            nativeTestCrash(sync ? 1 : 0);
        }
    }

    /**
     * The parameter types and order here must stay identical to the native implementation, so
     * adding or reordering a parameter needs the same change in the library.
     */
    private static native int  nativeInit(int sdkInt,
                                          String osVersion,
                                          String abiList,
                                          String manufacturer,
                                          String brand,
                                          String model,
                                          String build_fingerprint,
                                          String app_id,
                                          String app_version,
                                          String app_lib_dir,
                                          String device_id,
                                          boolean enableJavaCrash,
                                          boolean enableAnr,
                                          int anrDumpLevel,
                                          int crashDumpLevel,
                                          int backupTombstoneCount,
                                          boolean enableLogcat,
                                          boolean enableSysInfo,
                                          boolean enaleMemInfo,
                                          boolean enableThreads,
                                          boolean enableSignals,
                                          int backupTombstoneSampleRate,
                                          String[] sampleCrashSymbols,
                                          boolean dumpJavaAllThreads,
                                          boolean dumpMapsInfo,
                                          int anrLoopJudgmentTime,
                                          int ndkPcsMax,
                                          int stringBufMax,
                                          boolean enableSafeMode,
                                          boolean enableSigSegvChain);

    private static native void nativeNotifyJavaCrashed();
    private static native void nativeTestCrash(int type);

    private static final Pattern patHeadItem = Pattern.compile("^(.*):\\s(.*?)$");
    private static final Pattern patProcessThread = Pattern.compile("^pid:\\s(.*),\\stid:\\s(.*),\\sname:\\s(.*)\\s+>>>\\s(.*)\\s<<<$");
    private static final Pattern patSignalCode = Pattern.compile("^signal\\s(.*),\\scode\\s(.*),\\sfault\\saddr\\s(.*)$");

    private static String  SIGNAL =  "signal";

    private static String CRASH_TIME = "crashTime";

    private static String MEMORY = "memory";

    private static String SYS_SPACE = "sysSpace";

    private static String CARD_SPACE = "cardSpace";

    private static String AVAILABLE_SYS_SPACE = "availableSysSpace";

    private static String AVAILABLE_CARD_SPACE = "availableCardSpace";

    private static String AVAILABLE_MEMORY = "availableMemory";

    private static String APP_USE_MEMORY = "appUseMemory";

    private static String IS_LOW_MEMORY = "isLowMemory";

    private static String LAUNCH_ID = "launchId";

    private static String PID = "pid";

    private static String HEAD_SPLIT = ": ";


    /**
     * Returns without uploading when parsing yields null, and in that case the tombstone is not
     * deleted; the abi, thread and foreground flags are not read here.
     */
    private static void crashCallback(String tombstoneFile, String abi, boolean isMainThread,  boolean  isForegound, String javaThreadsDumps) {
        Map<String, String> infos = null;

        try {

            infos = TombstoneParser.parse(tombstoneFile, null);

            if (infos == null) {
                return ;
            }

            // The file is deleted right after a successful parse, so a later early return or
            // exception drops this crash instead of reprocessing it.
            File file = new File(tombstoneFile);

            if (file.isFile() && file.exists()) {
                file.delete();
            }

             // Each value stays null when its key is missing from the parsed tombstone.
             String pid = null,tid = null,pname = null,tname = null,crashTime = null,javaStacktrace = null,backtrace = null;

            if (infos.containsKey("pid")) {
                pid = infos.get("pid");
            }

            if (infos.containsKey("tid")) {
                tid = infos.get("tid");
            }

            if (infos.containsKey("pname")) {
                pname = infos.get("pname");
            }

            if (infos.containsKey("tname")) {
                tname = infos.get("tname");
            }

            if (infos.containsKey("Crash time")) {
                crashTime = infos.get("Crash time");
            }

            if (infos.containsKey("java stacktrace")) {
                javaStacktrace = infos.get("java stacktrace");
            }

            if (infos.containsKey("backtrace")) {
                backtrace = infos.get("backtrace");
            }


            // If no CrashInfo can be derived from the backtrace, nothing is uploaded, and the
            // tombstone is already gone by this point.
            CrashInfo crashInfo = CrashInfo.generateNativeCrashInfo(backtrace);

            if (crashInfo == null) {
                return ;
            }

            //signal
            StringBuilder builder = new StringBuilder();
            // With signal S, code C, fault addr A and registers R, this builds "signal S,code
            // C,fault Address A:\nR"; any missing key simply drops its part.
            if (infos.containsKey("signal")) {
                builder.append("signal ").append(infos.get("signal")).append(",");
            }
            if (infos.containsKey("code")) {
                builder.append("code ").append(infos.get("code")).append(",");
            }
            if (infos.containsKey("fault addr")) {
                builder.append("fault Address ").append(infos.get("fault addr")).append(":\n");
            }
            if (infos.containsKey("registers")) {
                builder.append(infos.get("registers"));
            }
            String signal = builder.toString();

            //upload
            ApmCrashRequestInfo requestInfo = new ApmCrashRequestInfo();

            // Marks the request as a native crash, as opposed to the ANR type used by
            // traceCallback.
            requestInfo.cty = JDDCrash.NATIVE_CRASH_TYPE;

            List<StackTraceInfo> traceInfos = new ArrayList<>();
            StackTraceInfo stackTraceInfo = new StackTraceInfo();
            String other = "";
            // The host's custom data callback runs on the crash path, and its result is attached
            // only when it is non-empty.
            if (APM.getCommonConfig() != null && APM.getCommonConfig().getCustomDataCallBack() != null){
                other = APM.getCommonConfig().getCustomDataCallBack().data();
            }

            // String concatenation turns any missing part into the literal text "null", and no
            // separator is inserted between the backtrace and "java stacktrace:".
            stackTraceInfo.st = signal + "\nbacktrace:\n" + backtrace + "java stacktrace:\n" + javaStacktrace + "\ncrash Time=" +crashTime;
            if (!TextUtils.isEmpty(other)){
                requestInfo.oth = other;
            }
            // tid is parsed first, so a missing or non-numeric tid throws before pid, pn and tn
            // are set, leaving all four at their defaults.
            try {
                stackTraceInfo.tid = Long.parseLong(tid);
                stackTraceInfo.pid = Integer.parseInt(pid);
                stackTraceInfo.pn = pname;
                stackTraceInfo.tn = tname;

            }catch (Throwable e){

            }

            // The crashing thread is added first, so it stays at index 0 ahead of any appended
            // Java threads.
            traceInfos.add(stackTraceInfo);
            requestInfo.thr = traceInfos;
            if (APM.getCrashConfig() != null) {
                // Extra Java thread stacks come from the dump text, and their number is capped by
                // getJavaDumpThreadsMax.
                List<StackTraceInfo> otherThreadsInfo = JavaCrashHandler.getOtherThreadsInfo(javaThreadsDumps, requestInfo.pn, requestInfo.pid, APM.getCrashConfig().getJavaDumpThreadsMax());
                if (otherThreadsInfo != null && otherThreadsInfo.size() > 0) {
                    List<StackTraceInfo> stackTraceInfos = requestInfo.thr;
                    if (stackTraceInfos != null) {
                        stackTraceInfos.addAll(otherThreadsInfo);
                    }
                }
            }
            // Fills the shared request fields and may also write the request to a local JSON file,
            // so it must run before the upload call.
            fillingCommonData(requestInfo, crashInfo, pid, tid, pname,tname);

            ApmInstance.getInstance().uploadCrashLog(requestInfo);

            // Blocks the calling thread for the configured time before returning, for example 2000
            // gives a two-second pause after the upload is queued; zero or a negative value skips
            // the pause.
            if (APM.getCrashConfig() != null && APM.getCrashConfig().getPreTerminateMillis() > 0){
                SystemClock.sleep(APM.getCrashConfig().getPreTerminateMillis());
            }

        } catch (Throwable e) {

        }

    }


    /**
     * Builds an ANR report from a tombstone; an empty path or a failed parse returns with nothing
     * uploaded.
     */
    private static void traceCallback(String tombstoneFile ,  String javaThreadsDumps)
    {
        try {
            if (TextUtils.isEmpty(tombstoneFile)) return;
            Map<String, String> infos = TombstoneParser.parse(tombstoneFile, null);
            if (infos == null) return;

            File file = new File(tombstoneFile);
            if (file.isFile() && file.exists()){
                file.delete();
            }

            String pid = null,pname = null,crashTime = null ,other = null;
            if (infos.containsKey("pid")){
                pid = infos.get("pid");
                if (!TextUtils.isEmpty(pid)){
                    // Trimmed because Integer.parseInt fails on surrounding whitespace, which
                    // would otherwise leave pid and pn unset.
                    pid = pid.trim();
                }
            }

            if (infos.containsKey("pname")){
                pname = infos.get("pname");
            }

            if (infos.containsKey("Crash time")){
                crashTime = infos.get("Crash time");
            }

            if (infos.containsKey("other threads")){
                other = infos.get("other threads");
            }

            ApmCrashRequestInfo requestInfo = new ApmCrashRequestInfo();
            requestInfo.cty = JDDCrash.ANR_TYPE;
            List<StackTraceInfo> traceInfos = new ArrayList<>();
            StackTraceInfo stackTraceInfo = new StackTraceInfo();
            // The "other threads" section is the whole stack text; if it is missing but a crash
            // time exists, the result starts with "null\nanr Time=".
            stackTraceInfo.st = other;
            if (!TextUtils.isEmpty(crashTime)){
                stackTraceInfo.st += "\nanr Time=" + crashTime;
            }
            // A null or non-numeric pid throws before pn is set, so the thread entry then has
            // neither value.
            try {
                stackTraceInfo.pid = Integer.parseInt(pid);
                stackTraceInfo.pn = pname;

            }catch (Throwable e){

            }

            // Without an ANR CrashInfo nothing is sent, and the tombstone is already deleted at
            // this point.
            CrashInfo crashInfo = CrashInfo.generateAnrCrashInfo(other);
            if (crashInfo == null) return;

            traceInfos.add(stackTraceInfo);
            requestInfo.thr = traceInfos;
            // An ANR has no single crashing thread here, so pid stands in for tid and the process
            // name for the thread name.
            fillingCommonData(requestInfo,crashInfo,pid,pid,pname,pname);

            ApmInstance.getInstance().uploadCrashLog(requestInfo);

        }catch (Throwable e){

        }
    }

    /**
     * Copies device, app, network, storage, memory and crash-location data into the request, then
     * optionally saves it as JSON. A null request or a null crashInfo leaves everything unchanged.
     */
    private static void fillingCommonData(ApmCrashRequestInfo requestInfo , CrashInfo crashInfo , String pid , String tid ,String pn ,String tn) {
        if (requestInfo == null || crashInfo == null) return;
        requestInfo.tn = tn;
        requestInfo.gid = ApmConstants.APP_LAUNCH_ID;

        try {
            // pid is parsed before tid, so a bad pid leaves both fields at their defaults.
            requestInfo.pid = Integer.parseInt(pid);
            requestInfo.tid = Integer.parseInt(tid);
        }catch (Throwable e){

        }

        requestInfo.v = ApmConstants.SGM_VERSION;
        // This is the time the report is assembled, not the crash time parsed from the tombstone.
        requestInfo.st = System.currentTimeMillis();
        requestInfo.abi = ApmUtils.getAbiList();
        requestInfo.ut = APM.getAppUseTime();
        requestInfo.cpu = ApmUtils.getCpuName();
        requestInfo.mf = ApmUtils.getManufacturer();
        requestInfo.mod = ApmUtils.getDeviceModel();
        requestInfo.osv = ApmUtils.getOsVersion();
        requestInfo.sdi = ApmUtils.getAndroidSdkInt();
        if (!TextUtils.isEmpty(ApmConstants.getAppName())){
            requestInfo.ap = ApmConstants.getAppName();
        }

        requestInfo.osb = ApmUtils.getOsBand();
        // Each config string is copied only when non-empty, so empty values leave the request's
        // defaults in place.
        if (APM.getCommonConfig() != null){
            if (!TextUtils.isEmpty(APM.getCommonConfig().getVersionName())){
                requestInfo.apv = APM.getCommonConfig().getVersionName();
            }
            if (!TextUtils.isEmpty(APM.getCommonConfig().getVersionCode())){
                requestInfo.amv = APM.getCommonConfig().getVersionCode();
            }

            if (!TextUtils.isEmpty(APM.getCommonConfig().getUuid())){
                requestInfo.dev = APM.getCommonConfig().getUuid();
            }

            if (!TextUtils.isEmpty(APM.getCommonConfig().getAccountId())){
                requestInfo.uid = APM.getCommonConfig().getAccountId();
            }

            if (!TextUtils.isEmpty(APM.getCommonConfig().getChannel())){
                requestInfo.ch = APM.getCommonConfig().getChannel();
            }

            requestInfo.nes = APM.getCommonConfig().getWeakNetState();
            ApmUtils.putHardwareParam(requestInfo,APM.getCommonConfig().getHardwareJson());

        }
        if (APM.getApplication() != null){
            if (APM.getApplication().getApplicationContext() != null){
                requestInfo.ne = ApmUtils.getNetworkType(APM.getApplication().getApplicationContext());
                requestInfo.ca = ApmUtils.getOperatorName(APM.getApplication().getApplicationContext());
                // Formatted as width*height, for example 1080*2340.
                requestInfo.res = ApmUtils.getScreenWidth(APM.getApplication().getApplicationContext()) + "*" + ApmUtils.getScreenHeight(APM.getApplication().getApplicationContext());
            }
        }

        // Both cl and cau come from crashLine, and each falls back to CrashInfo.UNKNOWN when it is
        // empty.
        if (!TextUtils.isEmpty(crashInfo.crashLine)){
            requestInfo.cl = crashInfo.crashLine;
        }else {
            requestInfo.cl = CrashInfo.UNKNOWN;
        }

        if (!TextUtils.isEmpty(crashInfo.moduleName)){
            requestInfo.cm = crashInfo.moduleName;
        }else {
            requestInfo.cm = CrashInfo.UNKNOWN;
        }

        if (!TextUtils.isEmpty(crashInfo.crashLine)){
            requestInfo.cau = crashInfo.crashLine;
        }else {
            requestInfo.cau = CrashInfo.UNKNOWN;
        }

        // The FileSizeUtil values are read at report time, so they describe the device when the
        // callback runs, not at the moment of the crash.
        long totalInternalMemorySize = FileSizeUtil.getTotalInternalMemorySize();
        long availableInternalMemorySize = FileSizeUtil.getAvailableInternalMemorySize();
        long totalExternalMemorySize = FileSizeUtil.getTotalExternalMemorySize();
        long availableExternalMemorySize = FileSizeUtil.getAvailableExternalMemorySize();
        long appTotalMemory = FileSizeUtil.getAppTotalMemory();
        long availableMemory = FileSizeUtil.getAvailableMemory(APM.getContext());
        long totalMemorySize = FileSizeUtil.getTotalMemorySize();
        requestInfo.tl = ApmUtils.getLogcat();
        requestInfo.ss = totalInternalMemorySize;
        requestInfo.ass = availableInternalMemorySize;
        requestInfo.cs = totalExternalMemorySize;
        requestInfo.acs = availableExternalMemorySize;
        requestInfo.mem = totalMemorySize;
        requestInfo.ame = availableMemory;
        requestInfo.aum = appTotalMemory;

        // Encoded as 1 for a low-memory state and 0 otherwise.
        if (FileSizeUtil.isLowMemory(APM.getContext())){
            requestInfo.lm = 1;
        }else {
            requestInfo.lm = 0;
        }

        // The encoding is inverted compared with lm and rot: a foreground crash stores 0 and a
        // background crash stores 1.
        if (crashInfo.isForeground){
            requestInfo.fg = 0;
        }else {
            requestInfo.fg = 1;
        }

        if (ApmUtils.isRoot()){
            requestInfo.rot = 1;
        }else {
            requestInfo.rot = 0;
        }

        requestInfo.pt = VisitManager.getTotalRecord();

        // An empty process name is reported as CrashInfo.UNKNOWN rather than left unset.
        if (!TextUtils.isEmpty(pn)){
            requestInfo.pn = pn;
        }else {
            requestInfo.pn = CrashInfo.UNKNOWN;
        }

        // The same fileName is used as the local JSON file name below.
        requestInfo.und = crashInfo.fileName;

        try {
            //write log to local file
            if (APM.getCrashConfig() != null && APM.getCrashConfig().getLogDir() != null) {
                // Serialized only after every field is set, so the saved file matches the request
                // passed to uploadCrashLog afterwards.
                String json = new Gson().toJson(requestInfo);

                if (!TextUtils.isEmpty(json)){
                    // Written only when a crash config with a log directory exists; a write
                    // failure is caught so the upload in the caller still runs.
                    ApmUtils.writeCrashFile(APM.getCrashConfig().getLogDir() + File.separator + crashInfo.fileName, json);
                }
            }
        }catch (Throwable e){
        }

    }


}
