/*
 * Keeps one shared instance that makes sure the AR/VR model resources exist under the AppInfo base
 * path, then loads them through AppInfo. checkArVrUpdate reads the stored configurations, sets
 * updating and asks ContentApi for the latest config. ModelDownloadCallback then parses the answer
 * and calls updateModel, which either downloads and unzips a new archive or goes straight to init.
 * Calls to init that arrive while a fetch, download or load is running are queued as weak
 * references; initPendingCallers later reruns init on the main thread so the queued callbacks get
 * a result. The flags updating, isInitializing and isModelLoading, together with the downloader
 * field, decide whether a new check or init may start.
 */
package app.dorrera;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import app.media.api.ContentApi;
import media.maker.sdk.net.download.DownloadCallback;
import media.maker.sdk.net.download.DownloadException;
import media.maker.sdk.net.download.DownloadRequest;
import media.maker.sdk.net.download.Downloader;
import app.media.maker.facetrack.AppInfo;
import base.build.host.AppContext;
import media.maker.sdk.app.common.CrashReporter;
import app.media.edit.EventTracker;
import media.maker.sdk.app.common.data.PrefsStore;
import app.image.util.Logger2;
import app.image.util.MediaFileUtils;
import app.image.util.RenderSettings;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ArVrInitializer {

    /**
     * Used both as the log tag and as two of the labels in the tracking event sent by reportError.
     */
    public final static String TAG = "ArVrSdkInitInstance";

    /**
     * Hold the latest config from the server, written by ModelDownloadCallback.onSuccess and read
     * back by checkArVrUpdate. They are kept apart from the jd_* keys, which describe the archive
     * that was last unzipped.
     */
    public final static String PREF_LAST_URL_KEY = "last_jd_url_android";
    public final static String PREF_LAST_MD5_KEY = "last_jd_md5_android";

    /**
     * Latest known model config, filled from the PREF_LAST_* keys in checkArVrUpdate and
     * overwritten by parseConfig when a config response parses.
     */
    private String modelUrl;
    private String modelMd5;

    /**
     * Every init that is not a direct call is posted here, so those runs happen on the main
     * thread.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private Downloader downloader;
    /**
     * Set to true only by a successful AppInfo load. checkArVrUpdate returns early while it is
     * true, so after one successful load no further update checks run.
     */
    private volatile boolean isModelLoading = false;   // 模型是否已加载完成
    private volatile boolean arVrEnabled = false;   // ArVR功能是否打开

    /**
     * Queued init callers. Each one is answered by the success, error or disabled path of init,
     * and the list is then cleared.
     */
    private final List<WeakReference<AppInfo.ErrorCallback>> callbacks = new ArrayList<>();

    /**
     * Set before the config request and cleared first thing in both ModelDownloadCallback methods.
     * While it is true, init only queues its caller.
     */
    public boolean updating = false;
    public boolean isInitializing = false;
    public static ArVrInitializer INSTANCE = new ArVrInitializer();

    private ArVrInitializer() {
    }

    String getModelUrl() {
        return modelUrl;
    }

    String getModelMd5() {
        return modelMd5;
    }

    public static ArVrInitializer getInstance() {
        // AppInfo.init runs with the application context on every call, before the shared instance
        // is returned.
        AppInfo.init(AppContext.getContext());
        return INSTANCE;
    }

    private static boolean isEmpty(String str) {
        // The literal text "null" also counts as empty, so a config value stored as that string
        // never counts as a usable URL or md5.
        return TextUtils.isEmpty(str) || "null".equals(str);
    }

    /**
     * Streams the file through MD5 in 8 KB blocks and builds lowercase hex. The expected value is
     * trimmed and compared ignoring case, so upper-case input still matches. An empty expected
     * md5, an IO error or a missing algorithm all give false.
     */
    private static boolean matchesMd5(String path, String expectedMd5) {
        if (isEmpty(expectedMd5)) {
            return false;
        }
        try (InputStream in = new FileInputStream(path)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString().equalsIgnoreCase(expectedMd5.trim());
        } catch (IOException | NoSuchAlgorithmException e) {
            return false;
        }
    }

    /**
     * 是否需要自动初始化
     */
    public boolean isAutoInitAllowed() {
        // Returns true unconditionally, so the justUpdate flag in checkArVrUpdate reaches the
        // callback unchanged.
        return true;
    }

    /**
     * 判断本地资源是否存在
     */
    private boolean localResExist() {
        // All three entries must exist under the base path for the model to count as installed
        // locally.
        String modelPath = AppInfo.getInstance().getBasePath() + "model";
        String makeupResPath = AppInfo.getInstance().getBasePath() + "MakeupResource";
        String soPath = AppInfo.getInstance().getBasePath() + "so";
        return MediaFileUtils.isExistingPath(modelPath) && MediaFileUtils.isExistingPath(makeupResPath) && MediaFileUtils.isExistingPath(soPath);
    }

    /**
     * 根据模型链接得到模型压缩包的保存路径
     *
     * @param url 模型文件下载链接
     * @return 模型压缩包路径
     */
    public static String getModelZipPath(String url) {
        String fileName = !isEmpty(url) && url.contains("/") ? url.substring(url.lastIndexOf("/") + 1) : MediaFileUtils.buildFileName(url, ".zip");
        return AppInfo.getInstance().getBasePath() + fileName;
    }

    /**
     * 根据本地和最新的模型配置，决定重新下载模型或者直接初始化
     *
     * @param localUrl   本地模型下载链接
     * @param localMd5   本地模型md5
     * @param latestUrl  最新模型下载链接
     * @param latestMd5  最新模型md5
     * @param justUpdate 完成后是否重新初始化
     */
    void updateModel(String localUrl, String localMd5, String latestUrl, String latestMd5, boolean justUpdate) {
        // When the feature is off, only the queued callers are woken. Their rerun of init reaches
        // the disabled branch and reports -1.
        if (!arVrEnabled) {
            initPendingCallers();
            return;
        }
        // The latest URL wins over the local one. For example, a local URL u1 and a latest URL u2
        // give u2; an empty latest URL leaves u1. If both are empty, nothing can be downloaded, so
        // the waiting callers are released.
        String url;
        if (!isEmpty(localUrl)) {
            url = localUrl;
        } else {
            url = "";
        }
        if (!isEmpty(latestUrl)) {
            url = latestUrl;
        }
        if (isEmpty(url)) {
            isModelLoading = false;
            initPendingCallers();
            return;
        }
        String modelZipPath = getModelZipPath(url);
        String modelPath = AppInfo.getInstance().getBasePath();
        // md5不一致或本地资源缺失时重新下载
        if (!isEmpty(latestUrl) && (!isEmpty(localMd5) && !localMd5.equalsIgnoreCase(latestMd5) || !localResExist())) {
            // Reached when a latest URL exists and either the local md5 is set and differs from it
            // ignoring case, or a resource folder is missing. The whole base path is wiped before
            // the new archive is fetched. An empty local md5 with all folders present never
            // triggers a download.
            MediaFileUtils.deleteFile(AppInfo.getInstance().getBasePath());
            downloadLatestModel(justUpdate, latestUrl, latestMd5, modelZipPath, modelPath);
            isModelLoading = false;
        } else if (!localResExist()) {
            isModelLoading = false;
            downloadLatestModel(justUpdate, localUrl, localMd5, modelZipPath, modelPath);
        } else {
            // Resources are present and current. Without justUpdate, init runs again only if
            // callers are already waiting.
            if (!justUpdate) {
                initPendingCallers();
                return;
            }
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        init(null);
                    } catch (Throwable e) {
                        e.printStackTrace();
                        CrashReporter.report(e, "LorreTia_2");
                    }
                }
            });
        }
    }

    /**
     * 释放下载器
     */
    private void deleteModelZipFile() {
        // Only releases the downloader; no file is touched. Nulling the field is what ends the
        // downloading state seen by isDownloading.
        if (downloader != null) {
            downloader.release();
            downloader = null;
        }
    }

    /**
     * 是否正在下载模型
     *
     * @return true为正在下载，false为没有下载
     */
    public synchronized boolean isDownloading() {
        return downloader != null;
    }

    /**
     * Reruns init on the main thread when callers queued during a download are still waiting.
     */
    private void initPendingCallers() {
        // Takes the same lock as init, and does nothing when no caller is queued. Otherwise
        // init(null) either queues again, if work is still running, or answers every queued
        // callback.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (ArVrInitializer.this) {
                    if (callbacks.isEmpty()) {
                        return;
                    }
                    try {
                        init(null);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 下载模型资源
     *
     * @param justUpdate   下载完成后是否重新初始化
     * @param jdModelUrl   模型文件下载链接
     * @param jdModelMd5   模型文件md5
     * @param modelZipPath 模型文件压缩路径
     * @param modelPath    模型路径
     */
    private synchronized void downloadLatestModel(final boolean justUpdate, final String jdModelUrl, final String jdModelMd5, final String modelZipPath, final String modelPath) {
        // 正在下载模型
        if (isDownloading()) {
            // Allows only one download at a time; a second request is dropped rather than queued.
            return;
        }
        // 没有可用的模型连接
        if (isEmpty(jdModelUrl)) {
            deleteModelZipFile();
            return;
        }
        DownloadRequest downloadRequest = new DownloadRequest();
        downloadRequest.setUrl(jdModelUrl);
        downloadRequest.setPath(modelZipPath);
        // The field is set before start, so isDownloading already reports true while the transfer
        // runs.
        downloader = new Downloader();
        downloader.start(downloadRequest, new DownloadCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onProgress(long transferred, long total) {
            }

            // The downloader is released first, which clears isDownloading. Otherwise the init
            // runs triggered below would return early and leave callers queued.
            @Override
            public void onSuccess() {
                // 释放下载器
                deleteModelZipFile();
                // 校验模型压缩包md5
                if (!matchesMd5(modelZipPath, jdModelMd5)) {
                    // A corrupt or unverifiable archive is discarded without being unzipped, and
                    // the waiting callers are released.
                    MediaFileUtils.deleteFile(modelZipPath);
                    initPendingCallers();
                    return;
                }
                // 解压缩模型
                MediaFileUtils.unzipFile(modelZipPath, modelPath);
                // 保存模型的md5和Url
                PrefsStore.putString("jd_md5_android", jdModelMd5);
                PrefsStore.putString("jd_url_android", jdModelUrl);
                // 然后删除模型压缩包
                MediaFileUtils.deleteFile(modelZipPath);

                // The md5 and url are saved only after unzipping, under keys separate from
                // PREF_LAST_*. Without justUpdate, the new model is installed and init is rerun
                // only for callers already waiting.
                if (!justUpdate) {
                    initPendingCallers();
                    return;
                }
                // 重新初始化
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            init(null);
                        } catch (Throwable e) {
                            e.printStackTrace();
                            CrashReporter.report(e, "LorreTia_3");
                        }
                    }
                });
            }

            @Override
            public void onError(DownloadException e) {
                // The callers are woken so they get an answer even though no new model was
                // installed.
                deleteModelZipFile();
                initPendingCallers();
            }

            @Override
            public void onPause() {
                // Unlike the error path, a pause wakes no queued callers.
                deleteModelZipFile();
            }
        });
    }

    /**
     * 初始化ArVr Sdk资源
     *
     * @param mErrorCallback 加载ArVR结果回传
     */
    public synchronized void init(final AppInfo.ErrorCallback mErrorCallback) {
        // With rendering disabled, the caller's callback is neither stored nor called.
        if (!RenderSettings.getInstance().isEnabled()) {
            isInitializing = false;
            isModelLoading = false;
            return;
        }

        Logger2.forwardError(TAG, Thread.currentThread().getName());

        if (mErrorCallback != null) {
            // Only a weak reference is kept, so callers must hold their own reference to the
            // callback. One that has been collected is skipped silently.
            callbacks.add(new WeakReference<>(mErrorCallback));
        }

        // While the model config is fetched or the model downloaded, callers wait for the init
        // that follows.
        if (isInitializing || updating || isDownloading()) {
            return;
        }

        // 功能未开放
        if (!arVrEnabled) {
            // Every live queued callback gets error code -1, and the queue is emptied.
            isInitializing = false;
            isModelLoading = false;

            if (callbacks != null) {
                for (WeakReference<AppInfo.ErrorCallback> errorCallbackWeakReference : callbacks) {
                    if (errorCallbackWeakReference != null) {
                        AppInfo.ErrorCallback callback = errorCallbackWeakReference.get();
                        if (callback != null) {
                            callback.onError(-1);
                        }
                    }
                }
                callbacks.clear();
            }

            return;
        }

        // Blocks further init runs and update checks until one of the load callbacks resets it.
        isInitializing = true;

        AppInfo.getInstance().setNeedUpdate(false);
        AppInfo.getInstance().setAutoLoad(false);

        AppInfo.getInstance().load(null, new AppInfo.ErrorCallback() {
            @Override
            public void onError(int errorCode) {
                // Both flags are cleared, so a later checkArVrUpdate may try again. The load's
                // error code is passed unchanged to every queued caller.
                isInitializing = false;
                isModelLoading = false;

                if (callbacks != null) {
                    for (WeakReference<AppInfo.ErrorCallback> errorCallbackWeakReference : callbacks) {
                        if (errorCallbackWeakReference != null) {
                            AppInfo.ErrorCallback callback = errorCallbackWeakReference.get();
                            if (callback != null) {
                                callback.onError(errorCode);
                            }
                        }
                    }
                    callbacks.clear();
                }

            }

            @Override
            public void onSuccess() {
                isInitializing = false;
                // Marks the model as loaded, which stops all later checkArVrUpdate calls.
                isModelLoading = true;

                if (callbacks != null) {
                    for (WeakReference<AppInfo.ErrorCallback> errorCallbackWeakReference : callbacks) {
                        if (errorCallbackWeakReference != null) {
                            AppInfo.ErrorCallback callback = errorCallbackWeakReference.get();
                            if (callback != null) {
                                callback.onSuccess();
                            }
                        }
                    }
                    callbacks.clear();
                }
            }
        }, new AppInfo.InitErrorCallback() {
            @Override
            public void onInitError(UnsatisfiedLinkError error, String einfo) {
                // Only records a tracking event with code 4110, the link error text and the extra
                // info.
                reportError(4110, "init failed " + error.toString() + " einfo:" + einfo);
            }
        });
    }

    public void reportError(int errorCode, String errorMsg) {
        // The label joins message and code with an underscore; for example, code 4110 gives "init
        // failed …_4110".
        EventTracker.track(AppContext.getContext(), "arvr_error", TAG, errorMsg + "_" + errorCode, TAG);
    }

    /**
     * 解析模型配置信息
     *
     * @param response
     * @return true表示解析成功，false表示解析失败
     * @throws JSONException
     */
    public boolean parseConfig(String response) throws JSONException {
        // Returns true only for a body with rc 200 and an rv object. For example,
        // {"rc":200,"rv":{"model_url":"u","model_md5":"m","is_open_arvr":1}} sets the URL u, the
        // md5 m and enables the feature. Malformed JSON throws JSONException to the caller.
        if (isEmpty(response)) {
            return false;
        }

        JSONObject jdConfigs = new JSONObject(response);
        int rc = jdConfigs.optInt("rc", -1);
        if (rc != 200) {
            return false;
        }

        JSONObject json = jdConfigs.optJSONObject("rv");
        if (json == null) {
            return false;
        }

        // Missing keys become empty strings, and parsing still succeeds, so updateModel later
        // decides what an empty URL means.
        modelUrl = json.optString("model_url", "");
        modelMd5 = json.optString("model_md5", "");

        // Any value other than 1, including a missing key, disables the feature; the result is
        // persisted as 0 or 1.
        arVrEnabled = 1 == json.optInt("is_open_arvr", 0) ? true : false;
        PrefsStore.putInt("is_open_arvr", arVrEnabled ? 1 : 0);

        return true;
    }

    /**
     * 检查和更新AR/VR模型文件
     *
     * @param justUpdate 是否在之后触发初始化
     */
    public void checkArVrUpdate(final boolean justUpdate) {
        if (!RenderSettings.getInstance().isEnabled()) {
            return;
        }

        // A specific partner value skips model updates completely.
        if ("google".equals(PartnerConfig.resolvePartner("partner"))) {
            return;
        }

        // 正在执行更新操作，或者更新已经完成
        if (updating || isDownloading() || isInitializing || isModelLoading) {
            // isModelLoading is part of this guard, so once a load has succeeded every later call
            // returns here.
            return;
        }

        // 更新模型来源配置
        modelUrl = PrefsStore.getString(PREF_LAST_URL_KEY, "");
        modelMd5 = PrefsStore.getString(PREF_LAST_MD5_KEY, "");

        // 是否开启了AR/VR
        arVrEnabled = 1 == PrefsStore.getInt("is_open_arvr", 0) ? true : false;

        // 强制开启AR/VR
        arVrEnabled = true;

        // These describe the archive that was last unzipped successfully, and are passed to the
        // callback as the local side of the comparison.
        String jdModelMd5 = PrefsStore.getString("jd_md5_android", "");
        String jdModelUrl = PrefsStore.getString("jd_url_android", "");

        // The latest model config is fetched; its answer downloads a missing or changed model and,
        // with justUpdate, initialises the engine.
        updating = true;
        // The request result reaches updateModel through ModelDownloadCallback, which receives the
        // local values captured above.
        ContentApi.getInstance().fetchFaceModel(new ModelDownloadCallback(this, jdModelUrl, jdModelMd5, isAutoInitAllowed() && justUpdate));
    }

    /**
     * Reflects the value set by checkArVrUpdate or parseConfig, whichever ran last.
     */
    public boolean isArVrEnabled() {
        return arVrEnabled;
    }

    public synchronized void cancelDownload() {
        if (downloader != null) {
            // Cancels the transfer and releases the downloader. Queued init callers are not woken
            // here.
            downloader.cancel();
            deleteModelZipFile();
        }
    }
}
