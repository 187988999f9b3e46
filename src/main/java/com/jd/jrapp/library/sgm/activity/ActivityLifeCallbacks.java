/*
 * Records a visit event for every activity lifecycle callback and, when monitoring switch 5 is on,
 * times each activity from creation to its first resume. onActivityCreated stores a record in
 * ActivityWatch with the creation clock, an optional memory reading and the class name of the
 * previously created activity, and starts a screen manager. onActivityResumed reads that record,
 * queues the launch time and a memory sample, then drops the record so later resumes are not
 * timed. onActivityDestroyed takes one more memory sample and removes both the record and the
 * screen manager kept for that activity instance.
 */
package com.jd.jrapp.library.sgm.activity;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.SystemClock;

import com.jd.jrapp.library.sgm.APM;
import com.jd.jrapp.library.sgm.ApmInstance;
import com.jd.jrapp.library.sgm.activity.screen.ApmScreenManagerV2;
import com.jd.jrapp.library.sgm.constants.ApmConstants;
import com.jd.jrapp.library.sgm.http.request.ApmActivityLaunchRequestBean;
import com.jd.jrapp.library.sgm.http.request.ApmMemoryRequestInfo;
import com.jd.jrapp.library.sgm.logger.ApmLogger;
import com.jd.jrapp.library.sgm.upload.ApmQueueHandlerThread;
import com.jd.jrapp.library.sgm.utils.ApmUtils;
import com.jd.jrapp.library.sgm.utils.MemoryUtils;
import com.jd.jrapp.library.sgm.visit.VisitManager;

import java.util.HashMap;
import java.util.UUID;

public class ActivityLifeCallbacks implements Application.ActivityLifecycleCallbacks {

    private HashMap<Integer, ApmScreenManagerV2> apmScreenManagerV2 = new HashMap<>();

    /**
     * Class name of the activity created most recently. Each new activity stores it as its parent
     * before overwriting it, so the parent is whichever activity was created last, not necessarily
     * the one on screen.
     */
    private String parentActivityName;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        try {
            // Unlike onActivityResumed, even the visit event is skipped here when switch 5 is off.
            if (!ApmUtils.isOpen(5)) {
                return;
            }

            if (activity != null && activity.getComponentName() != null) {
                VisitManager.event(activity, "onCreate");

                if (APM.isDebugAble()){
                    ApmLogger.i("onActivityCreated:" + activity.getComponentName().getClassName());
                }

                // Records are keyed by class name, so creating a second instance of a class whose
                // record is still stored reuses that record and overwrites its timestamps.
                ActivityDetail activityDetail = ActivityWatch.getInstance().addActivity(activity.getComponentName().getClassName());
                if (activityDetail == null) {
                    return;
                }
                activityDetail.startTime = System.currentTimeMillis();
                // The monotonic elapsedRealtime value is what onActivityResumed subtracts from.
                // startTime is wall-clock and is only reported as the launch start.
                activityDetail.onActivityCreated = SystemClock.elapsedRealtime();
                if (ApmUtils.isUpload(8)){
                    activityDetail.onActivityCreatedMemory = MemoryUtils.getUserMemory();
                }

                activityDetail.parentName = parentActivityName;
                parentActivityName = activity.getComponentName().getClassName();

                ActivityWatch.getInstance().addScreenManager(activity);

            }
        } catch (Throwable t) {}

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        try {
            if (activity != null && activity.getComponentName() != null) {

                VisitManager.event(activity, "onDestroy");

                if (APM.isDebugAble()){
                    ApmLogger.i("onActivityDestroyed:" + activity.getComponentName().getClassName());
                }

                try {
                    if (ApmUtils.isUpload(8)){

                        // On destroy there is a single reading, so initial, end, peak, valley and
                        // average all hold the same value. typ 1 sets it apart from the typ 0
                        // launch sample.
                        ApmMemoryRequestInfo info = new ApmMemoryRequestInfo();
                        info.st = System.currentTimeMillis();
                        info.ini = MemoryUtils.getUserMemory();
                        info.end = info.ini;
                        info.pea = info.ini;
                        info.val = info.ini;
                        info.avg = info.ini;
                        info.typ = 1;
                        info.ctl = activity.getComponentName().getClassName();
                        ApmInstance.getInstance().addMemoryMonitor(info);

                    }
                } catch (Throwable t) {}

                // Clears a record that never reached its first resume, for example an activity
                // finished before it was shown.
                ActivityWatch.getInstance().removeActivity(activity.getComponentName().getClassName());

                ActivityWatch.getInstance().removeScreenManager(activity);

            }
        } catch (Throwable t) {
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        try {
            VisitManager.event(activity, "onPause");
        } catch (Throwable t){}
    }

    @Override
    public void onActivityResumed(Activity activity) {
        try {
            if (activity != null && activity.getComponentName() != null) {

                VisitManager.event(activity, "onResume");
                VisitManager.onResume(activity);

                // The current UI name is updated on every resume before the switch check, so it
                // stays current even when monitoring is off.
                ApmConstants.APM_CURRENT_UI = activity.getComponentName().getClassName();
                if (!ApmUtils.isOpen(5)) {
                    return;
                }
                ActivityDetail activityDetail = ActivityWatch.getInstance().getActivity(activity.getComponentName().getClassName());
                if (activityDetail == null) {
                    return;
                }
                // Only the first resume after creation is measured. A record with no creation
                // time, or one already resumed, is left alone.
                if (activityDetail.onActivityCreated <= 0){
                    return;
                }
                if (activityDetail.onActivityResume != 0){
                    return;
                }

                activityDetail.onActivityResume = SystemClock.elapsedRealtime();
                if (ApmUtils.isUpload(8)){
                    activityDetail.onActivityResumeMemory = MemoryUtils.getUserMemory();
                }

                // For example, creation at 10000 ms and resume at 10350 ms elapsed gives
                // launchTime 350. A non-positive result is dropped.
                long launchTime = activityDetail.onActivityResume - activityDetail.onActivityCreated;
                if (launchTime <= 0) return;

                if (APM.isDebugAble()){
                    ApmLogger.i(activityDetail.name + ",launchTime = " + launchTime);
                }

                // For each measured launch, the shared mUndMap gets the activity name, a fresh
                // UUID with its dashes removed (32 hex characters) and a count of 1.
                ApmQueueHandlerThread.mUndMap.put("name", activityDetail.name);
                ApmQueueHandlerThread.mUndMap.put("und", UUID.randomUUID().toString().replaceAll("-", ""));

                ApmQueueHandlerThread.mUndMap.put("num", "1");

                ApmActivityLaunchRequestBean bean = new ApmActivityLaunchRequestBean();
                bean.cos = launchTime;
                bean.st = activityDetail.startTime;
                bean.ctl = activityDetail.name;

                bean.pat = activityDetail.parentName;

                // Web view activity launches are not reported as activity launches
                if (activityDetail.name != null && activityDetail.name.equals(WebViewActivityWatch.webViewActivityName)) {
                    // The web start offset maps negative, zero and positive values to load types
                    // -1, 0 and 1.
                    long offset = WebViewActivityWatch.getWebActivityStart();
                    int loadType = 0;
                    if (offset < 0) {
                        loadType = -1;
                    } else if (offset == 0) {
                        loadType = 0;
                    } else {
                        loadType = 1;
                    }
                } else {
                    ApmInstance.getInstance().addActivityLaunch(bean);
                }


                try {
                    if (ApmUtils.isUpload(8)){
                        ApmMemoryRequestInfo info = new ApmMemoryRequestInfo();
                        info.typ = 0;
                        info.st = System.currentTimeMillis();
                        info.ini = activityDetail.onActivityCreatedMemory;
                        info.end = activityDetail.onActivityResumeMemory;
                        // Peak takes the larger and valley the smaller of the created and resumed
                        // readings. For example, 120 and 150 give peak 150 and valley 120.
                        if (info.end > info.ini){
                            info.pea = info.end;
                            info.val = info.ini;
                        }else {
                            info.pea = info.ini;
                            info.val = info.end;
                        }
                        // Averages the two readings; Math.round(x * 100) / 100f keeps at most two
                        // decimal places.
                        info.avg = Math.round(((info.ini + info.end) / 2) * 100) / 100f;
                        info.ctl = activityDetail.name;
                        ApmInstance.getInstance().addMemoryMonitor(info);
                    }
                } catch (Throwable t) {}
                // After the record is removed, a later resume of the same class finds nothing and
                // is not timed until the class is created again.
                ActivityWatch.getInstance().removeActivity(activityDetail.name);
            }
        } catch (Throwable t) {}
    }

    @Override
    public void onActivityStarted(Activity activity) {

        try {
            VisitManager.event(activity, "Start");
        } catch (Throwable e) {
        }
    }


    @Override
    public void onActivityStopped(Activity activity) {
        try {
            VisitManager.event(activity, "onStop");
        } catch (Throwable throwable) {
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }
}
