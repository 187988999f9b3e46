/*
 * Exposes cache size and cache clearing to Flutter; both run on the application context through
 * CacheUtils.
 */
package app.channel;

import android.content.Context;

import app.logistic.flutter.channel.BaseChannel;
import app.logistic.api.cache.CacheUtils;

import io.flutter.plugin.common.BinaryMessenger;

public class DeviceCacheChannel extends BaseChannel {
    public DeviceCacheChannel(Context context, BinaryMessenger binaryMessenger) {
        super(context, binaryMessenger);
    }

    @Override
    public void registerHandlers() {
        // The handlers are chained because registerHandler returns the channel itself.
        registerHandler("getCacheSize", (context, call, result) -> {
            try {
                result.success(CacheUtils.getCacheSize(context.getApplicationContext()));
            } catch (Exception e) {
                // Any failure while measuring is reported as a size of 0 instead of an error.
                result.success(0);
            }
        }).registerHandler("cleanCache", (context, call, result) -> {
            CacheUtils.clearCache(context.getApplicationContext());
            // Replies true once clearCache returns; a failure inside it is not caught here.
            result.success(true);
        });
    }

    @Override
    public String getChannelName() {
        return "jd.logistic.deviceCacheChannel";
    }
}
