/*
 * ViewModel holding one ActivityExtraInfo, so the parts of the capture page that share this model
 * read the same value; it is null until set.
 */
package com.jd.lib.lorretia.maker;

import androidx.lifecycle.ViewModel;

import com.jd.lib.lorretia.pub.data.ActivityExtraInfo;

/**
 * Holds the capture page's activity extra for the page's parts.
 */
public class ActivityExtraModel extends ViewModel {
    private ActivityExtraInfo info;

    public ActivityExtraInfo getInfo() {
        return info;
    }

    public void setInfo(ActivityExtraInfo info) {
        this.info = info;
    }
}
