package media.maker.sdk.net.download;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads one request's url into its path on a thread of its own. cancel() stops it and reports
 * onPause; release() stops it silently.
 */
public class Downloader {
    private static final OkHttpClient CLIENT = new OkHttpClient();

    private volatile Call call;
    private volatile boolean cancelled;
    private volatile boolean released;

    public void start(final DownloadRequest request, final DownloadCallback callback) {
        call = CLIENT.newCall(new Request.Builder().url(request.getUrl()).build());
        new Thread(new Runnable() {
            @Override
            public void run() {
                download(request, callback);
            }
        }, "Downloader").start();
    }

    private void download(DownloadRequest request, DownloadCallback callback) {
        callback.onStart();
        File file = new File(request.getPath());
        try (Response response = call.execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code());
            }
            ResponseBody body = response.body();
            long total = body.contentLength();
            File parent = file.getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                long transferred = 0;
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    transferred += read;
                    callback.onProgress(transferred, total);
                }
            }
            callback.onSuccess();
        } catch (IOException e) {
            if (released) {
                return;
            }
            if (cancelled) {
                callback.onPause();
            } else {
                callback.onError(new DownloadException("download failed: " + request.getUrl(), e));
            }
        }
    }

    public void cancel() {
        cancelled = true;
        Call c = call;
        if (c != null) {
            c.cancel();
        }
    }

    public void release() {
        released = true;
        Call c = call;
        if (c != null) {
            c.cancel();
        }
    }
}
