package app.video.kit.download.core;

/**
 * One file to fetch (its url and the local path it is saved to), under a name.
 */
public class DownloadRequest extends media.maker.sdk.net.download.DownloadRequest {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
