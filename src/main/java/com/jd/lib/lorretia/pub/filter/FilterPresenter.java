/*
 * A filter helper whose group id is set from a channel, with null mapped to the empty string.
 */
package com.jd.lib.lorretia.pub.filter;

import app.filter.panel.FilterHelper;

/**
 * The filter panel's data for one channel: the filter helper, asked under the channel's app id.
 */
public class FilterPresenter extends FilterHelper {

    public void setChannel(String channel) {
        setGroupId(channel == null ? "" : channel);
    }
}
