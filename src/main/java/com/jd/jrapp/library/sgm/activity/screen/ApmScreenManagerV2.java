/*
 * Detects whether an activity's screen is still blank after it opens and reports the outcome over
 * HTTP. A manager built in the constructor reads the web flag from the intent. start() then queues
 * delayed main-thread checks at each configured interval. Each check runs the content analysis and
 * either reports the elapsed interval as having content or calls start() again for the next
 * interval. After the last interval it reports a blank screen. onPageFinish() cancels pending
 * checks and, if nothing was reported yet, does one final check timed from construction.
 */
package com.jd.jrapp.library.sgm.activity.screen;

import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.jd.jrapp.library.sgm.APM;
import com.jd.jrapp.library.sgm.ApmInstance;
import com.jd.jrapp.library.sgm.constants.ApmConstants;
import com.jd.jrapp.library.sgm.http.OkHttpListener;
import com.jd.jrapp.library.sgm.http.OkHttpRequest;
import com.jd.jrapp.library.sgm.http.request.ApmBaseRequestInfo;
import com.jd.jrapp.library.sgm.http.response.ApmInitResponseBean;
import com.jd.jrapp.library.sgm.logger.ApmLogger;
import com.jd.jrapp.library.sgm.upload.ApmQueueHandlerThread;
import com.jd.jrapp.library.sgm.utils.ApmUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * One instance tracks one activity; isReport, index and isChecking hold its progress through the
 * check sequence, so a new page needs a new instance.
 */
public class ApmScreenManagerV2 {
    /**
     * Read by getPageName() and hasContent() without a null check, so those need a non-null
     * activity; isIntercept() returns false when it is null.
     */
    private Activity activity;
    private String pageName;
    private boolean isWeb;
    /**
     * Set once any outcome is known, whether reported or intercepted; start() and onPageFinish()
     * then do nothing more, so at most one report is sent per instance.
     */
    private boolean isReport;
    /**
     * Taken at construction; onPageFinish() measures elapsed time from here, not from start().
     */
    private long openTime;
    /**
     * Position in the sorted interval list of the next check to schedule; start() increments it
     * each time it queues a message.
     */
    private int index;
    private int pageType = 1;
    /**
     * True while a content analysis started by the handler is running; onPageFinish() returns
     * early in that case so its own check does not run alongside.
     */
    private boolean isChecking;
    /**
     * When true, isClose() skips the remote switches, so checks run on SDK 24 and above;
     * getConfig() still prefers remote values when they are enabled.
     */
    public static boolean useLocalConfig = false;
    /**
     * Bound to the main looper, so checks and their callbacks run on the UI thread. When content
     * is found, the message's cumulative time is reported; otherwise start() queues the next
     * interval.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            try {
                if (msg.what == MSG_STEP_1) {
                    // arg1 carries the cumulative interval in milliseconds, such as 2000 for the
                    // second native check, not the delay used to post the message.
                    final long time = msg.arg1;
                    isChecking = true;
                    hasContent(new IApmCheckerCallBackV2() {
                        @Override
                        public void onEnd(boolean hasContent) {
                            isChecking = false;
                            if (hasContent) {
                                report(time, true);
                            } else {
                                // Calling start() again moves on to the next interval, or reports
                                // blank once index has passed the last one.
                                start();
                            }
                        }
                    });

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Fallback settings used when the remote config is missing or its switch for the page type is
     * off. The full-screen and ignore lists start empty.
     */
    public static class Config implements IApmScreenConfigV2 {

        private ArrayList<Integer> nativeIntervals = new ArrayList<>();
        private ArrayList<Integer> webViewIntervals = new ArrayList<>();
        private List<String> fullScreenlist = new ArrayList<>();
        private List<String> ignoreScreenList = new ArrayList<>();
        private int colorThreshold = 95;
        private int contentThreshold = 75;

        /**
         * Defaults are cumulative: native checks at 1000, 2000 and 3000 ms after start(), web
         * checks at 2000, 3000 and 4000 ms.
         */
        public Config() {
            nativeIntervals.add(1000);
            nativeIntervals.add(2000);
            nativeIntervals.add(3000);
            webViewIntervals.add(2000);
            webViewIntervals.add(3000);
            webViewIntervals.add(4000);
        }

        @Override
        public ArrayList<Integer> getNativeIntervals() {
            return nativeIntervals;
        }

        @Override
        public ArrayList<Integer> getWebViewIntervals() {
            return webViewIntervals;
        }

        @Override
        public List<String> getFullScreenList() {
            return fullScreenlist;
        }

        @Override
        public List<String> getIgnoreScreenList() {
            return ignoreScreenList;
        }

        @Override
        public int getColorThreshold() {
            return colorThreshold;
        }

        @Override
        public int getContentThreshold() {
            return contentThreshold;
        }
    }

    /**
     * Native-page config, built on the first getConfig() call and reused after that.
     */
    private IApmScreenConfigV2 config;
    /**
     * Web-page config, rebuilt on every getConfig() call, so it follows the init info current at
     * that moment.
     */
    private IApmScreenConfigV2 webConfig;
    /**
     * Optional override; when set, its content view and non-empty page name take priority over the
     * activity's own.
     */
    private IApmScreenCustom customConfig;
    private final static int MSG_STEP_1 = 1;

    private final static String SGM_SCREEN_PAGE_WEB = "sgmScreenPageWeb";
    private final static String SGM_SCREEN_PAGE_NAME = "sgmScreenPageName";

    private final static int TYPE_NA = 1;
    private final static int TYPE_WEB = 2;

    /**
     * Stores the name in the activity's intent. getPageName() reads it on every call, so it can be
     * set before or after the manager is created.
     */
    public static void addScreenPageName(Activity activity, String pageName) {
        if (activity != null) {
            activity.getIntent().putExtra(SGM_SCREEN_PAGE_NAME, pageName);
        }
    }

    public static ApmScreenManagerV2 createWithActivity(Activity activity) {
        return new ApmScreenManagerV2(activity);
    }

    /**
     * Must be called before createWithActivity(), because the constructor reads this flag only
     * once to fix isWeb and pageType.
     */
    public static void setPageTypeWeb(Activity activity) {
        if (activity != null) {
            activity.getIntent().putExtra(SGM_SCREEN_PAGE_WEB, true);
        }
    }

    /**
     * Without an activity, pageType stays native (1) and isWeb stays false.
     */
    public ApmScreenManagerV2(Activity activity) {
        openTime = System.currentTimeMillis();
        this.activity = activity;
        if (activity != null) {
            isWeb = activity.getIntent().getBooleanExtra(SGM_SCREEN_PAGE_WEB, false);
            pageType = isWeb ? TYPE_WEB : TYPE_NA;
        }

    }

    /**
     * Decides whether the page is excluded from checking. Native pages match by activity simple
     * name or page name. Web pages match by page name with its query string removed.
     */
    private boolean isIntercept() {
        if (activity == null) {
            return false;
        }
        if (pageType == TYPE_NA) {
            List<String> list = getConfig().getIgnoreScreenList();
            if (list == null) {
                list = new ArrayList<>();
            }
            // Built-in names are appended to the list returned by the config, so they are written
            // into that config's own list object.
            list.add("CommonJumpTransitActivity");
            list.add("MainActivity");
            list.add("CaptureActivity");
            list.add("VibratoActivity");
            list.add("LiveAndPlaybackListActivity");
            list.add("GestureLockActivity");
            list.add("V2RegisterActivity");
            list.add("V2RegisterMessageCodeActivity");
            list.add("V2RegisterSetPasswordActivity");
            list.add("GestureSetActivity");
            list.add("MyFootMarkActivity");
            list.add("DispatchTransparentActivity");
            list.add("jrTransUI_pagePreLoad");
            // Either the class's simple name or the resolved page name is enough to exclude the
            // page.
            return list.contains(activity.getClass().getSimpleName()) || list.contains(getPageName());

        } else {
            List<String> list = getConfig().getIgnoreScreenList();
            if (list == null) {
                list = new ArrayList<>();
            }
            // For web pages the entries are URLs without a query, because the comparison uses
            // getHostAndPath(getPageName()).
            list.add("https://storage.example/static-page/mission/forever/changeflowapp/index.html");
            list.add("https://storage.example/static-page/mission/forever/jumpmission/index.html");
            list.add("https://un.m.example/cgi-bin/app/appjmp");
            return list.contains(getHostAndPath(getPageName()));
        }

    }

    /**
     * Returns true when checking is off. That is the case below SDK 24, and otherwise unless
     * useLocalConfig is set or the remote config enables the switch for this page type.
     */
    private boolean isClose() {
        if (Build.VERSION.SDK_INT < 24) {
            return true;
        }
        if(useLocalConfig){
            return false;
        }
        ApmInitResponseBean apmInitResponseBean = ApmInstance.getInstance().getInitInfo();
        if (apmInitResponseBean != null && apmInitResponseBean.config != null) {
            ApmInitResponseBean.Config config = apmInitResponseBean.config;
            if (pageType == TYPE_NA) {
                return !config.uiWhiteScreenState;
            } else if (pageType == TYPE_WEB) {
                return !config.webWhiteScreenState;
            }
        }
        // No init info or config object counts as off.
        return true;
    }

    /**
     * Picks remote or default settings by page type. Remote settings are used only when that
     * type's switch is on; otherwise the defaults in Config apply.
     */
    public IApmScreenConfigV2 getConfig() {
        if (pageType == TYPE_NA) {
            if (this.config == null) {
                final ApmInitResponseBean apmInitResponseBean = ApmInstance.getInstance().getInitInfo();
                if (apmInitResponseBean != null && apmInitResponseBean.config != null && apmInitResponseBean.config.uiWhiteScreenState) {
                    // The adapter reads the response fields each time a getter is called instead
                    // of copying them, so it keeps reading from the same response object.
                    this.config = new IApmScreenConfigV2() {

                        @Override
                        public int getColorThreshold() {
                            return apmInitResponseBean.config.uiColorThreshold;
                        }

                        @Override
                        public int getContentThreshold() {
                            return apmInitResponseBean.config.uiContentThreshold;
                        }

                        @Override
                        public List<String> getFullScreenList() {
                            return apmInitResponseBean.config.uiFullScreenList;
                        }

                        @Override
                        public List<String> getIgnoreScreenList() {
                            return apmInitResponseBean.config.uiBlackList;
                        }

                        @Override
                        public ArrayList<Integer> getNativeIntervals() {
                            return apmInitResponseBean.config.uiCheckTime;
                        }

                        @Override
                        public ArrayList<Integer> getWebViewIntervals() {
                            return apmInitResponseBean.config.webCheckTime;
                        }

                    };

                } else {
                    // Also used when the remote native switch is off, for example with
                    // useLocalConfig set and no remote enablement.
                    this.config = new Config();
                }
            }
            return this.config;
        } else {
            // Unlike the native branch there is no caching here; each call repeats this lookup and
            // builds a new object.
            final ApmInitResponseBean apmInitResponseBean = ApmInstance.getInstance().getInitInfo();
            if (apmInitResponseBean != null && apmInitResponseBean.config != null && apmInitResponseBean.config.webWhiteScreenState) {
                this.webConfig = new IApmScreenConfigV2() {
                    @Override
                    public int getColorThreshold() {
                        return apmInitResponseBean.config.webColorThreshold;
                    }

                    @Override
                    public int getContentThreshold() {
                        return apmInitResponseBean.config.webContentThreshold;
                    }

                    @Override
                    public List<String> getFullScreenList() {
                        return apmInitResponseBean.config.webFullScreenList;
                    }

                    @Override
                    public List<String> getIgnoreScreenList() {
                        return apmInitResponseBean.config.webBlackList;
                    }

                    @Override
                    public ArrayList<Integer> getNativeIntervals() {
                        return apmInitResponseBean.config.uiCheckTime;
                    }

                    @Override
                    public ArrayList<Integer> getWebViewIntervals() {
                        return apmInitResponseBean.config.webCheckTime;
                    }
                };
            } else {
                this.webConfig = new Config();
            }
            return this.webConfig;
        }
    }

    /**
     * Hands the chosen root view, the colour and content thresholds and the full-check flag to
     * ApmScreenAnalysisV2, which reports back through the callback.
     */
    private void hasContent(final IApmCheckerCallBackV2 iApmCheckerCallBack) {

        View contentView = activity.findViewById(android.R.id.content);
        ApmScreenAnalysisV2.hasContent(customConfig != null && customConfig.getContentView() != null ? customConfig.getContentView() : contentView, getConfig().getColorThreshold(), getConfig().getContentThreshold(), isFullCheck(), iApmCheckerCallBack);
    }

    /**
     * Full checking applies only when the config's full-screen list is non-null. In that case the
     * built-in list is checked first, then the configured one.
     */
    private boolean isFullCheck() {
        if (getConfig().getFullScreenList() != null) {
            if (pageType == TYPE_NA) {
                if (isInLocalFullScreenList(getPageName()))
                    return true;
                else
                    return getConfig().getFullScreenList().contains(getPageName());
            } else {
                if (isInLocalFullScreenList(getHostAndPath(getPageName())))
                    return true;
                else
                    return getConfig().getFullScreenList().contains(getHostAndPath(getPageName()));
            }
        }
        return false;
    }

    /**
     * Built-in full-check names; for web pages the argument is a URL with its query removed, so
     * URL entries must also be written without a query.
     */
    private boolean isInLocalFullScreenList(String activityName) {
        List<String> whitelist = new ArrayList<>();
        whitelist.add("jrTransUI_pageRecentUse");
        whitelist.add("jrTransUI_pageAbout");
        whitelist.add("jrTransUI_pageSettingFeedbackHome");
        whitelist.add("jrTransUI_pageGeneral");
        whitelist.add("jrTransUI_pageModeChange");
        whitelist.add("jrTransUI_pageSettingAuthorised");
        whitelist.add("jrTransUI_pageAuthorizationManage");
        whitelist.add("jrTransUI_pageWealthManager");
        whitelist.add("jrTransUI_pageBusinesMessageManger");
        whitelist.add("jrTransUI_pagePersonalizationSetting");
        whitelist.add("AccountGestureSettingActivity.AccSettingGestureUnlockFragment");
        whitelist.add("AccountGestureSettingActivity.AccSettingFaceLoginFragment");
        whitelist.add("jrTransUI_pageNetworkSetting");
        whitelist.add("jrTransUI_searchPrePage");
        whitelist.add("jrTransUI_searchSugPage");
        whitelist.add("jrTransUI_pageMessagesCenter");
        whitelist.add("jrTransUI_pagePersonalInfo");
        whitelist.add("jrTransUI_pageChangeNickname");
        whitelist.add("jrTransUI_pageStockOpenAccount");
        whitelist.add("com.jdpay.paymentcode.PaymentCodeActivity");
        whitelist.add("https://m.example/member/newmc_jue/");
        return whitelist.contains(activityName);
    }

    // Strips the query string from a URL.
    private static String getHostAndPath(String url) {
        // Null or empty input is returned unchanged. Otherwise everything before the first '?' is
        // kept, so "a/b?x=1" becomes "a/b".
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        try {
            if (url.contains("?")) {
                url = url.substring(0, url.indexOf("?"));
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return url;
    }

    /**
     * Resolution order is the custom config's non-empty name, then the intent extra, then the
     * value given to setPageName(), which may be null.
     */
    public String getPageName() {
        if (customConfig != null && !TextUtils.isEmpty(customConfig.getPageName())) {
            return customConfig.getPageName();
        }
        String intentPageName = activity.getIntent().getStringExtra(SGM_SCREEN_PAGE_NAME);
        if (TextUtils.isEmpty(intentPageName)) {
            return pageName;
        }
        return intentPageName;
    }

    /**
     * Marks the instance as reported before sending, so later start() or onPageFinish() calls stop
     * at their isReport checks.
     */
    private void report(long time, boolean hasContent) {
        isReport = true;
        ApmLogger.i("report:" + time + ";pagename:" + pageName + ";ctp:" + getPageName() + ";hasContent:" + (hasContent ? "有内容" : "白屏"));
        // The blank flag is inverted here: a blank screen sends 1 and a page with content sends 0;
        // source is pageType, which is 1 for native and 2 for web.
        reportToSgm(getPageName(), time, !hasContent ? 1 : 0, pageType);
    }

    public void setCustomConfig(IApmScreenCustom customConfig) {
        this.customConfig = customConfig;
    }


    /**
     * Builds the shared "base" block of the report from global APM state. Each field is filled
     * only when its source is present.
     */
    private ApmBaseRequestInfo getApmFptInfo() {
        ApmBaseRequestInfo baseRequestInfo = new ApmBaseRequestInfo();
        try {
            if (APM.getCommonConfig() == null) {
                if (APM.isDebugAble()) {
                    ApmLogger.i("[startup_monitor]getCommonConfig 为null，忽略，+apmQueueBean.type=");
                }
                // Without a common config, an empty info object is returned and the report still
                // goes out with an empty base.
                return baseRequestInfo;
            }
            baseRequestInfo.v = ApmConstants.SGM_VERSION;
            baseRequestInfo.ap = ApmConstants.getAppName();
            baseRequestInfo.osb = ApmUtils.getOsBand();
            baseRequestInfo.ltm = System.currentTimeMillis();
            // The launch id is created lazily and stored globally, so every report in the same
            // process shares it.
            if (ApmConstants.APP_LAUNCH_ID == null || ApmConstants.APP_LAUNCH_ID.equals(""))
                ApmConstants.APP_LAUNCH_ID = ApmUtils.generateUUID();
            if (TextUtils.isEmpty(baseRequestInfo.gid))
                baseRequestInfo.gid = ApmConstants.APP_LAUNCH_ID;
            if (APM.getApplication() != null && APM.getApplication().getApplicationContext() != null) {
                baseRequestInfo.ne = ApmUtils.getNetworkType(APM.getApplication().getApplicationContext());
                baseRequestInfo.ca = ApmUtils.getOperatorName(APM.getApplication().getApplicationContext());
                // Resolution is written as width*height, for example "1080*2340".
                baseRequestInfo.res = ApmUtils.getScreenWidth(APM.getApplication().getApplicationContext()) + "*" + ApmUtils.getScreenHeight(APM.getApplication().getApplicationContext());
            }
            if (APM.getCommonConfig() != null) {
                if (!TextUtils.isEmpty(APM.getCommonConfig().getUuid()))
                    baseRequestInfo.dev = APM.getCommonConfig().getUuid();
                if (!TextUtils.isEmpty(APM.getCommonConfig().getVersionCode()))
                    baseRequestInfo.amv = APM.getCommonConfig().getVersionCode();
                if (!TextUtils.isEmpty(APM.getCommonConfig().getVersionName()))
                    baseRequestInfo.apv = APM.getCommonConfig().getVersionName();
                if (!TextUtils.isEmpty(APM.getCommonConfig().getAccountId()))
                    baseRequestInfo.uid = APM.getCommonConfig().getAccountId();
                if (!TextUtils.isEmpty(APM.getCommonConfig().getChannel()))
                    baseRequestInfo.ch = APM.getCommonConfig().getChannel();
                baseRequestInfo.nes = APM.getCommonConfig().getWeakNetState();
                ApmUtils.putHardwareParam(baseRequestInfo, APM.getCommonConfig().getHardwareJson());
            }
        } catch (Exception e) {
            // Failures are reported and whatever was filled so far is still returned, so a partly
            // built base can be sent.
            ApmUtils.crashReport(e);
        } catch (Throwable e) {
            ApmUtils.crashReport(e);
        }


        return baseRequestInfo;
    }

    /**
     * Final check when the page finishes. It is ignored for other activities, while checking is
     * off, or while a timed check is running.
     */
    public void onPageFinish(Activity activity) {
        try {
            if (isClose()) {
                return;
            }
            if (activity != this.activity) {
                return;
            }
            if (isChecking){
                return;
            }
            if (!isReport) {
                // Removes any queued interval checks so none fire after this final check.
                stop();
                // Pages finished less than 800 ms after construction return without a report; for
                // example, leaving at 500 ms is dropped.
                if (System.currentTimeMillis() - openTime < 800) {
                    ApmLogger.i("open time <800:");
                    return;
                }
                final long endTime = System.currentTimeMillis();
                hasContent(new IApmCheckerCallBackV2() {

                    @Override
                    public void onEnd(boolean hasContent) {
                        // The duration is measured from construction to the moment the check
                        // began, not to when the callback arrives.
                        report(endTime - openTime, hasContent);
                    }
                });
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends one JSON body shaped as {"base": info, "fpt": [entry]}. The entry holds the send time,
     * page, blank flag, source type and duration.
     */
    public void reportToSgm(String currentPage, long fcc,int type,int source){
        try {
            ApmBaseRequestInfo apmBaseRequestInfo = getApmFptInfo();
            JsonElement apmBaseRequestinfoJson = new Gson().toJsonTree(apmBaseRequestInfo);
            JsonObject token = new JsonObject();
            token.addProperty("st", System.currentTimeMillis());
            token.addProperty("url", currentPage);
            token.addProperty("fpts", type);
            // Value taken from the upload thread's shared map; it may be absent, and then the
            // property is written as JSON null.
            token.addProperty("und", ApmQueueHandlerThread.mUndMap.get("und"));
            token.addProperty("typ",source);
            token.addProperty("ext","1");
            // Duration is narrowed to int milliseconds, which covers roughly 24 days before it
            // overflows.
            token.addProperty("fcc",(int) fcc);
            List<JsonObject> list = new ArrayList<>();
            list.add(token);

            JsonElement apmPvFptInfoList = new Gson().toJsonTree(list);
            JsonObject responseBodyJsonObject = new JsonObject();
            responseBodyJsonObject.add("base", apmBaseRequestinfoJson);
            // "fpt" is always a one-element array here, even though the field is plural.
            responseBodyJsonObject.add("fpt", apmPvFptInfoList);
            String requestData = responseBodyJsonObject.toString();

            if (TextUtils.isEmpty(requestData))
                return;
            OkHttpRequest okHttpRequest = new OkHttpRequest();
            // The success and error callbacks are empty, so a failed send is neither retried nor
            // logged.
            okHttpRequest.operateHttpRequest("%s/android", requestData, null, new OkHttpListener() {
                @Override
                public void onSuccess(String url, Object extraParameter) {

                }

                @Override
                public void onError(String msg) {


                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    /**
     * Queues the next check, or reports blank once every interval has been used. The first call
     * starts the sequence, and the handler calls it again after each failed check.
     */
    public void start() {
        try {
            if (isClose()) {
                return;
            }
            if (isIntercept()) {
                // Intercepted pages are marked as reported so that onPageFinish() also skips them.
                isReport = true;
                ApmLogger.i("isIntercept with :" + getPageName());
                return;
            }
            ApmLogger.i("start------------------->");
            if (!isReport) {
                ArrayList<Integer> intervals;
                if (isWeb) {
                    intervals = getConfig().getWebViewIntervals();
                } else {
                    intervals = getConfig().getNativeIntervals();
                }
                if (intervals != null && intervals.size() > 0) {
                    // Sorting puts the cumulative times in order so the differences below are
                    // never negative.
                    Collections.sort(intervals);
                }
                // schedule the next check at the next configured interval, otherwise report as blank
                if (index < intervals.size()) {
                    long offsetDelayMS = 0;
                    if (index == 0) {
                        offsetDelayMS = intervals.get(index);
                    } else {
                        // Delays are the gaps between cumulative times: for 1000, 2000, 3000 the
                        // posts wait 1000, 1000 and 1000 ms.
                        offsetDelayMS = intervals.get(index) - intervals.get(index - 1);
                    }
                    Message msg = handler.obtainMessage();
                    msg.what = MSG_STEP_1;
                    // The message carries the cumulative time, which becomes the reported duration
                    // if this check finds content.
                    msg.arg1 = intervals.get(index);
                    handler.sendMessageDelayed(msg, (int) offsetDelayMS);
                    index++;
                } else {
                    ApmLogger.i("over max count pagename:" + pageName);
                    isReport = true;
                    // After the last failed check the page counts as blank at the largest
                    // interval, for example 3000 ms with the native defaults.
                    report(intervals.get(intervals.size() - 1), false);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    /**
     * Removes only queued checks; a content analysis already running still finishes and can report
     * or reschedule.
     */
    public void stop() {

        if (handler.hasMessages(MSG_STEP_1)) {
            handler.removeMessages(MSG_STEP_1);
        }
    }


}
