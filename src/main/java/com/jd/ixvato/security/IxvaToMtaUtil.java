/*
 * Builds tracking events that carry shared base fields and hands them to the configured tracker,
 * discarding every event until IxvaToConfig is initialized. Events named in the activation step
 * list go through sendActiveTimeMta, which sends each step at most once, records its send time
 * and, on IxvaTo_App_Activation_End, sends one IxvaTo_Time summary if every required step was
 * seen. Any other event first passes through settingEndTag, where a deep-link failure name sets
 * hasActive and stops later step events. sendRcodeMta separately collects gaps between calls until
 * "end" and then sends them as IxvaTo_Rcode. All state is static and shared by these paths.
 */
package com.jd.ixvato.security;

import android.text.TextUtils;

import ixvato.sdk.core.util.IxvaToLog;
import ixvato.sdk.core.util.ReportPrefs;
import ixvato.sdk.core.config.IxvaToConfig;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class IxvaToMtaUtil {

    private static String TAG = "IxvaToMtaUtil";
    private static List<String> timeList = null;
    private static List<String> endList = null;

    /**
     * Time of the previous sendRcodeMta event in milliseconds; 0 means none has been recorded yet.
     */
    private static long lastTimeMillis = 0;
    /**
     * Maps each activation step already sent to its send time in milliseconds; created lazily and
     * cleared after the IxvaTo_Time summary.
     */
    private static JSONObject mtaList = null;
    /**
     * Steps not yet sent; each name is removed when first sent, so a step can never be reported
     * twice, even after mtaList is cleared.
     */
    private static List<String> hasReportTimeList = getTimeList();
    /**
     * Copied once when the class loads; later changes to IxvaToInit.initHasActive are not seen
     * here.
     */
    private static boolean hasActive = IxvaToInit.initHasActive;
    /**
     * Maps each rcode event name to the milliseconds since the previous rcode event.
     */
    private static JSONObject rCodeList = null;

    private static List<String> getTimeList() {
        List<String> list = new ArrayList<>();
        list.add("IxvaTo_App_Activation_Start");
        list.add("IxvaTo_App_Activation_Upload");
        list.add("IxvaTo_App_Activation_Paste");
        list.add("IxvaTo_App_Activation_OppoOaid");
        list.add("IxvaTo_SDK_Activation_Start");
        list.add("IxvaTo_SDK_Activation_Privacy_Authed");
        list.add("IxvaTo_SDK_Activation_Swtich");
        list.add("IxvaTo_SDK_Activation_Body");
        list.add("IxvaTo_SDK_Activation_Request");
        list.add("IxvaTo_SDK_Activation_Success");
        list.add("IxvaTo_SDK_DeepLink_Valid");
        list.add("IxvaTo_App_Activation_End");
        return list;
    }

    private static List<String> getEndList() {
        List<String> list = new ArrayList<>();
        list.add("IxvaTo_SDK_DeepLink_Get_Failed");
        list.add("IxvaTo_SDK_DeepLink_Null");
        list.add("IxvaTo_SDK_DeepLink_Invalid");
        list.add("IxvaTo_SDK_DeepLink_OpenApp_Failed");
        return list;
    }

    /**
     * Fields common to every event; if a put throws, the fields added so far are still returned.
     */
    private static JSONObject getMtaBaseData() {
        JSONObject mtaParam = new JSONObject();
        try {
            long curTime = System.currentTimeMillis();
            mtaParam.put("appKey", IxvaToConfig.getAppKey());
            mtaParam.put("unionID", IxvaToConfig.getUnionId());
            mtaParam.put("installID", IxvaToConfig.getInstallId());
            mtaParam.put("devInfo", IxvaToConfig.getDevInfo());
            mtaParam.put("channelID", IxvaToConfig.getChannelId());
            //上报毫秒时间
            mtaParam.put("timeStamp", String.valueOf(curTime));
            mtaParam.put("sdkVersion", "4.6.4");
            mtaParam.put("isFromOpenApp", IxvaToConfig.isFromOpenApp());
            mtaParam.put("expInfo", IxvaToConfig.getExpInfo());
            // activeUuid and touchstone_expids are included only when the stored value is
            // non-empty.
            if (!TextUtils.isEmpty(ReportPrefs.getString("activeUuid", ""))) {
                mtaParam.put("activeUuid", ReportPrefs.getString("activeUuid", ""));
            }
            if (!TextUtils.isEmpty(ReportPrefs.getString("touchstone_expids", ""))) {
                mtaParam.put("touchstone_expids", ReportPrefs.getString("touchstone_expids", ""));
            }
        } catch (JSONException ignore) {

        }
        return mtaParam;
    }

    /**
     * 处理总体的激活验证数据
     *
     * @param eventId
     */
    public static void settingEndTag(String eventId) {
        if (TextUtils.isEmpty(eventId)) {
            return;
        }
        if (endList == null) {
            endList = getEndList();
        }
        // Only the four deep-link failure names end activation; once hasActive is true,
        // sendActiveTimeMta drops every later step.
        if (endList != null && endList.contains(eventId)) {
            hasActive = true;
        }
    }

    /**
     * 发送流程中的所有mta数据
     * 注意eventId 不要写错
     *
     * @param eventId
     * @param data
     */
    public static void sendIxvaToMta(String eventId, JSONObject data) {
        if (TextUtils.isEmpty(eventId)) {
            return;
        }
        // Events sent before IxvaToConfig is initialized are discarded, not queued.
        if (!IxvaToConfig.isInitialized()) {
            return;
        }
        //生成时间list
        if (timeList == null) {
            timeList = getTimeList();
        }
        // Step events skip settingEndTag and go only through the once-only timing path.
        if (timeList != null && timeList.contains(eventId)) {
            sendActiveTimeMta(eventId, data);
        } else {
            settingEndTag(eventId);
            sendMtaWithBaseData(eventId, data);
        }
    }

    /**
     * 发送激活过程中时间戳数据
     * 只在第一次调用时有效,不支持重复发送
     *
     * @param eventId
     * @param data
     */
    public static void sendActiveTimeMta(String eventId, JSONObject data) {
        if (TextUtils.isEmpty(eventId)) {
            return;
        }
        // 激活状态为true,前链路已经走完激活流程,不再继续之前的事件处理
        if (hasActive) {
            return;
        }

        try {
            if (mtaList == null) {
                mtaList = new JSONObject();
            }
            // A step already recorded is ignored.
            if (mtaList.has(eventId)) {
                return;
            }
            // remove returns true only on the first send of a listed name, which is what makes
            // each step one-shot.
            if (hasReportTimeList != null && hasReportTimeList.size() > 0 && hasReportTimeList.remove(eventId)) {
                sendMtaWithBaseData(eventId, data);
                long curTime = System.currentTimeMillis();
                mtaList.put(eventId, curTime);
                // 最后一个上报表示结束了
                if (TextUtils.equals(eventId, "IxvaTo_App_Activation_End")) {
                    // Set before the completeness check, so one missing step means no IxvaTo_Time
                    // summary and no further time events.
                    hasActive = true;
                    // 判断是否已全部上报
                    boolean isAll = checkActiveTimeMta(mtaList);
                    // Without every required step no summary goes out, and hasActive, already
                    // true, blocks any retry.
                    if (!isAll) {
                        return;
                    }
                    JSONObject timeMta = new JSONObject();
                    timeMta.put("flowInfo", mtaList);
                    sendMtaWithBaseData("IxvaTo_Time", timeMta);
                    // Cleared so a later call starts a new map, though removed step names still
                    // cannot be sent again.
                    mtaList = null;
                }
            }
        } catch (Exception ignore) {

        }

    }

    /**
     * Takes a fresh copy of the step list, so removing the OppoOaid name here leaves timeList and
     * hasReportTimeList untouched; the other eleven steps must all be present.
     */
    private static boolean checkActiveTimeMta(JSONObject mtaList) {
        List<String> mtaNameList = getTimeList();
        //OPPO OAID埋点不作为判断条件
        mtaNameList.remove("IxvaTo_App_Activation_OppoOaid");
        for (int i = 0; i < mtaNameList.size(); i++) {
            if (!mtaList.has(mtaNameList.get(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * 带基础参数的MTA 发送
     *
     * @param eventId
     * @param data
     */
    public static void sendMtaWithBaseData(String eventId, JSONObject data) {
        if (TextUtils.isEmpty(eventId)) {
            return;
        }
        try {
            JSONObject mtaParam = getMtaBaseData();
            if (data != null) {
                Iterator<String> keys = data.keys();
                String key;
                while (keys.hasNext()) {
                    key = keys.next();
                    // Caller fields are copied after the base fields, so a caller key such as
                    // timeStamp replaces the base value.
                    mtaParam.put(key, data.opt(key));
                }
            }
            IxvaToLog.debug(TAG, "eventId：" + eventId + "---- mtaParam: " + mtaParam);
            // The merged parameters go to the tracker as one JSON string; any exception, including
            // one from a missing tracker, is swallowed and the event is lost.
            IxvaToConfig.getTracker().sendClickDataWithExt(IxvaToConfig.appContext, eventId,
                    mtaParam.toString(), "", "", "", "", "", "", null);
        } catch (Exception ignore) {

        }
    }


    /**
     * 上报时间统计
     *
     * @param eventId
     */
    public static void sendRcodeMta(String eventId) {

        if (TextUtils.isEmpty(eventId)) {
            return;
        }
        try {
            if (rCodeList == null) {
                rCodeList = new JSONObject();
            }

            // A repeated name is ignored until "end" clears the map.
            if (rCodeList.has(eventId)) {
                return;
            }
            long curTime = System.currentTimeMillis();
            // The first event gets an interval of 0: calls at 1000, 1300 and 1800 ms record 0, 300
            // and 500.
            if (lastTimeMillis == 0) {
                lastTimeMillis = curTime;
            }
            long timeInterval = curTime - lastTimeMillis;
            rCodeList.put(eventId, timeInterval);
            lastTimeMillis = curTime;
            // lastTimeMillis is not reset here, so the first event of the next batch measures its
            // gap from this "end".
            if (TextUtils.equals(eventId, "end")) {
                JSONObject timeMta = new JSONObject();
                timeMta.put("flowInfo", rCodeList);
                sendMtaWithBaseData("IxvaTo_Rcode", timeMta);
                rCodeList = null;
            }
        } catch (Exception ignore) {

        }

    }


}
