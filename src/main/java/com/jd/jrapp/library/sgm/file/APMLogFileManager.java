/*
 * Collects queued records in two in-memory buffers, one for crash records and one for all others.
 * When a buffer reaches the batch size, it is serialized with Gson to a JSON array, Base64-encoded
 * and written to a new file. A buffer is cleared only when the write succeeds, so after a failed
 * write its records stay for the next attempt. write and flushBuffer are synchronized on the
 * singleton, so one thread at a time touches the buffers, and decrypt reverses encrypt.
 */
package com.jd.jrapp.library.sgm.file;

import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.Gson;
import com.jd.jrapp.library.sgm.APM;
import com.jd.jrapp.library.sgm.ApmInstance;
import com.jd.jrapp.library.sgm.bean.ApmQueueBean;
import com.jd.jrapp.library.sgm.constants.ApmConstants;
import com.jd.jrapp.library.sgm.http.request.ApmBaseRequestInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Keeps queued records in memory and writes them in batches, one Base64 JSON array a file, under
 * <files>/sgm/11 (crashes under /10), where the queue worker reads them to upload.
 */
public class APMLogFileManager {
    private static final APMLogFileManager INSTANCE = new APMLogFileManager();
    /**
     * Used when the init answer has no positive logBatchMax.
     */
    private static final int DEFAULT_BATCH = 10;
    private final List<ApmBaseRequestInfo> buffer = new ArrayList<>();
    private final List<ApmBaseRequestInfo> crashBuffer = new ArrayList<>();

    public static APMLogFileManager getInstance() {
        return INSTANCE;
    }

    /**
     * The root is under the app's internal files directory. It is null until APM has a context,
     * and then writeData returns null and nothing is cleared.
     */
    public String getPath() {
        if (APM.getContext() == null) {
            return null;
        }
        return APM.getContext().getFilesDir().getAbsolutePath() + File.separator + "sgm";
    }

    /**
     * Maps a numeric record type to its short code; any type not listed falls back to the number
     * as text.
     */
    public String getBeanType(ApmQueueBean bean) {
        switch (bean.type) {
            case ApmConstants.APM_TYPE_LAUNCH:
                return ApmConstants.APM_TYPE_LAUNCH_L;
            case ApmConstants.APM_TYPE_NET:
                return ApmConstants.APM_TYPE_NET_N;
            case ApmConstants.APM_TYPE_WEB_VIEW:
                return ApmConstants.APM_TYPE_WEB_VIEW_W;
            case ApmConstants.APM_TYPE_ERROR:
                return ApmConstants.APM_TYPE_ERROR_E;
            case ApmConstants.APM_TYPE_UI_LAUNCH:
                return ApmConstants.APM_TYPE_UI_LAUNCH_U;
            case ApmConstants.APM_TYPE_APP_LAUNCH_CUSTOM:
                return ApmConstants.APM_TYPE_APP_LAUNCH_CUSTOM_LC;
            case ApmConstants.APM_TYPE_BLOCK:
                return ApmConstants.APM_TYPE_BLOCK_B;
            case ApmConstants.APM_TYPE_MEMORY:
                return ApmConstants.APM_TYPE_MEMORY_M;
            case ApmConstants.APM_TYPE_CUSTOM_COST:
                return ApmConstants.APM_TYPE_CUSTOM_COST_CC;
            case ApmConstants.APM_TYPE_CPP:
                return ApmConstants.APM_TYPE_CROSS_PLAFORM;
            default:
                return String.valueOf(bean.type);
        }
    }

    public synchronized void write(ApmQueueBean bean) {
        if (bean == null || bean.apmRequestInfo == null) {
            return;
        }
        // Crash records get their own buffer and directory; every other type shares one buffer.
        List<ApmBaseRequestInfo> list = bean.type == ApmConstants.APM_TYPE_CRASH ? crashBuffer : buffer;
        list.add(bean.apmRequestInfo);
        // The batch size is worked out on each write, so a new init answer takes effect at once.
        // For example, logBatchMax 5 flushes on the 5th record, while 0 or a negative value keeps
        // 10.
        int batch = DEFAULT_BATCH;
        if (ApmInstance.getInstance().getInitInfo() != null && ApmInstance.getInstance().getInitInfo().config != null
                && ApmInstance.getInstance().getInitInfo().config.logBatchMax > 0) {
            batch = ApmInstance.getInstance().getInitInfo().config.logBatchMax;
        }
        if (list.size() >= batch) {
            // writeData only tells crash apart from everything else, so any non-crash type passed
            // here ends up in the ALL directory.
            flush(list, bean.type);
        }
    }

    /**
     * Writes what is buffered; with force false only a full batch would be written, and write()
     * already does that.
     */
    public synchronized void flushBuffer(boolean force) {
        if (!force) {
            return;
        }
        flush(buffer, ApmConstants.APM_TYPE_ALL);
        flush(crashBuffer, ApmConstants.APM_TYPE_CRASH);
    }

    /**
     * An empty buffer writes nothing. When writeData returns null, the list is kept, so it keeps
     * growing until a later write succeeds.
     */
    private void flush(List<ApmBaseRequestInfo> list, int type) {
        if (list.isEmpty()) {
            return;
        }
        WriteResult result = writeData(encrypt(new Gson().toJson(list)), type);
        if (result != null) {
            list.clear();
        }
    }

    public WriteResult writeData(String data, int type) {
        if (TextUtils.isEmpty(data) || TextUtils.isEmpty(getPath())) {
            return null;
        }
        // The directory name is the number of either the crash type or the all type.
        File dir = new File(getPath(), String.valueOf(type == ApmConstants.APM_TYPE_CRASH ? ApmConstants.APM_TYPE_CRASH : ApmConstants.APM_TYPE_ALL));
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        // Epoch millis plus 32 random hex chars keep two writes in the same millisecond in
        // separate files.
        File file = new File(dir, System.currentTimeMillis() + "-" + UUID.randomUUID().toString().replace("-", ""));
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            // Removes the partial file before reporting failure with null.
            file.delete();
            return null;
        }
        WriteResult result = new WriteResult();
        result.fileName = file.getAbsolutePath();
        return result;
    }

    /**
     * NO_WRAP gives one line with no newlines. Null or empty text gives "".
     */
    public String encrypt(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /**
     * Invalid Base64 gives "" instead of throwing, the same as empty input, so callers cannot tell
     * the two cases apart.
     */
    public String decrypt(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        try {
            return new String(Base64.decode(text, Base64.NO_WRAP), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }
}
