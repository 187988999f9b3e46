package app.video.kit.download.core;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import camera.ratio.download.DownloadFileTask;
import okhttp3.OkHttpClient;

/**
 * Fetches queued requests one at a time and reports each to every registered observer. A
 * request still counts in getTaskCount while its end is being reported.
 */
public class DownloadManager {
    private static volatile DownloadManager instance;
    private final OkHttpClient client = new OkHttpClient();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Map<Object, Observer> observers = new LinkedHashMap<>();
    private final List<DownloadRequest> tasks = new ArrayList<>();
    private final List<Future<?>> futures = new ArrayList<>();

    public interface Observer {
        void onStop(DownloadRequest request);

        void onDownloaded(DownloadRequest request);

        void onStart(DownloadRequest request);

        void onProgress(DownloadRequest request, long current, long total);

        void onFailed(DownloadRequest request, String message);
    }

    public static DownloadManager getInstance() {
        if (instance == null) {
            synchronized (DownloadManager.class) {
                if (instance == null) {
                    instance = new DownloadManager();
                }
            }
        }
        return instance;
    }

    public synchronized void registerObserver(Object key, Observer observer) {
        observers.put(key, observer);
    }

    public synchronized int getTaskCount() {
        return tasks.size();
    }

    public synchronized void addTask(final DownloadRequest request) {
        tasks.add(request);
        futures.add(executor.submit(new Runnable() {
            @Override
            public void run() {
                download(request);
            }
        }));
    }

    /**
     * Drops every queued request and observer; a running download reports onStop.
     */
    public synchronized void release() {
        for (Future<?> future : futures) {
            future.cancel(true);
        }
        futures.clear();
        tasks.clear();
        observers.clear();
    }

    private synchronized List<Observer> observers() {
        return new ArrayList<>(observers.values());
    }

    private void download(DownloadRequest request) {
        for (Observer o : observers()) o.onStart(request);
        try {
            if (!DownloadFileTask.fetch(client, request.getUrl(), request.getPath(), (current, total) -> {
                for (Observer o : observers()) o.onProgress(request, current, total);
            })) {
                for (Observer o : observers()) o.onStop(request);
                return;
            }
            for (Observer o : observers()) o.onDownloaded(request);
        } catch (Exception e) {
            for (Observer o : observers()) o.onFailed(request, String.valueOf(e.getMessage()));
        } finally {
            synchronized (this) {
                tasks.remove(request);
            }
        }
    }
}
