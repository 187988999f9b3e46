/*
 * Groups music entries under an id and a name, and the list starts as an empty list rather than
 * null.
 */
package com.jd.lib.lorretia.editer.video.model;

import java.util.ArrayList;

/**
 * A named group of music.
 */
public class MusicRecord {
    public String groupId;
    public String groupName;
    public ArrayList<MusicInfo> musicList = new ArrayList<>();
}
