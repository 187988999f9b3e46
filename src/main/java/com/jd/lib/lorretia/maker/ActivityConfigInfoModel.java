/*
 * ViewModel that keeps a campaign's preset filter and prop across configuration changes; the
 * prop's group and bean are set only together, through setActivityProp.
 */
package com.jd.lib.lorretia.maker;

import androidx.lifecycle.ViewModel;

import com.jd.lib.lorretia.pub.data.ReBean;
import com.jd.lib.lorretia.pub.data.ReGroup;

/**
 * The filter and prop that a campaign (activity) presets on the capture page.
 */
public class ActivityConfigInfoModel extends ViewModel {
    private ReBean activityFilterBean;
    private ReGroup activityPropGroup;
    /**
     * Read by ActivityConfigHelper.request, which hands it on only when it is not null.
     */
    private ReBean activityPropBean;

    public ReBean getActivityFilterBean() {
        return activityFilterBean;
    }

    public void setActivityFilterBean(ReBean bean) {
        activityFilterBean = bean;
    }

    public ReGroup getActivityPropGroup() {
        return activityPropGroup;
    }

    public ReBean getActivityPropBean() {
        return activityPropBean;
    }

    public void setActivityProp(ReGroup group, ReBean bean) {
        activityPropGroup = group;
        activityPropBean = bean;
    }
}
