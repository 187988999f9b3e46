/*
 * Keeps lists of strings in one process-wide LRU cache, keyed by a level number plus an id. Every
 * public method is synchronized on the single instance, so adds, reads, removals and clears from
 * different threads run one at a time.
 */
package com.jd.lib.un.basewidget.widget.multi.cache;

import android.util.LruCache;

import java.util.List;

/**
 * 数据缓存管理器
 * 按层级和标识缓存列表数据
 */
public class MultiDataCache {

    private static final MultiDataCache INSTANCE = new MultiDataCache();

    private LruCache<String, List<String>> lruCache;

    public static MultiDataCache getInstance() {
        return INSTANCE;
    }

    private MultiDataCache() {
        int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 8);
        lruCache = new LruCache<>(maxMemory);
    }

    /**
     * 添加缓存
     * @param level
     * @param uId
     * @param value
     */
    public synchronized void addCache(int level, String uId, List<String> value) {
        // LruCache rejects null values, so a null list is dropped here instead of being stored.
        if (value == null) {
            return;
        }
        // All three methods build the key the same way: level 2 with id "a" gives
        // "2@a@MultiDataCache", and a null id becomes the text "null".
        String key = level + "@" + uId + "@MultiDataCache";

        lruCache.put(key, value);
    }

    /**
     * 获取缓存
     * @param level
     * @param uId
     */
    public synchronized List<String> getCache(int level, String uId) {
        String key = level + "@" + uId + "@MultiDataCache";

        return lruCache.get(key);
    }

    /**
     * 清空所有缓存
     */
    public synchronized void release(){
        lruCache.evictAll();
    }

    /**
     * 删除一个数据
     * @param level
     * @param uId
     */
    public synchronized void removeCache(int level, String uId) {
        String key = level + "@" + uId + "@MultiDataCache";
        lruCache.remove(key);
    }

}
