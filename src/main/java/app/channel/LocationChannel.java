/*
 * Registers a Flutter method channel under its fixed name. It adds no handlers of its own.
 */
package app.channel;

import android.content.Context;

import app.logistic.flutter.channel.BaseChannel;

import io.flutter.plugin.common.BinaryMessenger;

public class LocationChannel extends BaseChannel {

    private static final String CHANNEL_NAME = "jd.logistic.locationChannel";

    public LocationChannel(Context context, BinaryMessenger messenger) {
        super(context, messenger);
    }

    @Override
    public void registerHandlers() {
    }

    @Override
    public String getChannelName() {
        return CHANNEL_NAME;
    }
}
