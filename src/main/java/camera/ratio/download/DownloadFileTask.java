package camera.ratio.download;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.Future;

import android.os.Handler;
import android.os.Looper;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * One file fetched from url to path (through a temporary file, so path only ever holds a whole
 * download); the listener hears, on the main thread, start, progress in percent, and complete,
 * error or cancel.
 */
public class DownloadFileTask implements Runnable {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final String url;
    private final String path;
    private final OnDownloadResultListener listener;
    Future<?> future;

    public interface OnDownloadResultListener {
        void onDownloadComplete(DownloadFileTask task);

        void onDownloadError(DownloadFileTask task, String reason);

        void onDownloadProgress(DownloadFileTask task, int progress);

        void onDownloadCancel(DownloadFileTask task);

        void onDownloadStart(DownloadFileTask task);
    }

    DownloadFileTask(String url, String path, OnDownloadResultListener listener) {
        this.url = url;
        this.path = path;
        this.listener = listener == null ? null : new OnDownloadResultListener() {
            @Override
            public void onDownloadComplete(DownloadFileTask task) {
                MAIN.post(() -> listener.onDownloadComplete(task));
            }

            @Override
            public void onDownloadError(DownloadFileTask task, String reason) {
                MAIN.post(() -> listener.onDownloadError(task, reason));
            }

            @Override
            public void onDownloadProgress(DownloadFileTask task, int progress) {
                MAIN.post(() -> listener.onDownloadProgress(task, progress));
            }

            @Override
            public void onDownloadCancel(DownloadFileTask task) {
                MAIN.post(() -> listener.onDownloadCancel(task));
            }

            @Override
            public void onDownloadStart(DownloadFileTask task) {
                MAIN.post(() -> listener.onDownloadStart(task));
            }
        };
    }

    public String getUrl() {
        return url;
    }

    public String getPath() {
        return path;
    }

    public void cancel() {
        if (future != null) {
            future.cancel(true);
        }
    }

    public interface Progress {
        void onProgress(long current, long total);
    }

    @Override
    public void run() {
        if (listener != null) listener.onDownloadStart(this);
        try {
            if (!fetch(CLIENT, url, path, (current, total) -> {
                if (listener != null && total > 0) listener.onDownloadProgress(this, (int) (current * 100 / total));
            })) {
                if (listener != null) listener.onDownloadCancel(this);
                return;
            }
            if (listener != null) listener.onDownloadComplete(this);
        } catch (Exception e) {
            if (listener != null) listener.onDownloadError(this, String.valueOf(e.getMessage()));
        }
    }

    /**
     * Fetches url to path through path.tmp, reporting each chunk; false when the thread is
     * interrupted on the way. Nothing is left at path.tmp unless the whole file moved to path.
     */
    public static boolean fetch(OkHttpClient client, String url, String path, Progress progress) throws Exception {
        File target = new File(path);
        File temp = new File(path + ".tmp");
        try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful()) {
                throw new IllegalStateException("http " + response.code());
            }
            File dir = target.getParentFile();
            if (dir != null) dir.mkdirs();
            long total = response.body().contentLength();
            long current = 0;
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(temp)) {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) > 0) {
                    if (Thread.currentThread().isInterrupted()) {
                        temp.delete();
                        return false;
                    }
                    out.write(buffer, 0, len);
                    current += len;
                    progress.onProgress(current, total);
                }
            }
            if (!temp.renameTo(target)) {
                throw new IllegalStateException("cannot save " + target);
            }
            return true;
        } catch (Exception e) {
            temp.delete();
            throw e;
        }
    }
}
