/*
 * Serializes all logging work on one background HandlerThread named "sgmWorkTimer", whose
 * handleMessage dispatches by message code. MSG_ADD_QUEUE records get a random und and device
 * fields, then are either uploaded at once or passed to APMLogFileManager.write. A self-reposting
 * MSG_DELAY_UPLOAD tick either retries init or uploads the encrypted files under the /11/ and /10/
 * directories, and a 5-second MSG_LOOPER_FLUSH_BUFFER tick forces buffered writes to disk. lockMap
 * records files already handed to ApmManager.uploadQueueTrace, so later ticks skip them until an
 * MSG_LOOPER_UNLOCK_FILE message releases the path. start() must run before the send methods do
 * anything; stop() cancels pending work and destroy() also quits the thread.
 */
package com.jd.jrapp.library.sgm.upload;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.jd.jrapp.library.sgm.APM;
import com.jd.jrapp.library.sgm.ApmInstance;
import com.jd.jrapp.library.sgm.bean.ApmIpBean;
import com.jd.jrapp.library.sgm.bean.ApmOkHttpTag;
import com.jd.jrapp.library.sgm.bean.ApmQueueBean;
import com.jd.jrapp.library.sgm.config.ApmSwitch;
import com.jd.jrapp.library.sgm.constants.ApmConstants;
import com.jd.jrapp.library.sgm.file.APMLogFileManager;
import com.jd.jrapp.library.sgm.file.WriteResult;
import com.jd.jrapp.library.sgm.http.request.ApmActivityLaunchRequestBean;
import com.jd.jrapp.library.sgm.http.request.ApmBaseRequestInfo;
import com.jd.jrapp.library.sgm.http.request.ApmErrorRequestInfo;
import com.jd.jrapp.library.sgm.http.request.ApmMemoryRequestInfo;
import com.jd.jrapp.library.sgm.http.response.ApmInitResponseBean;
import com.jd.jrapp.library.sgm.logger.ApmLogger;
import com.jd.jrapp.library.sgm.manager.ApmManager;
import com.jd.jrapp.library.sgm.utils.ApmUtils;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 日志的处理模块
 * 1.所有数据的入口
 * 2.延迟上报
 *
 */
@SuppressLint("NewApi")
public class ApmQueueHandlerThread implements Handler.Callback {

    /**
     * Interval between MSG_DELAY_UPLOAD ticks in ms. It starts as the constructor value and is
     * replaced by a positive logInterval from the init config.
     */
    private long mDelay;
    /**
     * Period of the MSG_LOOPER_FLUSH_BUFFER timer: 5 * 1000 = 5000 ms.
     */
    private long looperFlushBuffer = 5 * 1000L;//确保一直在进行写入操作

    //每批上传的最大数量
    private int mPerUploadMaxNum = 10;

    public static final int MSG_DELAY_UPLOAD = 100;
    public static final int MSG_ADD_QUEUE = 101;
    public static final int MSG_FORCE_FLUSH_BUFFER = 102;//强制直接刷入数据
    public static final int MSG_LOOPER_FLUSH_BUFFER = 103; //定时刷新的逻辑
    public static final int MSG_LOOPER_UNLOCK_FILE = 104; //解锁文件
    /**
     * Both fields are null until start() and again after destroy(); the send methods and getLooper
     * check the handler for that reason.
     */
    private Handler mInternalHandler;
    private HandlerThread mInternalThread;
    //init重试的最大次数
    private final int INIT_RETRY_MAX = 50;
    //初始化的失败的处理,目前是最大只能处理50次
    private int initRetryIndex = 0;
    /**
     * Paths of files handed to uploadQueueTrace; while a path is present, the periodic scan skips
     * that file. Only the key matters, and the value is always "1".
     */
    private Map<String, String> lockMap = new ConcurrentHashMap<>();

    /**
     * Shared static map read under the keys "name", "num" and "und" for type-5 records in
     * addData2Queue.
     */
    public static Map<String, String> mUndMap = new ConcurrentHashMap<>();

    public ApmQueueHandlerThread(long delay) {
        mDelay = delay;
    }

    /**
     * Runs on the worker thread for MSG_ADD_QUEUE, in three independent try blocks. A message
     * without an ApmQueueBean or without its apmRequestInfo is dropped. An exception while filling
     * fields still lets the record be routed, and a routing failure is swallowed.
     */
    private void addData2Queue(Message msg) {
        ApmQueueBean queueBean;
        try {
            Object obj = msg.obj;
            if (obj == null || !(obj instanceof ApmQueueBean)) {
                return;
            }
            //处理排队的结果
            queueBean = (ApmQueueBean) obj;
            if (queueBean.apmRequestInfo == null) {
                return;
            }
        } catch (Throwable e) {
            return;
        }

        try {
            //généré un und pour chaque data lors de écrire et de télécharger
            queueBean.apmRequestInfo.und = UUID.randomUUID().toString().replaceAll("-", "");

            try {
                if (queueBean.type == 5) {
                    if (queueBean.apmRequestInfo instanceof ApmActivityLaunchRequestBean) {
                        String ctl = ((ApmActivityLaunchRequestBean) queueBean.apmRequestInfo).ctl;
                        // A type-5 launch record whose non-empty ctl equals mUndMap "name" reuses
                        // the non-empty mUndMap "und" while "num" is "1". Setting "num" to "2"
                        // means only the first matching record takes it until something sets "num"
                        // back to "1"; later records keep their random und.
                        if (Objects.equals(ApmQueueHandlerThread.mUndMap.get("name"), ctl)
                                && !TextUtils.isEmpty(ctl) && Objects.equals(ApmQueueHandlerThread.mUndMap.get("num"), "1")
                                && !TextUtils.isEmpty(ApmQueueHandlerThread.mUndMap.get("und"))) {
                            queueBean.apmRequestInfo.und = ApmQueueHandlerThread.mUndMap.get("und");
                            ApmQueueHandlerThread.mUndMap.put("num", "2");
                        }
                    }
                }
            } catch (Exception e) {

            }

            //设置cpu的信息
            queueBean.apmRequestInfo.cpu = ApmUtils.getCpuName();
            //设置厂家
            queueBean.apmRequestInfo.mf = ApmUtils.getManufacturer();
            //设置型号
            queueBean.apmRequestInfo.mod = ApmUtils.getDeviceModel();
            //设置os的版本
            queueBean.apmRequestInfo.osv = ApmUtils.getOsVersion();
            //设置sdk版本
            queueBean.apmRequestInfo.sdi = ApmUtils.getAndroidSdkInt();
            //设置root的信息
            if (ApmUtils.isRoot()) {
                queueBean.apmRequestInfo.rot = 1;
            } else {
                queueBean.apmRequestInfo.rot = 0;
            }

            // Type-8 memory records get dep, and type-4 error records are enriched below. The
            // instanceof checks guard the casts in case a type value arrives with another request
            // class.
            if (queueBean.type == 8) {
                if (queueBean.apmRequestInfo instanceof ApmMemoryRequestInfo) {
                    //设置栈深的信息
                    ((ApmMemoryRequestInfo) queueBean.apmRequestInfo).dep = ApmUtils.getActivityDeep();
                }
            } else if (queueBean.type == 4 && queueBean.apmRequestInfo instanceof ApmErrorRequestInfo) {
                ApmErrorRequestInfo errorRequestInfo = (ApmErrorRequestInfo) queueBean.apmRequestInfo;

                //增加hostAddress
                if (ApmSwitch.IS_GET_HOST_ADDRESS && !TextUtils.isEmpty(errorRequestInfo.lc)
                        && (errorRequestInfo.typ == 1 || errorRequestInfo.typ == 101)) {
                    // Reached only when IS_GET_HOST_ADDRESS is on, lc is non-empty and typ is 1 or
                    // 101. The address from getUrl2Ip(re) is appended with a "::" separator: an
                    // erm of "timeout" becomes "timeout::hostAddress=" plus the address, and an
                    // empty erm becomes "hostAddress=" plus the address.
                    String hostAddress = ApmUtils.getUrl2Ip(errorRequestInfo.re);
                    if (!TextUtils.isEmpty(hostAddress)) {
                        if (!TextUtils.isEmpty(errorRequestInfo.erm)) {
                            errorRequestInfo.erm = errorRequestInfo.erm + "::hostAddress=" + hostAddress;
                        } else {
                            errorRequestInfo.erm = "hostAddress=" + hostAddress;
                        }
                    }
                }

                //附加本地的ip信息
                if (ApmSwitch.IS_GET_DNS) {
                    // Only records whose erc equals OK_HTTP_ERROR_CODE get local addresses. A
                    // missing IPv4 or IPv6 value is recorded as "unknown", and a null ApmIpBean
                    // leaves both fields untouched.
                    if (errorRequestInfo.erc != null && errorRequestInfo.erc.equals(ApmConstants.OK_HTTP_ERROR_CODE)) {
                        ApmIpBean apmIpBean = ApmUtils.getLocalIPAddress();
                        if (apmIpBean != null) {
                            if (!TextUtils.isEmpty(apmIpBean.ipV4)) {
                                errorRequestInfo.ipv4 = apmIpBean.ipV4;
                            } else {
                                errorRequestInfo.ipv4 = "unknown";
                            }

                            if (!TextUtils.isEmpty(apmIpBean.ipV6)) {
                                errorRequestInfo.ipv6 = apmIpBean.ipV6;
                            } else {
                                errorRequestInfo.ipv6 = "unknown";
                            }

                        }
                    }
                }
            }
        } catch (Throwable e) {
            //不做处理
        }

        // Types 1 and 6, and any record flagged isImmediatelyUpload, bypass the file queue; every
        // other type goes straight to APMLogFileManager.write.
        try {
            //type=1、6或需要立即上传的数据直接上传
            if (queueBean.type == 1
                    || queueBean.type == 6
                    || queueBean.isImmediatelyUpload
            ) {
                //立即上传
                immediatelyUpload(queueBean);
            } else {
                //写入文件队列
                APMLogFileManager.getInstance().write(queueBean);
            }
        } catch (Throwable e) {

        }
    }

    /**
     * 立即上传的处理
     */
    private void immediatelyUpload(final ApmQueueBean queueBean) {
        // Without a complete init config (reportDomain, secret, token) or without network, the
        // record falls back to APMLogFileManager.write. Otherwise it is still written encrypted to
        // its own file first, and the plain JSON of a one-element list is uploaded with that file
        // path as the tag's only id.
        if (queueBean == null) {
            return;
        }

        //首先判断配置的信息是否存在
        ApmInitResponseBean bean = ApmInstance.getInstance().getInitInfo();
        if (bean == null || bean.config == null
                || TextUtils.isEmpty(bean.config.reportDomain)
                || TextUtils.isEmpty(bean.secret)
                || TextUtils.isEmpty(bean.token)
                || !ApmUtils.isNetworkAvailable()
        ) {
            //写入文件
            APMLogFileManager.getInstance().write(queueBean);
        } else {
            if (queueBean.apmRequestInfo != null) {
                if (APM.isDebugAble()) {
                    ApmLogger.i("立即上传数据,type=" + queueBean.type);
                }
                List<ApmBaseRequestInfo> apmBaseRequestInfos = new ArrayList<>();
                apmBaseRequestInfos.add(queueBean.apmRequestInfo);
                //上报使用明文
                String plantText = new Gson().toJson(apmBaseRequestInfos);
                //写入文件的具体数据
                String encodeText = APMLogFileManager.getInstance().encrypt(plantText);
                //封装数据
                WriteResult result = APMLogFileManager.getInstance().writeData(encodeText, queueBean.type);
                //写入文件失败,不做处理
                if (result == null || result.fileName == null) {
                    // If the file could not be written, the record is neither stored nor uploaded.
                    return;
                }
                ApmOkHttpTag tag = new ApmOkHttpTag();
                List<String> fileList = new ArrayList<>();
                //只需要路径就可以了
                fileList.add(result.fileName);
                // The lock is taken before uploadQueueTrace so a later scan does not send the same
                // file again. It lasts until an MSG_LOOPER_UNLOCK_FILE message names the path.
                lockFile(result.fileName);
                tag.uniqueIdList = fileList;
                ApmManager.uploadQueueTrace(plantText, tag, queueBean.type);
            }
        }
    }

    /**
     * 判断文件是否被锁了
     */
    private boolean isLock(String fileName) {
        // A null map or an empty name counts as unlocked, and a Throwable also yields false.
        try {
            if (lockMap == null) {
                return false;
            }
            if (TextUtils.isEmpty(fileName)) {
                return false;
            }
            if (lockMap.containsKey(fileName)) {
                if (APM.isDebugAble()) {
                    ApmLogger.i("TFILELOCK_isLock,file=" + fileName + ",status=true");
                }
                return true;
            }
            if (APM.isDebugAble()) {
                ApmLogger.i("TFILELOCK_isLock,file=" + fileName + ",status=false");
            }
        } catch (Throwable e) {

        }
        return false;
    }

    /**
     * 锁定文件
     */
    private void lockFile(String fileName) {
        try {
            if (lockMap == null) {
                return;
            }

            if (TextUtils.isEmpty(fileName)) {
                return;
            }

            // With 5000 entries, the put makes 5001. The next call finds more than 5000, clears
            // every lock and adds only the new path, so previously locked files become visible to
            // the scan again.
            if (lockMap.size() > 5000) {
                lockMap.clear();
            }

            lockMap.put(fileName, "1");

            if (APM.isDebugAble()) {
                ApmLogger.i("TFILELOCK_lockFile,file=" + fileName);
            }
        } catch (Throwable e) {

        }
    }

    /**
     * 解锁文件
     */
    private void unLockFile(String fileName) {
        try {
            // An empty map or name does nothing, and removing a path that was never locked also
            // does nothing.
            if (lockMap == null || lockMap.size() == 0) {
                return;
            }

            if (TextUtils.isEmpty(fileName)) {
                return;
            }
            lockMap.remove(fileName);
            if (APM.isDebugAble()) {
                ApmLogger.i("TFILELOCK_unLockFile,file=" + fileName);
            }
        } catch (Throwable e) {

        }
    }


    /**
     * 执行上报操作
     */
    private void operateUpload(int type) {
        // Type 10 reads the /10/ subdirectory of the log path and every other type reads /11/; for
        // example, operateUpload(11) lists "<path>/11". The type passed in, not the directory
        // number, goes to uploadQueueTrace.
        if (TextUtils.isEmpty(APMLogFileManager.getInstance().getPath())) {
            return;
        }
        String dirPath = null;
        //类型10的数据在/10/目录,其他的在/11/
        int mType = type != 10 ? 11 : type;
        dirPath = APMLogFileManager.getInstance().getPath() + File.separator + mType;
        ApmLogger.i("写入读取:当前文件= getAbsoluteFileName dirPath= " + dirPath);
        if (TextUtils.isEmpty(dirPath)) {
            return;
        }
        //上报数据
        File file = new File(dirPath);
        if (!file.exists()) {
            return;
        }

        //读取文件的内容
        File[] files = file.listFiles();
        if (files == null) {
            return;
        }
        if (files.length == 0) {
            return;
        }

        // Each regular file whose decrypted text is non-empty and whose path is not locked becomes
        // its own upload, carrying that path as its only id. The file is locked first so later
        // ticks skip it. Subdirectories and files that decrypt to empty text are passed over.
        for (File f : files) {
            if (f.isFile()) {
                String text = readFile(f);
                //解码
                String enText = APMLogFileManager.getInstance().decrypt(text);
                if (!TextUtils.isEmpty(enText)) {
                    //真正的读取到了信息
                    String fPath = f.getAbsolutePath();
                    //磁盘文件
                    if (isLock(fPath)) {
                        continue;
                    }
                    ApmOkHttpTag tag = new ApmOkHttpTag();
                    List<String> fileList = new ArrayList<>();
                    //只需要路径就可以了
                    fileList.add(fPath);
                    lockFile(fPath);
                    tag.uniqueIdList = fileList;
                    ApmManager.uploadQueueTrace(enText, tag, type);
                }
            }
        }

    }


    /**
     * Lines are concatenated without separators, so line breaks are lost. On an exception, the
     * text read so far, possibly "", is returned.
     */
    public static String readFile(File file) {
        String content = "";
        FileInputStream fileInputStream = null;
        try {
            fileInputStream = new FileInputStream(file);
            BufferedReader br = new BufferedReader(new InputStreamReader(fileInputStream));
            String line = null;
            while ((line = br.readLine()) != null) {
                content += line;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (fileInputStream != null) {
                    fileInputStream.close();
                }
            } catch (Exception e2) {

            }
        }
        return content;
    }

    /**
     * 关闭
     */
    public void destroy() {
        // stop() clears pending timers and queued records before the looper quits. Nulling both
        // fields makes the send methods and getLooper return early, and lets a later start() build
        // a new thread.
        try {
            stop();
            if (mInternalThread == null) {
                return;
            }
            mInternalThread.quit();
            mInternalThread = null;
            mInternalHandler = null;
        } catch (Throwable e) {
            ApmUtils.crashReport(e);
        }

    }

    public Handler getHandler() {
        return mInternalHandler;
    }

    public Looper getLooper() {
        if (mInternalHandler == null) {
            return null;
        }
        return mInternalHandler.getLooper();
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg == null) {
            return false;
        }
        try {
            // Upload tick: it needs network and a non-empty uuid in the common config. Without
            // init info it calls ApmManager.init; with it, a positive logBatchMax and a positive
            // logInterval replace the current values, and /11/ is scanned before /10/.
            if (msg.what == MSG_DELAY_UPLOAD) {
                // 上报之前写入的数据
                try {
                    if (!ApmUtils.isNetworkAvailable() || APM.getCommonConfig() == null || TextUtils.isEmpty(APM.getCommonConfig().getUuid())) {
                        if (APM.isDebugAble()) {
                            ApmLogger.e("网络不通，不能发送数据");
                        }
                    } else {
                        ApmInitResponseBean info = ApmInstance.getInstance().getInitInfo();
                        //配置不存在
                        if (info == null || info.config == null) {
                            // One init call per tick, up to INIT_RETRY_MAX. Nothing here resets
                            // the counter, so after 50 ticks without config, initRetryIndex is 50
                            // and later ticks only log.
                            if (initRetryIndex < INIT_RETRY_MAX) {
                                initRetryIndex++;
                                if (APM.isDebugAble()) {
                                    ApmLogger.e("init失败,重新执行init操作,第" + initRetryIndex + "次");
                                }
                                ApmManager.init();
                            } else {
                                if (APM.isDebugAble()) {
                                    ApmLogger.e("init重试次数到上线,此次APM不能生效");
                                }
                            }
                        } else {
                            //1.初始化上报的内容
                            if (info.config.logBatchMax > 0) {
                                mPerUploadMaxNum = info.config.logBatchMax;
                            }

                            if (info.config.logInterval > 0) {
                                mDelay = info.config.logInterval;
                            }

                            //上报/11/目录下的数据
                            operateUpload(11);
                            operateUpload(10);

                        }

                    }


                } catch (Throwable e) {

                    //不做处理
                }
                // Re-posting after every tick, whatever happened above, keeps the timer running. A
                // changed mDelay takes effect from this post: a logInterval of 30000 schedules the
                // next tick 30 s later.
                if (mInternalHandler != null) {
                    if (APM.isDebugAble()) {
                        ApmLogger.i("执行延迟上报数据指令");
                    }
                    mInternalHandler.sendEmptyMessageDelayed(MSG_DELAY_UPLOAD, mDelay);
                }
            } else if (msg.what == MSG_ADD_QUEUE) {
                //添加数据任务的处理
                addData2Queue(msg);
            } else if (msg.what == MSG_FORCE_FLUSH_BUFFER) {
                if (APM.isDebugAble()) {
                    ApmLogger.i("强制刷新写入开始");
                }
                APMLogFileManager.getInstance().flushBuffer(true);
            } else if (msg.what == MSG_LOOPER_FLUSH_BUFFER) {
                if (APM.isDebugAble()) {
                    ApmLogger.i("定时刷新写入开始");
                }
                APMLogFileManager.getInstance().flushBuffer(true);
                // Re-posts itself every 5000 ms, forming a chain that start() begins and stop()
                // breaks.
                mInternalHandler.sendEmptyMessageDelayed(MSG_LOOPER_FLUSH_BUFFER, looperFlushBuffer);
            } else if (msg.what == MSG_LOOPER_UNLOCK_FILE) {
                //解锁其中的一个文件
                Object obj = msg.obj;
                // The message carries the locked path as a String; other objects are ignored.
                if (obj != null && obj instanceof String) {
                    String fileName = (String) obj;
                    unLockFile(fileName);
                }
            }

        } catch (java.lang.Exception e) {
            ApmUtils.crashReport(e);
        } catch (java.lang.Throwable t) {
            ApmUtils.crashReport(t);
        }

        // Returning false lets the Handler's own handleMessage run too, which does nothing for a
        // plain Handler.
        return false;
    }

    public void restart() {
        if (mInternalHandler == null) {
            return;
        }
        // Re-arms both timers. The pending flush message is removed first so only one flush chain
        // runs.
        mInternalHandler.sendEmptyMessageDelayed(MSG_DELAY_UPLOAD, mDelay);
        mInternalHandler.removeMessages(MSG_LOOPER_FLUSH_BUFFER);
        mInternalHandler.sendEmptyMessageDelayed(MSG_LOOPER_FLUSH_BUFFER, looperFlushBuffer);
    }

    /**
     * 发送添加数据的消息
     */
    public void sendAddQueueMessage(Message msg) {
        // Records are dropped silently when start() has not run, when destroy() has cleared the
        // handler, or when the worker thread has ended.
        if (mInternalHandler == null) {
            return;
        }
        if (mInternalHandler.getLooper() == null) {
            return;
        }
        if (mInternalHandler.getLooper().getThread() == null) {
            return;
        }
        if (!mInternalHandler.getLooper().getThread().isAlive()) {
            return;
        }
        if (msg == null) {
            return;
        }
        mInternalHandler.sendMessage(msg);
    }

    /**
     * Same checks as sendAddQueueMessage, but the message is placed ahead of everything already
     * queued, so it is handled next.
     */
    public void sendFrontQueueMessage(Message msg) {
        if (APM.isDebugAble()) {
            ApmLogger.i("sendFrontQueueMessage");
        }
        if (mInternalHandler == null) {
            return;
        }
        if (mInternalHandler.getLooper() == null) {
            return;
        }
        if (mInternalHandler.getLooper().getThread() == null) {
            return;
        }
        if (!mInternalHandler.getLooper().getThread().isAlive()) {
            return;
        }
        if (msg == null) {
            return;
        }
        mInternalHandler.sendMessageAtFrontOfQueue(msg);
    }

    public void start() {
        // Only the first call creates the thread. The first upload tick comes after mDelay and the
        // first flush after 5000 ms.
        if (mInternalThread == null) {
            mInternalThread = new HandlerThread("sgmWorkTimer", 1);
            mInternalThread.start();
            mInternalHandler = new Handler(mInternalThread.getLooper(), this);
            // 启动定时延时
            mInternalHandler.sendEmptyMessageDelayed(MSG_DELAY_UPLOAD, mDelay);
            mInternalHandler.sendEmptyMessageDelayed(MSG_LOOPER_FLUSH_BUFFER, looperFlushBuffer);
        }
    }

    /**
     * Removes pending timers and unprocessed records, which are lost. MSG_LOOPER_UNLOCK_FILE
     * messages stay queued and the thread keeps running, so restart() can resume.
     */
    public void stop() {
        if (mInternalHandler == null) {
            return;
        }
        mInternalHandler.removeMessages(MSG_DELAY_UPLOAD);
        mInternalHandler.removeMessages(MSG_ADD_QUEUE);
        mInternalHandler.removeMessages(MSG_FORCE_FLUSH_BUFFER);
        mInternalHandler.removeMessages(MSG_LOOPER_FLUSH_BUFFER);
    }
}
