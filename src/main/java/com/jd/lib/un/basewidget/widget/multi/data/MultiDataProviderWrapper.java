/*
 * Wraps another provider so that a query is answered from the shared cache when caching is on and
 * an entry exists. Otherwise the query goes to the provider, and its reply is stored before being
 * passed to the receiver.
 */
package com.jd.lib.un.basewidget.widget.multi.data;

import com.jd.lib.un.basewidget.widget.multi.cache.MultiDataCache;

import java.util.List;

public class MultiDataProviderWrapper implements IMultiDataProvider {

    // 是否使用缓存
    private volatile boolean isUseCache = true;
    private IMultiDataProvider provider;

    public MultiDataProviderWrapper (IMultiDataProvider provider) {
        this.provider = provider;
    }

    @Override
    public void queryData(int level, String uId, MultiDataReceiver receiver) {
        if (receiver == null) {
            return ;
        }

        if (provider == null) {
            receiver.onFinish(null);
            return ;
        }

        List<String> cacheList = null;
        if (isUseCache) {
             cacheList = MultiDataCache.getInstance().getCache(level, uId);
        }

        if (cacheList == null) {
            provider.queryData(level, uId, data -> {
                // The flag is read again when the reply arrives, so turning caching off
                // mid-request keeps this reply out of the cache. A null reply is never stored, so
                // the next query asks the provider again.
                if (isUseCache) {
                    MultiDataCache.getInstance().addCache(level, uId, data);
                }
                receiver.onFinish(data);
            });
        } else {
            receiver.onFinish(cacheList);
        }
    }

    public void release() {
        // Clears the shared singleton, dropping entries added through every wrapper, not just this
        // one.
        MultiDataCache.getInstance().release();
    }

    public void setUseCache(boolean useCache) {
        isUseCache = useCache;
    }
}
