package com.jd.lib.lorretia.pub.filter;

import app.filter.panel.FilterHelper;

/**
 * The filter panel's data for one channel: the filter helper, asked under the channel's app id.
 */
public class FilterPresenter extends FilterHelper {
    private String channel = "";

    public void setChannel(String channel) {
        this.channel = channel == null ? "" : channel;
    }

    public String getChannel() {
        return channel;
    }
}
