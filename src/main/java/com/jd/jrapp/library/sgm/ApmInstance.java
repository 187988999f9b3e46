package com.jd.jrapp.library.sgm;

import android.os.Message;
import android.text.TextUtils;

import com.jd.jrapp.library.sgm.bean.ApmCustomCostMonitor;
import com.jd.jrapp.library.sgm.bean.ApmErrorLogMonitor;
import com.jd.jrapp.library.sgm.bean.ApmNetworkMonitor;
import com.jd.jrapp.library.sgm.bean.ApmOkHttpTag;
import com.jd.jrapp.library.sgm.bean.ApmQidianMonitor;
import com.jd.jrapp.library.sgm.bean.ApmQueueBean;
import com.jd.jrapp.library.sgm.bean.ApmWebViewMonitor;
import com.jd.jrapp.library.sgm.bean.ApmWebViewProfessionMonitor;
import com.jd.jrapp.library.sgm.constants.ApmConstants;
import com.jd.jrapp.library.sgm.crash.JDDCrash;
import com.jd.jrapp.library.sgm.crash.entity.CrashInfo;
import com.jd.jrapp.library.sgm.crash.entity.StackTraceInfo;
import com.jd.jrapp.library.sgm.file.APMLogFileManager;
import com.jd.jrapp.library.sgm.http.OkHttpRequest;
import com.jd.jrapp.library.sgm.http.request.ApmActivityLaunchRequestBean;
import com.jd.jrapp.library.sgm.http.request.ApmBaseRequestInfo;
import com.jd.jrapp.library.sgm.http.request.ApmBlockRequestInfo;
import com.jd.jrapp.library.sgm.http.request.ApmCrashRequestInfo;
import com.jd.jrapp.library.sgm.http.request.ApmCrossPplaformPageBean;
import com.jd.jrapp.library.sgm.http.request.ApmCustomCostRequestInfo;
import com.jd.jrapp.library.sgm.http.request.ApmErrorRequestInfo;
import com.jd.jrapp.library.sgm.http.request.ApmLaunchCustomRequestBean;
import com.jd.jrapp.library.sgm.http.request.ApmLaunchRequestBean;
import com.jd.jrapp.library.sgm.http.request.ApmMemoryRequestInfo;
import com.jd.jrapp.library.sgm.http.request.ApmNetworkRequestInfo;
import com.jd.jrapp.library.sgm.http.request.ApmWebViewRequestBean;
import com.jd.jrapp.library.sgm.http.response.ApmInitResponseBean;
import com.jd.jrapp.library.sgm.logger.ApmLogger;
import com.jd.jrapp.library.sgm.manager.ApiPathManager;
import com.jd.jrapp.library.sgm.manager.ApmManager;
import com.jd.jrapp.library.sgm.upload.ApmQueueHandlerThread;
import com.jd.jrapp.library.sgm.utils.ApmCryptoAesUtils;
import com.jd.jrapp.library.sgm.utils.ApmUtils;
import com.jd.jrapp.library.sgm.utils.GZipUtils;
import com.jd.jrapp.library.sgm.visit.VisitManager;

import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.Response;

/**
 * Callers reach every operation through getInstance; the add methods catch their own failures so
 * that monitoring problems are not thrown back into the caller's code.
 */
public class ApmInstance {

    /**
     * Volatile so that the unsynchronized first read in getInstance cannot see a reference to a
     * partly constructed instance.
     */
    private static volatile ApmInstance instance; // 双重判断单例
    /**
     * Three core threads, at most five, one-second keep-alive, unbounded work queue; with an
     * unbounded queue ThreadPoolExecutor only adds threads beyond the core size when the queue is
     * full, so in practice three threads run the tasks and two records submitted in order may
     * reach addMonitor2Queue in either order.
     */
    private final ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(3, 5, 1, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
    /**
     * Written by setInitInfo and returned by getInitInfo; nothing else in this class reads it.
     */
    private ApmInitResponseBean apmInitResponseBean;
    /**
     * Owns the message queue that every enqueue, flush and unlock request goes through; created
     * only in init.
     */
    private ApmQueueHandlerThread apmQueueHandlerThread;
    private volatile boolean isInit = false;
    /**
     * Building the singleton starts the queue thread, so the first getInstance call also brings up
     * background processing.
     */
    private ApmInstance() {
        init();
    }

    /**
     * Shared last step for queued records: drops a null bean, a null request info, or any record
     * that arrives while the common config is missing, then stamps the common fields and posts the
     * bean to the queue thread. It mutates the request object it is given, which for several
     * callers is the caller's own object.
     */
    private void addMonitor2Queue(final ApmQueueBean apmQueueBean) {
        if (apmQueueBean == null) {
            return;
        }
        try {
            ApmBaseRequestInfo apmRequestInfo = apmQueueBean.apmRequestInfo;
            if (apmRequestInfo == null ){
                return;
            }

            // Records produced before the common config exists are thrown away, not held back for
            // later; the type is logged only in debug builds.
            if (APM.getCommonConfig() == null) {
                if (APM.isDebugAble()) {
                    ApmLogger.i("[startup_monitor]getCommonConfig 为null，忽略，+apmQueueBean.type=" + apmQueueBean.type);
                }
                return;
            }
            // These five fields are overwritten on every record, so any value a caller put there
            // is replaced; ltm is the enqueue time, not the time the event happened.
            apmRequestInfo.v = ApmConstants.SGM_VERSION;
            apmRequestInfo.ap = ApmConstants.getAppName();
            apmRequestInfo.osb = ApmUtils.getOsBand();
            apmRequestInfo.ltm = System.currentTimeMillis();
            apmRequestInfo.type = APMLogFileManager.getInstance().getBeanType(apmQueueBean);

            // The launch id is made lazily on the first record that needs it and then kept in a
            // static field, so every later record from the process shares it.
            if (ApmConstants.APP_LAUNCH_ID == null || ApmConstants.APP_LAUNCH_ID.equals("")) {
                ApmConstants.APP_LAUNCH_ID = ApmUtils.generateUUID();
            }

            // A caller-supplied gid is kept; only an empty one falls back to the launch id.
            if (TextUtils.isEmpty(apmRequestInfo.gid)) {
                apmRequestInfo.gid = ApmConstants.APP_LAUNCH_ID;
            }

            // Network type, operator and resolution need an application context; without one these
            // fields keep whatever the record already held. The resolution is width, a star, then
            // height, so a 1080 by 2340 screen gives "1080*2340".
            if (APM.getApplication() != null && APM.getApplication().getApplicationContext() != null) {
                apmRequestInfo.ne = ApmUtils.getNetworkType(APM.getApplication().getApplicationContext());
                apmRequestInfo.ca = ApmUtils.getOperatorName(APM.getApplication().getApplicationContext());
                String res = ApmUtils.getScreenWidth(APM.getApplication().getApplicationContext()) + "*" + ApmUtils.getScreenHeight(APM.getApplication().getApplicationContext());
                apmRequestInfo.res = res;
            }

            // Each config value is copied only when non-empty, so an empty uuid, version, account
            // or channel in the config leaves the record's existing value in place; nes and the
            // hardware fields are copied unconditionally.
            if (APM.getCommonConfig() != null) {
                if (!TextUtils.isEmpty(APM.getCommonConfig().getUuid())) {
                    apmRequestInfo.dev = APM.getCommonConfig().getUuid();
                }
                if (!TextUtils.isEmpty(APM.getCommonConfig().getVersionCode())) {
                    apmRequestInfo.amv = APM.getCommonConfig().getVersionCode();
                }
                if (!TextUtils.isEmpty(APM.getCommonConfig().getVersionName())) {
                    apmRequestInfo.apv = APM.getCommonConfig().getVersionName();
                }

                if (!TextUtils.isEmpty(APM.getCommonConfig().getAccountId())) {
                    apmRequestInfo.uid = APM.getCommonConfig().getAccountId();
                }

                if (!TextUtils.isEmpty(APM.getCommonConfig().getChannel())) {
                    apmRequestInfo.ch = APM.getCommonConfig().getChannel();
                }
                apmRequestInfo.nes = APM.getCommonConfig().getWeakNetState();
                ApmUtils.putHardwareParam(apmRequestInfo, APM.getCommonConfig().getHardwareJson()); //添加硬件信息
            }

            // If the queue thread or its handler is not available the record is dropped silently
            // after all the enrichment above has been done.
            if (apmQueueHandlerThread == null) {
                return;
            }
            if (apmQueueHandlerThread.getHandler() == null) {
                return;
            }
            Message message = apmQueueHandlerThread.getHandler().obtainMessage();
            if (message == null) {
                return;
            }
            // Message 101 carries the whole queue bean; only type 1, which addLaunchMonitor uses,
            // goes through sendFrontQueueMessage, and every other type goes through
            // sendAddQueueMessage.
            message.what = 101;
            message.obj = apmQueueBean;
            if (apmQueueBean.type == 1) {
                apmQueueHandlerThread.sendFrontQueueMessage(message);
            } else {
                apmQueueHandlerThread.sendAddQueueMessage(message);
            }
        } catch (Exception e) {
        	ApmUtils.crashReport(e);
        } catch (Throwable throwable) {
            ApmUtils.crashReport(throwable);
        }
    }

    /**
     * 自定义投放监控统一接口
     * @param apmCustomCostMonitor
     * @param isImmediatelyUpload
     */
    private void customDataUpload(final ApmCustomCostMonitor apmCustomCostMonitor, final boolean isImmediatelyUpload){
        // Shared by customDataDelayUpload, customDataImmediatelyUpload and qiDianMonitor; gated by
        // switch 9, and the null check happens inside the pool task, so a null monitor still costs
        // one submitted task that then does nothing.
        try {
            //功能是否打开
            if (!ApmUtils.isOpen(9)) {
                return;
            }

            threadPoolExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    if (apmCustomCostMonitor == null) {
                        return;
                    }

                    // Copies the caller's monitor field by field into a fresh request object, so
                    // later changes to the monitor do not affect the queued record; start becomes
                    // st, type becomes typ, startUp becomes stu, cost1 to cost6 become cos1 to
                    // cos6, code becomes cod.
                    ApmCustomCostRequestInfo apmCustomCostRequestInfo = new ApmCustomCostRequestInfo();
                    apmCustomCostRequestInfo.st = apmCustomCostMonitor.start;
                    apmCustomCostRequestInfo.typ = apmCustomCostMonitor.type;
                    apmCustomCostRequestInfo.stu = apmCustomCostMonitor.startUp;
                    apmCustomCostRequestInfo.cos1 = apmCustomCostMonitor.cost1;
                    apmCustomCostRequestInfo.cos2 = apmCustomCostMonitor.cost2;
                    apmCustomCostRequestInfo.cos3 = apmCustomCostMonitor.cost3;
                    apmCustomCostRequestInfo.cos4 = apmCustomCostMonitor.cost4;
                    apmCustomCostRequestInfo.cos5 = apmCustomCostMonitor.cost5;
                    apmCustomCostRequestInfo.cos6 = apmCustomCostMonitor.cost6;
                    apmCustomCostRequestInfo.cod = apmCustomCostMonitor.code;
                    apmCustomCostRequestInfo.msg = apmCustomCostMonitor.msg;

                    ApmQueueBean apmQueueBean = new ApmQueueBean();
                    apmQueueBean.apmRequestInfo = apmCustomCostRequestInfo;
                    apmQueueBean.type = 9;
                    // The only difference from addCustomCostMonitor: the caller's immediate-upload
                    // choice is carried on the queue bean for the queue thread to act on.
                    apmQueueBean.isImmediatelyUpload = isImmediatelyUpload;

                    addMonitor2Queue(apmQueueBean);
                }
            });
        } catch (Throwable throwable) {

        }
    }

    /**
     * Double-checked locking: the synchronized block runs only while the instance is still null,
     * so later calls return the field without taking the lock.
     */
    public static ApmInstance getInstance() {
        if (instance == null) {
            synchronized (ApmInstance.class) {
                if (instance == null) {
                    instance = new ApmInstance();
                }
                return instance;
            }
        } else { // 这样就避免了频繁同步时加锁
            return instance;
        }
    }

    /**
     * Synchronized and guarded by the null check, so calling it again does not start a second
     * queue thread; the thread is started right after it is built, before any message can be
     * posted.
     */
    private synchronized void init() {
        isInit = true;
        // 开启对外IO队列的处理线程
        if (apmQueueHandlerThread == null) {
            apmQueueHandlerThread = new ApmQueueHandlerThread(20000L);
            apmQueueHandlerThread.start();
        }
    }

    /**
     * 页面启动监控
     *
     * @param apmActivityLaunchRequestBean
     */
    public void addActivityLaunch(final ApmActivityLaunchRequestBean apmActivityLaunchRequestBean) {
        // Gated by switch 5; the caller's launch bean itself is queued as type 5, so the
        // enrichment in addMonitor2Queue writes into the caller's object on a pool thread.
        try {
            //功能是否打开
            if (!ApmUtils.isOpen(5)) {
                return;
            }

            threadPoolExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    if (apmActivityLaunchRequestBean == null) {
                        return;
                    }

                    ApmQueueBean apmQueueBean = new ApmQueueBean();
                    apmQueueBean.apmRequestInfo = apmActivityLaunchRequestBean;
                    apmQueueBean.type = 5;

                    addMonitor2Queue(apmQueueBean);
                }
            });
        } catch (Throwable throwable) {

        }
    }

    public void addApmCrossPplaformPage(final ApmCrossPplaformPageBean apmCrossPplaformPageBean) {
        // Gated by switch 12; queues the caller's bean as type 12 from a pool thread, with the
        // same sharing of the caller's object as addActivityLaunch.
        try {
            //功能是否打开
            if (!ApmUtils.isOpen(12)) {
                return;
            }

            threadPoolExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    if (apmCrossPplaformPageBean == null) {
                        return;
                    }

                    ApmQueueBean apmQueueBean = new ApmQueueBean();
                    apmQueueBean.apmRequestInfo = apmCrossPplaformPageBean;
                    apmQueueBean.type = 12;

                    addMonitor2Queue(apmQueueBean);
                }
            });
        } catch (Throwable throwable) {

        }
    }

    public void addBlockMonitor(ApmBlockRequestInfo apmRequestInfo) {
        // Unlike most add methods this runs entirely on the caller's thread, with no pool hop;
        // when switch 7 is off it logs the refusal in debug builds and drops the record.
        try {
            //功能是否打开
            if (!ApmUtils.isOpen(7)) {
                if (APM.isDebugAble()) {
                    ApmLogger.e("卡顿上报是关闭的，不能采集数据");
                }
                return;
            }

            if (apmRequestInfo == null) {
                return;
            }
            ApmQueueBean apmQueueBean = new ApmQueueBean();
            apmQueueBean.apmRequestInfo = apmRequestInfo;
            apmQueueBean.type = 7;

            addMonitor2Queue(apmQueueBean);
        } catch (Throwable throwable) {

        }
    }

    public void addCrashMonitor(ApmCrashRequestInfo apmRequestInfo) {
        //功能是否打开
        if (!ApmUtils.isOpen(10)) {
            return;
        }

        if (apmRequestInfo == null) {
            return;
        }
        ApmQueueBean apmQueueBean = new ApmQueueBean();
        apmQueueBean.apmRequestInfo = apmRequestInfo;
        apmQueueBean.type = 10;

        addMonitor2Queue(apmQueueBean);
    }

    /**
     * 自定义投放监控
     * @param apmCustomCostMonitor
     */
    public void addCustomCostMonitor(final ApmCustomCostMonitor apmCustomCostMonitor){
        // Same copy as customDataUpload but the immediate-upload flag is left at its default on
        // the queue bean.
        try {
            //功能是否打开
            if (!ApmUtils.isOpen(9)) {
                return;
            }

            threadPoolExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    if (apmCustomCostMonitor == null) {
                        return;
                    }

                    ApmCustomCostRequestInfo apmCustomCostRequestInfo = new ApmCustomCostRequestInfo();
                    apmCustomCostRequestInfo.st = apmCustomCostMonitor.start;
                    apmCustomCostRequestInfo.typ = apmCustomCostMonitor.type;
                    apmCustomCostRequestInfo.stu = apmCustomCostMonitor.startUp;
                    apmCustomCostRequestInfo.cos1 = apmCustomCostMonitor.cost1;
                    apmCustomCostRequestInfo.cos2 = apmCustomCostMonitor.cost2;
                    apmCustomCostRequestInfo.cos3 = apmCustomCostMonitor.cost3;
                    apmCustomCostRequestInfo.cos4 = apmCustomCostMonitor.cost4;
                    apmCustomCostRequestInfo.cos5 = apmCustomCostMonitor.cost5;
                    apmCustomCostRequestInfo.cos6 = apmCustomCostMonitor.cost6;
                    apmCustomCostRequestInfo.cod = apmCustomCostMonitor.code;
                    apmCustomCostRequestInfo.msg = apmCustomCostMonitor.msg;

                    ApmQueueBean apmQueueBean = new ApmQueueBean();
                    apmQueueBean.apmRequestInfo = apmCustomCostRequestInfo;
                    apmQueueBean.type = 9;

                    addMonitor2Queue(apmQueueBean);
                }
            });
        } catch (Throwable throwable) {

        }
    }

    /**
     * 错误日志监控
     * @param errorLogMonitor
     */
    public void addErrorLogMonitor(final ApmErrorLogMonitor errorLogMonitor){
        // Builds the error record on the caller's thread with st set to the current time; this
        // variant copies ext1 and ext2, which addErrorLogMonitorImmediately does not.
        try {
            //功能是否打开
            if (!ApmUtils.isOpen(4)) {
                return;
            }

            if (errorLogMonitor == null) {
                return;
            }

            ApmErrorRequestInfo apmErrorRequestInfo = new ApmErrorRequestInfo();
            apmErrorRequestInfo.st = System.currentTimeMillis();
            apmErrorRequestInfo.typ = errorLogMonitor.type;
            apmErrorRequestInfo.erm = errorLogMonitor.errorMsg;
            apmErrorRequestInfo.erc = errorLogMonitor.errorCode;
            apmErrorRequestInfo.lc = errorLogMonitor.location;
            apmErrorRequestInfo.ex1 = errorLogMonitor.ext1;
            apmErrorRequestInfo.ex2 = errorLogMonitor.ext2;

            ApmQueueBean apmQueueBean = new ApmQueueBean();
            apmQueueBean.apmRequestInfo = apmErrorRequestInfo;
            apmQueueBean.type = 4;
            addMonitor2Queue(apmQueueBean);
        } catch (Throwable throwable) {

        }
    }

    /**
     * 错误日志监控
     * @param errorLogMonitor
     */
    public void addErrorLogMonitorImmediately(final ApmErrorLogMonitor errorLogMonitor){
        // Sends one error record straight to ApmManager.uploadQueueTrace instead of the queue
        // thread, so it fills the common fields itself, mostly as addMonitor2Queue does, and does
        // not drop the record when the common config is missing.
        try {
            //功能是否打开
            if (!ApmUtils.isOpen(4)) {
                return;
            }

            if (errorLogMonitor == null) {
                return;
            }

            ApmErrorRequestInfo apmErrorRequestInfo = new ApmErrorRequestInfo();
            apmErrorRequestInfo.st = System.currentTimeMillis();
            apmErrorRequestInfo.typ = errorLogMonitor.type;
            apmErrorRequestInfo.erm = errorLogMonitor.errorMsg;
            apmErrorRequestInfo.erc = errorLogMonitor.errorCode;
            apmErrorRequestInfo.lc = errorLogMonitor.location;

            // Set here because this path never passes through addMonitor2Queue, which would
            // otherwise stamp them.
            apmErrorRequestInfo.v = ApmConstants.SGM_VERSION;
            apmErrorRequestInfo.ap = ApmConstants.getAppName();
            apmErrorRequestInfo.ltm = System.currentTimeMillis();

             if (ApmConstants.APP_LAUNCH_ID == null || ApmConstants.APP_LAUNCH_ID.equals("")) {
                 ApmConstants.APP_LAUNCH_ID = ApmUtils.generateUUID();
             }
             if (TextUtils.isEmpty(apmErrorRequestInfo.gid)){
                 apmErrorRequestInfo.gid = ApmConstants.APP_LAUNCH_ID;
             }
             // Same context-dependent fields and same "width*height" format as in
             // addMonitor2Queue; osb is not set on this path.
             if (APM.getApplication() != null && APM.getApplication().getApplicationContext() != null) {
                 apmErrorRequestInfo.ne = ApmUtils.getNetworkType(APM.getApplication().getApplicationContext());
                 apmErrorRequestInfo.ca = ApmUtils.getOperatorName(APM.getApplication().getApplicationContext());
                 String res = ApmUtils.getScreenWidth(APM.getApplication().getApplicationContext())+"*"+ ApmUtils.getScreenHeight(APM.getApplication().getApplicationContext());
                 apmErrorRequestInfo.res = res;
             }

             // As in addMonitor2Queue, config values are copied only when non-empty, except nes
             // and the hardware fields.
             if (APM.getCommonConfig() != null){
                 if (!TextUtils.isEmpty(APM.getCommonConfig().getUuid())){
                     apmErrorRequestInfo.dev = APM.getCommonConfig().getUuid();
                 }
                 if (!TextUtils.isEmpty(APM.getCommonConfig().getVersionCode())){
                     apmErrorRequestInfo.amv = APM.getCommonConfig().getVersionCode();
                 }
                 if (!TextUtils.isEmpty(APM.getCommonConfig().getVersionName())){
                     apmErrorRequestInfo.apv = APM.getCommonConfig().getVersionName();
                 }

                 if (!TextUtils.isEmpty(APM.getCommonConfig().getAccountId())){
                     apmErrorRequestInfo.uid = APM.getCommonConfig().getAccountId();
                 }

                 if (!TextUtils.isEmpty(APM.getCommonConfig().getChannel())){
                     apmErrorRequestInfo.ch = APM.getCommonConfig().getChannel();
                 }
                 apmErrorRequestInfo.nes = APM.getCommonConfig().getWeakNetState();
                 ApmUtils.putHardwareParam(apmErrorRequestInfo, APM.getCommonConfig().getHardwareJson());
                 //添加硬件信息
             }

            ApmQueueBean apmQueueBean = new ApmQueueBean();
            apmQueueBean.apmRequestInfo = apmErrorRequestInfo;
            apmQueueBean.type = 4;

            // The record type is fixed to "e" here instead of being looked up through
            // APMLogFileManager.getBeanType.
            apmErrorRequestInfo.type = "e";

            // A single-element list with type 4 is handed over on the caller's thread.
            List<ApmBaseRequestInfo> list = new ArrayList<>();
            list.add(apmErrorRequestInfo);
            ApmManager.uploadQueueTrace(list, 4);
        } catch (Throwable throwable) {

        }
    }

    public void addErrorMonitor(final ApmErrorRequestInfo errorRequestInfo) {
        // Gated by switch 4; queues the caller's prebuilt error record as type 4 from a pool
        // thread, without copying it.
        try {
            //功能是否打开
            if (!ApmUtils.isOpen(4)) {
                return;
            }

            threadPoolExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    if (errorRequestInfo == null) {
                        return;
                    }

                    ApmQueueBean apmQueueBean = new ApmQueueBean();
                    apmQueueBean.apmRequestInfo = errorRequestInfo;
                    apmQueueBean.type = 4;

                    addMonitor2Queue(apmQueueBean);
                }
            });
        } catch (Throwable throwable) {

        }
    }

    public void addLaunchCustomMonitor(final ApmLaunchCustomRequestBean apmLaunchCustomRequestBean) {
        // Gated by switch 6; queues the caller's bean as type 6 from a pool thread.
        try {
            //功能是否打开
            if (!ApmUtils.isOpen(6)) {
                return;
            }

            threadPoolExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    if (apmLaunchCustomRequestBean == null) {
                        return;
                    }

                    ApmQueueBean apmQueueBean = new ApmQueueBean();
                    apmQueueBean.apmRequestInfo = apmLaunchCustomRequestBean;
                    apmQueueBean.type = 6;

                    addMonitor2Queue(apmQueueBean);
                }
            });

        } catch (Throwable throwable) {

        }
    }

    public void addLaunchMonitor(ApmLaunchRequestBean apmRequestInfo) {
        // No feature switch is checked here; the record is queued synchronously as type 1, the
        // only type that addMonitor2Queue sends through the front-queue call.
        if (apmRequestInfo == null) {
            return;
        }
        try {
            ApmQueueBean apmQueueBean = new ApmQueueBean();
            apmQueueBean.apmRequestInfo = apmRequestInfo;
            apmQueueBean.type = 1; // 启动协议

            addMonitor2Queue(apmQueueBean);
        } catch (Throwable throwable) {

        }
    }

    public void addMemoryMonitor(final ApmMemoryRequestInfo apmMemoryRequestInfo) {
        // Gated by ApmUtils.isUpload(8) rather than isOpen, unlike the other add methods; the
        // inner try keeps a failure inside the task from propagating out of the pool thread.
        try {
            //功能是否打开
            if (!ApmUtils.isUpload(8)) {
                return;
            }

            threadPoolExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (apmMemoryRequestInfo == null) {
                            return;
                        }

                        if (APM.isDebugAble()) {
                            ApmLogger.i("UI内存监控");
                        }

                        if (APM.isDebugAble()) {
                            ApmLogger.i(apmMemoryRequestInfo.toString());
                        }

                        ApmQueueBean apmQueueBean = new ApmQueueBean();
                        apmQueueBean.apmRequestInfo = apmMemoryRequestInfo;
                        apmQueueBean.type = 8;

                        addMonitor2Queue(apmQueueBean);
                    } catch (Throwable throwable) {

                    }
                }
            });
        } catch (Throwable throwable) {

        }
    }

    public void addNetworkMonitor(final ApmNetworkMonitor apmNetworkMonitor) {
        // Gated by switch 2. On a pool thread it parses the request URL, optionally rewrites the
        // path, works out the cost from the two timestamps and builds a network record; any step
        // that throws, such as a malformed URL, drops the record through the inner catch.
        try {
            //功能是否打开
            if (!ApmUtils.isOpen(2)) {
                return;
            }

            threadPoolExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (apmNetworkMonitor == null) {
                            return;
                        }

                        // A missing or empty URL ends the task without a record.
                        String conn = apmNetworkMonitor.apiUrl;
                        if (TextUtils.isEmpty(conn)){
                            return;
                        }

                        URL nurl = new URL(conn);
                        String file = nurl.getFile();
                        String path = nurl.getPath();
                        nurl.getQuery();
                        String protocol = nurl.getProtocol();
                        String host = nurl.getHost();
                        int defaultPort = nurl.getDefaultPort();

                        if (TextUtils.isEmpty(file)) {
                            if (APM.isDebugAble()) {
                                ApmLogger.i("file为空不进行上传");
                            }
                            return;
                        }

                        // For typ 0 the path is replaced by ApiPathManager.updatePath, which the
                        // existing comment marks as masking, but only when that returns a
                        // non-empty string; otherwise the raw path is kept.
                        if (apmNetworkMonitor.typ == 0) {
                            //脱敏
                            String fakePath = ApiPathManager.updatePath(host, conn, path);
                            if (!TextUtils.isEmpty(fakePath)) {
                                path = fakePath;
                            }
                        }

                        // typ 1 records also need switch 13; with it off they are dropped.
                        if (apmNetworkMonitor.typ == 1) {
                            if (!ApmUtils.isOpen(13)) {
                                return;
                            }
                        }

                        // A zero response time is taken to mean now, so a call that never finished
                        // is timed up to the moment this task runs.
                        if (apmNetworkMonitor.responseTime == 0) {
                            apmNetworkMonitor.responseTime = System.currentTimeMillis();
                        }

                        // For example a requestTime of 1000 and a responseTime of 1250 give a cost
                        // of 250; a negative result means the timestamps are inconsistent, and the
                        // record is dropped with a debug log.
                        long costTime = apmNetworkMonitor.responseTime - apmNetworkMonitor.requestTime;
                        if (costTime < 0) {
                            if (APM.isDebugAble()) {
                                ApmLogger.e("网络时间计算错误,url="+apmNetworkMonitor.apiUrl);
                            }
                            return;
                        }

                        ApmNetworkRequestInfo apmNetworkRequestInfo = new ApmNetworkRequestInfo();
                        // Narrowed to int after the negative check; the unmasked URL goes into paa
                        // and the possibly masked path into pa.
                        apmNetworkRequestInfo.cos = (int) costTime;
                        apmNetworkRequestInfo.v = ApmConstants.SGM_VERSION;
                        apmNetworkRequestInfo.st = apmNetworkMonitor.requestTime;
                        apmNetworkRequestInfo.stu = apmNetworkMonitor.statusCode;
                        apmNetworkRequestInfo.rqb = apmNetworkMonitor.requestLength;
                        apmNetworkRequestInfo.rsb = apmNetworkMonitor.responseLength;
                        apmNetworkRequestInfo.tid = apmNetworkMonitor.traceId;
                        apmNetworkRequestInfo.pid = apmNetworkMonitor.parentId;
                        apmNetworkRequestInfo.sid = apmNetworkMonitor.sId;

                        apmNetworkRequestInfo.paa = conn;
                        apmNetworkRequestInfo.pa = path;
                        // The protocol is the URL scheme, with the monitor's version appended
                        // after a slash when present, so "https" with version "1.1" gives
                        // "https/1.1".
                        if (TextUtils.isEmpty(apmNetworkMonitor.protocolVerison)) {
                            apmNetworkRequestInfo.pr = protocol;
                        } else {
                            apmNetworkRequestInfo.pr = protocol + '/' + apmNetworkMonitor.protocolVerison;
                        }
                        apmNetworkRequestInfo.con = apmNetworkMonitor.connection;
                        apmNetworkRequestInfo.wat = apmNetworkMonitor.waiting;
                        apmNetworkRequestInfo.dns = apmNetworkMonitor.dns_lookup;
                        apmNetworkRequestInfo.dwn = apmNetworkMonitor.download;
                        apmNetworkRequestInfo.req = apmNetworkMonitor.request_send;
                        apmNetworkRequestInfo.ssl = apmNetworkMonitor.ssl;
                        apmNetworkRequestInfo.ra = apmNetworkMonitor.remote_address;
                        apmNetworkRequestInfo.dm = host;
                        // getDefaultPort is the scheme's default port, so a port written
                        // explicitly in the URL is not what ends up in po.
                        apmNetworkRequestInfo.po = defaultPort;
                        apmNetworkRequestInfo.slt = apmNetworkMonitor.netLibType;
                        apmNetworkRequestInfo.erc = apmNetworkMonitor.errorCode;
                        apmNetworkRequestInfo.erm = apmNetworkMonitor.errorMsg;
                        apmNetworkRequestInfo.typ = apmNetworkMonitor.typ;
                        apmNetworkRequestInfo.rtp = apmNetworkMonitor.typeValue;
                        apmNetworkRequestInfo.etid = apmNetworkMonitor.externalTraceId;

                        // The background flag is read when this task runs on the pool, not when
                        // the network call finished.
                        if (ApmConstants.IS_CHANGE_BACKGROUND) {
                            apmNetworkRequestInfo.ttp = 2; //ttp=2代表进入后台
                        } else {
                            apmNetworkRequestInfo.ttp = 1; //ttp=1代表正常使用
                        }

                        ApmQueueBean apmQueueBean = new ApmQueueBean();
                        apmQueueBean.apmRequestInfo = apmNetworkRequestInfo;
                        apmQueueBean.type = 2; //网络协议

                        addMonitor2Queue(apmQueueBean);
                    } catch (Throwable throwable) {

                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    public void addWebViewMonitor(final ApmWebViewMonitor apmWebViewMonitor) {
        // Gated by switch 3. On a pool thread it copies the WebView timings and page details into
        // a new record, adds the query and SSL time when a URL is present, and queues it as type
        // 3.
        try {
            //功能是否打开
            if (!ApmUtils.isOpen(3)) {
                return;
            }

            threadPoolExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (apmWebViewMonitor == null) {
                            return;
                        }

                        ApmWebViewRequestBean apmWebViewRequestBean = new ApmWebViewRequestBean();
                        apmWebViewRequestBean.cot = apmWebViewMonitor.getConnectTime();
                        apmWebViewRequestBean.dnt = apmWebViewMonitor.getDnsTime();
                        apmWebViewRequestBean.dot = apmWebViewMonitor.getDomTime();
                        apmWebViewRequestBean.fbe = apmWebViewMonitor.getFirstByte();
                        apmWebViewRequestBean.fpt = apmWebViewMonitor.getFptTime();
                        apmWebViewRequestBean.ldt = apmWebViewMonitor.getLoadTime();
                        apmWebViewRequestBean.ite = apmWebViewMonitor.getInteractionTime();
                        apmWebViewRequestBean.rte = apmWebViewMonitor.getReadyTime();
                        apmWebViewRequestBean.ret = apmWebViewMonitor.getResTime();
                        apmWebViewRequestBean.tst = apmWebViewMonitor.getTransTime();
                        apmWebViewRequestBean.tbt = apmWebViewMonitor.getTtfbTime();
                        apmWebViewRequestBean.tte = apmWebViewMonitor.getTtiTime();
                        apmWebViewRequestBean.ua = apmWebViewMonitor.userAgent;
                        apmWebViewRequestBean.rdc = apmWebViewMonitor.redirectCount;
                        apmWebViewRequestBean.ref = apmWebViewMonitor.ref;
                        apmWebViewRequestBean.h5n = apmWebViewMonitor.h5AppName;
                        apmWebViewRequestBean.pt = apmWebViewMonitor.pt;
                        apmWebViewRequestBean.url = apmWebViewMonitor.url;

                        // An empty wid on the monitor leaves the record's own wid untouched.
                        if (!TextUtils.isEmpty(apmWebViewMonitor.wid)) {
                            apmWebViewRequestBean.wid = apmWebViewMonitor.wid;
                        }

                        // The query string is stored on its own in par, and the SSL time is
                        // computed from the URL scheme; a URL that fails to parse throws into the
                        // inner catch and the whole record is dropped.
                        if (!TextUtils.isEmpty(apmWebViewMonitor.url)) {
                            URL nurl = new URL(apmWebViewMonitor.url);
                            String query = nurl.getQuery();
                            apmWebViewRequestBean.par = query;
                            String protocol = nurl.getProtocol();
                            apmWebViewRequestBean.slt = apmWebViewMonitor.getSslTime(protocol);
                        }
                        // tim is the time this task runs, not a time taken from the page.
                        apmWebViewRequestBean.tim = System.currentTimeMillis();

                        ApmQueueBean apmQueueBean = new ApmQueueBean();
                        apmQueueBean.apmRequestInfo = apmWebViewRequestBean;
                        apmQueueBean.type = 3;

                        addMonitor2Queue(apmQueueBean);
                    } catch (Throwable throwable) {

                    }
                }
            });
        } catch (Exception e) {
            ApmUtils.crashReport(e);
        } catch (Throwable throwable) {
            ApmUtils.crashReport(throwable);
        }
    }

    /**
     * WebView错误监控
     * @param webViewProfessionMonitor
     */
    public void addWebViewProfessionMonitor(final ApmWebViewProfessionMonitor webViewProfessionMonitor){
        // WebView errors are gated by the error switch 4 and turned into an error record with typ
        // 2 and the resource URL in re, queued as type 4 like other errors.
        try {
            //功能是否打开
            if (!ApmUtils.isOpen(4)) {
                return;
            }

            threadPoolExecutor.execute(new Runnable() {
                @Override
                public void run() {

                    if (webViewProfessionMonitor == null) {
                        return;
                    }

                    ApmErrorRequestInfo apmErrorRequestInfo = new ApmErrorRequestInfo();
                    apmErrorRequestInfo.typ = 2;
                    apmErrorRequestInfo.st = System.currentTimeMillis();
                    apmErrorRequestInfo.erm = webViewProfessionMonitor.errorMsg;
                    apmErrorRequestInfo.erc = webViewProfessionMonitor.errorCode;
                    apmErrorRequestInfo.lc = webViewProfessionMonitor.location;
                    apmErrorRequestInfo.re = webViewProfessionMonitor.resourceURL;

                    ApmQueueBean apmQueueBean = new ApmQueueBean();
                    apmQueueBean.apmRequestInfo = apmErrorRequestInfo;
                    apmQueueBean.type = 4;

                    addMonitor2Queue(apmQueueBean);
                }
            });
        } catch (Throwable throwable) {

        }
    }

    public void customDataDelayUpload(ApmCustomCostMonitor apmCustomCostMonitor){
        // Queues custom data with the immediate-upload flag cleared; the switch check happens in
        // customDataUpload.
        customDataUpload(apmCustomCostMonitor, false);
    }

    public void customDataImmediatelyUpload(ApmCustomCostMonitor apmCustomCostMonitor){
        // Same as customDataDelayUpload but with the immediate-upload flag set.
        customDataUpload(apmCustomCostMonitor, true);
    }

    /**
     * Posts message 102 with no payload through sendFrontQueueMessage; it is silently skipped if
     * the queue thread or its handler is missing.
     */
    public void forceFlushBuffer() {
        try {
            if (apmQueueHandlerThread == null) {
                return;
            }
            if (apmQueueHandlerThread.getHandler() == null) {
                return;
            }
            Message message = apmQueueHandlerThread.getHandler().obtainMessage();
            if (message == null) {
                return;
            }
            message.what = 102;
            apmQueueHandlerThread.sendFrontQueueMessage(message);
        } catch (Exception e) {
            ApmUtils.crashReport(e);
        } catch (Throwable throwable) {
            ApmUtils.crashReport(throwable);
        }
    }

    public ApmInitResponseBean getInitInfo() {
        return apmInitResponseBean;
    }

    /**
     * Exposes the shared pool, so work submitted elsewhere competes with the monitoring tasks for
     * the same three core threads.
     */
    public ThreadPoolExecutor getThreadPoolExecutor() {
        return threadPoolExecutor;
    }

    /**
     * 上报Java捕获
     * @param e
     */
    public void postCaughtException(Throwable e){
        // Builds a crash record for a caught Throwable on the caller's thread and queues it as
        // type 10 with immediate upload; unlike addCrashMonitor it does not check switch 10.
        if (e == null){
            return;
        }
        // Stays -1 only if no current thread is available; the same id is used on both the record
        // and its single stack entry.
        long tid = -1;
        try {
            if (Thread.currentThread() != null){
                tid = Thread.currentThread().getId();
            }

            CrashInfo crashInfo = CrashInfo.generateJavaCrashInfo(Thread.currentThread(), e);
            ApmCrashRequestInfo apmCrashRequestInfo = new ApmCrashRequestInfo();
            apmCrashRequestInfo.st = System.currentTimeMillis();
            apmCrashRequestInfo.cty = JDDCrash.JAVA_ERROR_TYPE;
            apmCrashRequestInfo.cl = crashInfo.crashLine;
            apmCrashRequestInfo.cm = crashInfo.moduleName;
            apmCrashRequestInfo.cau = crashInfo.crashType;
            apmCrashRequestInfo.tid = tid;
            //添加外面传入的其它参数
            if (APM.getCommonConfig() != null && APM.getCommonConfig().getCustomDataCallBack() != null) {
                String customData = APM.getCommonConfig().getCustomDataCallBack().data();
                if (!TextUtils.isEmpty(customData)) {
                    apmCrashRequestInfo.oth = customData;
                }
            }
            apmCrashRequestInfo.pt = VisitManager.getTotalRecord(); //获取要上报的页面访问列表
            apmCrashRequestInfo.pid = APM.getProcessId(); //获取当前进程的ID
            apmCrashRequestInfo.abi = ApmUtils.getAbiList();
            apmCrashRequestInfo.ut = APM.getAppUseTime(); //APP使用时长
            // An empty process name is replaced by CrashInfo.UNKNOWN both on the record and on the
            // stack entry.
            String pn = APM.getProcessName(); //获取当前进程的名称
            if (!TextUtils.isEmpty(pn)) {
                apmCrashRequestInfo.pn = pn;
            } else {
                apmCrashRequestInfo.pn = CrashInfo.UNKNOWN;
            }
            // Only the stack of the current thread is included, as a one-element list.
            List<StackTraceInfo> stackTraceInfoList = new ArrayList<>();
            StackTraceInfo stackTraceInfo = new StackTraceInfo();
            stackTraceInfo.st = crashInfo.crashStack;
            //获取当前进程的ID
            stackTraceInfo.pid = APM.getProcessId();
            //获取当前进程的名称
            if (!TextUtils.isEmpty(pn)) {
                stackTraceInfo.pn = pn;
            } else {
                stackTraceInfo.pn = CrashInfo.UNKNOWN;
            }
            stackTraceInfo.tid = tid;//线程id
            stackTraceInfoList.add(stackTraceInfo);
            apmCrashRequestInfo.thr = stackTraceInfoList;

            //入队列
            ApmQueueBean apmQueueBean = new ApmQueueBean();
            apmQueueBean.apmRequestInfo = apmCrashRequestInfo;
            apmQueueBean.type = 10;
            // The existing comment marks this as immediate upload; it is only a flag on the queue
            // bean, and the actual sending happens on the queue thread.
            apmQueueBean.isImmediatelyUpload = true; //立即上传

            addMonitor2Queue(apmQueueBean);
        } catch (Throwable throwable) {

        }
    }

    public void qiDianMonitor(ApmQidianMonitor qidianMonitor) {
        // Maps the four report counts onto cost1 to cost4 of a custom cost record, stamps the
        // current time, and sends it through customDataUpload with immediate upload, so switch 9
        // also gates it.
        if (qidianMonitor == null) {
            return;
        }

        try {
            ApmCustomCostMonitor customCostMonitor = new ApmCustomCostMonitor();
            customCostMonitor.cost1 = qidianMonitor.planReportNum;
            customCostMonitor.cost2 = qidianMonitor.actualReportNum;
            customCostMonitor.cost3 = qidianMonitor.reportSuccessNum;
            customCostMonitor.cost4 = qidianMonitor.remainCacheNum;
            customCostMonitor.type = qidianMonitor.type;
            customCostMonitor.start = System.currentTimeMillis();

            customDataUpload(customCostMonitor, true);
        } catch (Throwable throwable) {

        }
    }

    /**
     * Plain field write, read back by getInitInfo.
     */
    public void setInitInfo(ApmInitResponseBean apmInitResponseBean) {
        this.apmInitResponseBean = apmInitResponseBean;
    }

    /**
     * Posts message 104 carrying the file name through sendAddQueueMessage; an empty name, or a
     * missing queue thread or handler, makes it a no-op.
     */
    public void unLockFile(String fileName) {
        try {
            if (TextUtils.isEmpty(fileName)) {
                return;
            }
            if (apmQueueHandlerThread == null) {
                return;
            }
            if (apmQueueHandlerThread.getHandler() == null) {
                return;
            }
            Message message = apmQueueHandlerThread.getHandler().obtainMessage();
            if (message == null) {
                return;
            }
            message.what = 104;
            message.obj = fileName;
            apmQueueHandlerThread.sendAddQueueMessage(message);
        } catch (Exception e) {
            ApmUtils.crashReport(e);
        } catch (Throwable throwable) {
            ApmUtils.crashReport(throwable);
        }
    }

    /**
     * Crash数据上传
     * @param apmCrashRequestInfo
     */
    public void uploadCrashLog(ApmCrashRequestInfo apmCrashRequestInfo) {
        // Posts one crash record directly over HTTP: the record is wrapped in a one-element JSON
        // list, gzip-compressed, encrypted with the init passkey, and sent to the init host
        // followed by "/android/crash". The record's und is put in the request tag so the local
        // crash log can be deleted after success.
        if (apmCrashRequestInfo == null) {
            return;
        }
        try {
            // Type 10 in the tag is what the response handler checks before deleting any files.
            ApmOkHttpTag apmOkHttpTag = new ApmOkHttpTag();
            List<String> uniqueIdList = new ArrayList<>();
            uniqueIdList.add(apmCrashRequestInfo.und);
            apmOkHttpTag.uniqueIdList = uniqueIdList;
            apmOkHttpTag.type = 10;

            List<ApmBaseRequestInfo> list = new ArrayList<>();
            list.add(apmCrashRequestInfo);
            String messageContent = new Gson().toJson(list);
            // An empty JSON string ends the upload before any request is built.
            if (TextUtils.isEmpty(messageContent)) {
                return;
            }

            Headers.Builder builder = new Headers.Builder();
            String secretKey = ApmConstants.getInitPasskey();
            builder.add("Sgm-App-Id", ApmConstants.getAppID());
            builder.add("Sgm-SDK-Version", ApmConstants.SgmSdkVersion);
            builder.add("Content-Type", "application/json");
            // The size comparison is only logged in debug builds, and only when both the JSON and
            // the compressed bytes are present.
            byte[] bodyBytes = GZipUtils.compress(messageContent);
            if (APM.isDebugAble() && messageContent != null && bodyBytes != null) {
                ApmLogger.i("APM数据压缩：压缩前size="+messageContent.getBytes().length+",压缩后size="+bodyBytes.length);
            }
            // The headers declare gzip content and non-plaintext because the body sent is the
            // encrypted form of the compressed bytes, not the JSON itself.
            builder.add("Content-Encoding", "gzip");
            builder.add("Sgm-Plaintext", "false");
            messageContent = ApmCryptoAesUtils.getEncryptResult(bodyBytes, secretKey);

            String initHost = ApmConstants.getInitHost();
            String url = String.format("%s/android/crash", initHost);
            OkHttpRequest okHttpRequest = new OkHttpRequest();
            // Request failures are ignored in onFailure, so the local crash log is kept when the
            // request fails.
            okHttpRequest.sendHttpRequest(url, messageContent, builder.build(), apmOkHttpTag, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {

                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    try {
                        // A missing response or body ends handling without deleting anything.
                        if (response == null || response.body() == null) {
                            return;
                        }
                        String requestUrl = "";
                        if (call != null && call.request() != null && call.request().url() != null) {
                            requestUrl = call.request().url().toString();
                        }
                        //获取HTTP状态码
                        int statusCode = response.code();
                        // Any status other than 200 is treated as failure and leaves the log file
                        // in place.
                        if (statusCode != 200) {
                            if (APM.isDebugAble()) {
                                ApmLogger.e("上传数据[失败]:statusCode="+statusCode+",url="+requestUrl);
                            }
                            return;
                        }

                        if (APM.isDebugAble()) {
                            ApmLogger.i("上传数据[成功]:statusCode="+statusCode+",url="+requestUrl);
                        }

                        // The tag given to sendHttpRequest is read back from the finished request,
                        // so the delete step depends on the request still carrying that
                        // ApmOkHttpTag.
                        Object okHttpTag = null;
                        if (call != null && call.request() != null) {
                            okHttpTag = call.request().tag();
                        }
                        if (okHttpTag != null && okHttpTag instanceof ApmOkHttpTag) {
                            ApmOkHttpTag okHttpTag1 = (ApmOkHttpTag) okHttpTag;
                            if (okHttpTag1.type == 10) {
                                List<String> uniqueIdList = okHttpTag1.uniqueIdList;
                                // Each unique id names a file under JDDCrash.logDir that is
                                // deleted after a successful upload; with a null log directory
                                // nothing is removed.
                                if (uniqueIdList != null && uniqueIdList.size() > 0 && JDDCrash.logDir != null) {
                                    for (String iter : uniqueIdList) {
                                        //删除日志
                                        ApmLogger.i("删除Crash日志="+JDDCrash.logDir+ File.separator+iter);
                                        ApmUtils.deleteFile(JDDCrash.logDir+File.separator+iter);
                                    }
                                }
                            }
                        }
                    } catch (Throwable throwable) {

                    }
                }
            });
        } catch (Throwable throwable) {

        }
    }
}
