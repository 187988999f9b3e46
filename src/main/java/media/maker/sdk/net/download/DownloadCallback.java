package media.maker.sdk.net.download;

public interface DownloadCallback {
    void onStart();

    void onProgress(long transferred, long total);

    void onSuccess();

    void onError(DownloadException e);

    void onPause();
}
