/*
 * Reads the campaign's preset filter and prop from the shared model and hands each one that exists
 * to the listener, filter first, within the same call.
 */
package com.jd.lib.lorretia.maker;

import android.text.TextUtils;

import com.jd.lib.lorretia.pub.data.ReBean;

/**
 * Hands a campaign's preset filter and prop, as its model holds them, to the capture page. There is
 * nothing to hand without a campaign id.
 */
public class ActivityConfigHelper {

    public interface OnConfigReadyListener {
        void onReady(ReBean bean);
    }

    private final ActivityConfigInfoModel model;

    public ActivityConfigHelper(ActivityConfigInfoModel model) {
        this.model = model;
    }

    /**
     * The listener is called zero, one or two times, once for each bean the model holds.
     */
    public void request(String activityId, String cate3Id, OnConfigReadyListener listener) {
        if (TextUtils.isEmpty(activityId) || listener == null) {
            return;
        }
        if (model.getActivityFilterBean() != null) {
            listener.onReady(model.getActivityFilterBean());
        }
        if (model.getActivityPropBean() != null) {
            listener.onReady(model.getActivityPropBean());
        }
    }
}
