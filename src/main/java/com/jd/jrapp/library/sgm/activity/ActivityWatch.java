/*
 * Process-wide registry that ActivityLifeCallbacks uses to hold per-activity launch records, keyed
 * by class name, and one started ApmScreenManagerV2 per activity instance, keyed by its hashCode.
 * Records live from onActivityCreated until the first resume or until destroy. Screen managers
 * live from creation until destroy, when they are told the page finished. Both maps are
 * ConcurrentHashMaps, so single lookups, puts and removals need no extra locking.
 */
package com.jd.jrapp.library.sgm.activity;

import android.app.Activity;
import android.text.TextUtils;

import com.jd.jrapp.library.sgm.activity.screen.ApmScreenManagerV2;

import java.util.concurrent.ConcurrentHashMap;

public class ActivityWatch {

    /**
     * Created lazily on the first getInstance call, which takes the class lock only while instance
     * is still null.
     */
    private static ActivityWatch instance = null;
    private ConcurrentHashMap<String, ActivityDetail> activityMap = new ConcurrentHashMap<>();

    private ConcurrentHashMap<Integer, ApmScreenManagerV2> screenManagerMap = new ConcurrentHashMap<>();

    private ActivityWatch() {
        init();
    }

    public static ActivityWatch getInstance() {
        if (instance == null) {
            synchronized (ActivityWatch.class) {
                if (instance == null) {
                    instance = new ActivityWatch();
                }
            }
        }
        return instance;
    }

    private synchronized void init() {

    }

    /**
     * Returns the stored record when the class name is already present, so repeated creations of
     * one class share a single record until it is removed.
     */
    public ActivityDetail addActivity(String key) {
        if (activityMap == null){
            return null;
        }

        if (activityMap.containsKey(key)) {
            return activityMap.get(key);
        }

        ActivityDetail activityDetail = new ActivityDetail();
        activityDetail.name = key;
        activityMap.put(key, activityDetail);
        return activityDetail;
    }


    public void addScreenManager(Activity activity){
        if (screenManagerMap == null){
            return;
        }
        ApmScreenManagerV2 manager= ApmScreenManagerV2.createWithActivity(activity);
        manager.setPageName(activity.getClass().getName());
        manager.start();
        // Keyed by the activity's hashCode, so removeScreenManager must be given the same instance
        // to find and finish this manager.
        screenManagerMap.put(activity.hashCode(), manager);
    }

    public ActivityDetail getActivity(String key) {
        if (activityMap == null){
            return null;
        }

        if (!activityMap.containsKey(key)) {
            return null;
        }

        return activityMap.get(key);
    }

    public ApmScreenManagerV2 getScreenManager(Activity activity){
        if (screenManagerMap == null || activity == null){
            return null;
        }

        return screenManagerMap.get(activity.hashCode());
    }

    public void removeActivity(String key){
        if (TextUtils.isEmpty(key)){
            return;
        }

        if (activityMap == null){
            return;
        }

        if (!activityMap.containsKey(key)) {
            return;
        }

        activityMap.remove(key);
    }

    public void removeScreenManager(Activity activity){
        if (screenManagerMap == null){
            return;
        }
        // Removing and finishing happen together, so each manager gets onPageFinish at most once.
        // An activity that was never added gets no callback.
        ApmScreenManagerV2 screenManagerV2 = screenManagerMap.remove(activity.hashCode());
        if (screenManagerV2 != null){
            screenManagerV2.onPageFinish(activity);
        }
    }

}
