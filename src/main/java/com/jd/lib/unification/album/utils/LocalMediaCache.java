package com.jd.lib.unification.album.utils;

import com.jd.lib.unification.album.entity.LocalMedia;

import java.util.ArrayList;

/**
 * 页面间传递的媒体列表（列表过大不能放入 Intent）
 */
public class LocalMediaCache {

    private static final LocalMediaCache INSTANCE = new LocalMediaCache();
    private ArrayList<LocalMedia> list;

    public static LocalMediaCache getInstance() {
        return INSTANCE;
    }

    public void putList(ArrayList<LocalMedia> list) {
        this.list = list == null ? null : new ArrayList<>(list);
    }

    /**
     * 取出并清空
     */
    public ArrayList<LocalMedia> popList() {
        ArrayList<LocalMedia> result = list == null ? new ArrayList<>() : list;
        list = null;
        return result;
    }

    public void clear() {
        list = null;
    }
}
