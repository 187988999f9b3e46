/*
 * A mutable record for one downloadable material: a fixed type, server fields such as URLs, md5
 * and version, a local path, and download state.
 */
package com.jd.lib.lorretia.pub.data;

/**
 * A downloadable material (filter, prop, font, decal) from the content API.
 */
public class ReBean {
    public enum Type {
        FILTER, PROP, FONT, DECALS
    }

    /**
     * The only final field, set once by the constructor.
     */
    public final Type type;
    public String id;
    public String name;
    public String imageUrl;
    public String fileUrl;
    public String md5;
    public String tagId;
    public String version;
    public String path;
    public String targetUrl;
    public ReGroup group;
    /** The content key (report) that capture statistics name the bean by. */
    public String key;
    public boolean isDownloading;
    public int downloadProgress;

    public ReBean(Type type) {
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public String getPath() {
        return path;
    }

    /** Where the prop's zip is downloaded. */
    public String getZipPath() {
        // The path comes from id alone, so beans with the same id share one zip path.
        return app.image.util.MediaFileUtils.getPropZipPath(id);
    }

    /** The material's file to download. */
    public String getUrl() {
        return fileUrl;
    }
}
