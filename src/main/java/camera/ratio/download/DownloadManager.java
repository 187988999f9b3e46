package camera.ratio.download;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Fetches material files (templates and the like) to local paths, a few at a time, each
 * reporting to its own listener.
 */
public class DownloadManager {
    private static final DownloadManager INSTANCE = new DownloadManager();
    private final ExecutorService executor = Executors.newFixedThreadPool(3);

    public static DownloadManager getInstance() {
        return INSTANCE;
    }

    /**
     * Without overwrite, a file already at path is reported complete without fetching it again.
     */
    public DownloadFileTask download(String url, String path, boolean overwrite,
                                     DownloadFileTask.OnDownloadResultListener listener) {
        DownloadFileTask task = new DownloadFileTask(url, path, listener);
        if (!overwrite && new File(path).isFile()) {
            if (listener != null) {
                listener.onDownloadComplete(task);
            }
            return task;
        }
        task.future = executor.submit(task);
        return task;
    }
}
