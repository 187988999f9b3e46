/*
 * Plain holder for one music entry, with every field kept as a string, including its id, name,
 * play address, artwork and mood.
 */
package com.jd.lib.lorretia.editer.video.model;

/**
 * One piece of background music from the content API.
 */
public class MusicInfo {
    public String musicId;
    public String musicName;
    public String musicTime;
    public String musicImage;
    public String musicUrl;
    public String musicExtension;
    public String artistsName;
    public String musicTimeFragment;
    public String mood;
}
