/*
 * Sends APM data to the server and runs SDK initialisation. init posts the device and app info to
 * the init endpoint, AES-encrypting it when encryption is enabled. On success it stores the
 * decoded response in ApmInstance, loads the API path config into ApiPathManager, and starts or
 * stops BlockDetector on the main thread. The uploadQueueTrace overloads accept records either as
 * objects or as a JSON string. They check the type's upload switch and URL, then compact the
 * records with getBaseContent into one payload grouped by type. They send it through
 * OkHttpRequest, and on success delete the local files named in the ApmOkHttpTag.
 */
package com.jd.jrapp.library.sgm.manager;

import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;

import com.jd.jrapp.library.sgm.APM;
import com.jd.jrapp.library.sgm.ApmInstance;
import com.jd.jrapp.library.sgm.bean.ApmOkHttpTag;
import com.jd.jrapp.library.sgm.block.BlockDetector;
import com.jd.jrapp.library.sgm.constants.ApmConstants;
import com.jd.jrapp.library.sgm.crash.JDDCrash;
import com.jd.jrapp.library.sgm.http.ApmInitListener;
import com.jd.jrapp.library.sgm.http.OkHttpListener;
import com.jd.jrapp.library.sgm.http.OkHttpRequest;
import com.jd.jrapp.library.sgm.http.request.ApmBaseRequestInfo;
import com.jd.jrapp.library.sgm.http.request.ApmInitRequestBean;
import com.jd.jrapp.library.sgm.http.response.ApmInitResponseBean;
import com.jd.jrapp.library.sgm.logger.ApmLogger;
import com.jd.jrapp.library.sgm.utils.ApmCryptoAesUtils;
import com.jd.jrapp.library.sgm.utils.ApmUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.Response;

public class ApmManager {
    /**
     * Adds a group only when it has elements, so empty type groups never appear in the payload.
     */
    private static void addList(JsonObject jsonObject, JsonArray array, String key) {
        if (jsonObject == null) return;
        if (TextUtils.isEmpty(key)) return;
        if (array == null || array.size() == 0) return;
        jsonObject.add(key, array);
    }


    /**
     * 生成需要上传的数据详情
     *
     * @param value 形如：[
     *              {
     *              "tub_py": 1234,
     *              "type": "w",
     *              "base_site": "http://baidu.com"
     *              }, {
     *              "tub_py": 1234,
     *              "type": "w",
     *              "base_site": "http://baidu.com",
     *              "base_ext": {
     *              "m": {
     *              "page": {
     *              "name": "home"
     *              }
     *              },
     *              "key1": "value1",
     *              "key2": "value2"
     *              }
     *              }]
     * @return 按类型分组后的json串，无可上传数据时为空串
     */
    private static String getBaseContent(String value) {
        // The anonymous TypeToken subclass keeps the generic type List<JsonObject>, which Gson
        // needs to build JsonObject elements.
        Type objectType = new TypeToken<List<JsonObject>>() {
        }.getType();
        Gson gson = new Gson();
        // Malformed JSON throws here, and the callers' catch blocks handle it; "[]" returns "" at
        // the check below.
        List<JsonObject> list = gson.fromJson(value, objectType);
        if (list == null || list.size() == 0) {
            return "";
        }
        //最外层json串对象
        JsonObject root = new JsonObject();

        //取基础字段
        ArrayList<String> keyList = ApmBaseRequestInfo.getKeys();
        //基础value对象
        JsonObject baseValue = new JsonObject();
        // Shared fields are taken from the first record only; "type" is left out because it
        // decides the group rather than being shared.
        JsonObject json1 = list.get(0);
        for (String s : keyList) {
            if (json1.has(s) && !s.equals("type")) {
                baseValue.add(s, json1.get(s));
            }
        }
        root.add("base", baseValue);

        JsonArray lArray = new JsonArray();
        JsonArray lcArray = new JsonArray();
        JsonArray wArray = new JsonArray();
        JsonArray nArray = new JsonArray();
        JsonArray uArray = new JsonArray();
        JsonArray eArray = new JsonArray();
        JsonArray bArray = new JsonArray();
        JsonArray mArray = new JsonArray();
        JsonArray ccArray = new JsonArray();
        JsonArray cppArray = new JsonArray();

        for (JsonObject data : list) {
            // Records without "dev" get the uuid from the common config, provided one is set.
            if (!data.has("dev") && APM.getCommonConfig() != null && !TextUtils.isEmpty(APM
                    .getCommonConfig().getUuid())) {
                data.addProperty("dev", APM.getCommonConfig().getUuid());
            }
            //移除基础字段中相同的数据
            for (Map.Entry<String, JsonElement> entry : baseValue.entrySet()) {
                String key = entry.getKey();
                if (data.has(key) && data.get(key).equals(entry.getValue())) {
                    data.remove(key);
                }
            }
            // Records with no "type" are put in no group and are dropped from the payload.
            if (data.has("type")) {
                String type = data.get("type").getAsString();
                data.remove("type");
                // One record with an empty type makes the whole batch return "", so nothing is
                // uploaded.
                if (TextUtils.isEmpty(type)) return "";
                // Each group is gated by its ApmUtils.isUpload code: l 1, n 2, w 3, e 4, u 5, lc
                // 6, b 7, m 8, cc 9, cpp 12. A closed type, or a type not listed, silently drops
                // the record.
                if (type.equals("l") && ApmUtils.isUpload(1)) {
                    lArray.add(data);
                } else if (type.equals("lc") && ApmUtils.isUpload(6)) {
                    lcArray.add(data);
                } else if (type.equals("w") && ApmUtils.isUpload(3)) {
                    wArray.add(data);
                } else if (type.equals("n") && ApmUtils.isUpload(2)) {
                    nArray.add(data);
                } else if (type.equals("u") && ApmUtils.isUpload(5)) {
                    uArray.add(data);
                }
                // This second chain is independent of the first, but the type strings differ, so a
                // record joins at most one group.
                if (type.equals("e") && ApmUtils.isUpload(4)) {
                    eArray.add(data);
                } else if (type.equals("b") && ApmUtils.isUpload(7)) {
                    bArray.add(data);
                } else if (type.equals("m") && ApmUtils.isUpload(8)) {
                    mArray.add(data);
                } else if (type.equals("cc") && ApmUtils.isUpload(9)) {
                    ccArray.add(data);
                } else if (type.equals("cpp") && ApmUtils.isUpload(12)) {
                    cppArray.add(data);
                }
            }
        }
        //添加 l
        addList(root, lArray, "l");
        //添加 lc
        addList(root, lcArray, "lc");
        //添加 w
        addList(root, wArray, "w");
        //添加 n
        addList(root, nArray, "n");
        //添加 u
        addList(root, uArray, "u");
        //添加 e
        addList(root, eArray, "e");
        //添加 b
        addList(root, bArray, "b");

        //添加 m
        addList(root, mArray, "m");

        //添加 cc
        addList(root, ccArray, "cc");

        //添加 cpp
        addList(root, cppArray, "cpp");


        // Returns "" when every group is empty, even though "base" was built, so callers send no
        // request.
        if (isEmpty(lArray) && isEmpty(lcArray) && isEmpty(wArray) && isEmpty(nArray) && isEmpty(uArray) && isEmpty(eArray) && isEmpty(bArray) && isEmpty(mArray) && isEmpty(ccArray) && isEmpty(cppArray)) {
            return "";
        }
        return root.toString();
    }

    private static boolean isEmpty(JsonArray array) {
        if (array == null || array.size() == 0) return true;
        return false;
    }

    /**
     * Uses the common config's uuid as the device id and passes no listener; without a common
     * config nothing happens.
     */
    public static void init() {
        if (APM.getCommonConfig() == null) return;
        init(APM.getCommonConfig().getUuid(), null);
    }

    /**
     * 上传队列中的轨迹数据
     */
    public static void uploadQueueTrace(final List<ApmBaseRequestInfo> traces, int pyType) {
        uploadQueueTrace(traces, null, pyType);
    }

    /**
     * 上传队列中的轨迹数据
     */
    public static void uploadQueueTrace(final List<ApmBaseRequestInfo> traces, ApmOkHttpTag okHttpTag, int pyType) {
        // An empty list or a type whose upload switch is off returns before anything is
        // serialised.
        if (traces == null || traces.size() <= 0) return;
        if (!ApmUtils.isUpload(pyType)) {
            if (APM.isDebugAble()) {
                ApmLogger.e("type=" + pyType + "是关闭的，不能上传数据");
            }
            return;
        }
        // The URL is used as a format pattern; the debug log fills it with reportDomain from the
        // init response.
        String url = ApmUtils.getUploadUrl(pyType);
        if (TextUtils.isEmpty(url)) {
            if (APM.isDebugAble()) {
                ApmLogger.i("url is null,无法上传数据");
            }
            return;
        }
        try {
            int uploadCount = traces.size();
            if (uploadCount == 0) {
                return;
            }

            if (APM.isDebugAble()) {
                if (ApmInstance.getInstance().getInitInfo() != null && ApmInstance.getInstance().getInitInfo().config != null) {
                    ApmLogger.i("上传" + uploadCount + "条数据,url=" + String.format(url, ApmInstance.getInstance().getInitInfo().config.reportDomain));
                } else {
                    ApmLogger.i("上传" + uploadCount + "条数据");
                }
            }

            Gson gson = new Gson();
            // Serialises the objects to a JSON array, then regroups it through getBaseContent; an
            // empty result means no request is made.
            String content = gson.toJson(traces);
            content = getBaseContent(content);
            if (TextUtils.isEmpty(content)) return;
            // The okHttpTag passed here is what onSuccess receives as object, and onSuccess uses
            // it to find which local files to delete.
            new OkHttpRequest().operateHttpRequest(url, content, okHttpTag, new OkHttpListener() {
                @Override
                public void onSuccess(String content, Object object) {
                    try {
                        if (null != object && object instanceof ApmOkHttpTag) {
                            ApmOkHttpTag apmOkHttpTag = (ApmOkHttpTag) object;
                            // crash 日志上传成功后删除本地文件
                            if (apmOkHttpTag.type == 10) {
                                List<String> uniqueIdList = apmOkHttpTag.uniqueIdList;
                                if (null != uniqueIdList && uniqueIdList.size() > 0 && JDDCrash.logDir != null) {
                                    for (String uniqueId : uniqueIdList) {
                                        if (APM.isDebugAble()) {
                                            ApmLogger.i("删除Crash日志=" + (JDDCrash.logDir + File.separator + uniqueId));
                                        }
                                        ApmUtils.deleteFile(JDDCrash.logDir + File.separator + uniqueId);
                                    }
                                }
                            }
                        }
                    } catch (Throwable throwable) {
                    }
                    if (TextUtils.isEmpty(content)) return;
                    APM.isDebugAble();
                }

                @Override
                public void onError(String failure) {
                    if (TextUtils.isEmpty(failure)) return;
                    APM.isDebugAble();
                }
            });

        } catch (Exception e) {
            ApmUtils.crashReport(e);
        } catch (Throwable throwable) {
            ApmUtils.crashReport(throwable);
        }
    }

    /**
     * 初始化SDK
     *
     * @param deviceId 设备唯一码
     */
    public static void init(String deviceId) {
        init(deviceId, null);
    }

    /**
     * 初始化SDK
     *
     * @param deviceId 设备唯一码
     */
    public static void init(String deviceId, final ApmInitListener apmInitListener) {
        try {
            if (APM.isDebugAble()) {
                ApmLogger.i("init开始,deviceId=" + deviceId);
            }
            // The passkey is required both to proceed and as the AES key for the request and the
            // response.
            final String passKey = ApmConstants.getInitPasskey();
            // A missing device id or passkey returns quietly, without calling the listener.
            if (TextUtils.isEmpty(deviceId) || TextUtils.isEmpty(passKey)) return;
            // The device id is stored globally before the request, so it is set even if init later
            // fails.
            ApmConstants.DEVICE_ID = deviceId;
            ApmInitRequestBean apmInitRequestBean = new ApmInitRequestBean();
            apmInitRequestBean.dev = deviceId;
            apmInitRequestBean.mod = ApmUtils.getDeviceModel();
            apmInitRequestBean.osv = ApmUtils.getOsVersion();
            if (APM.getCommonConfig() != null) {
                if (!TextUtils.isEmpty(APM.getCommonConfig().getVersionCode())) {
                    // The version fields are only filled when non-empty; otherwise they keep the
                    // bean's defaults.
                    apmInitRequestBean.amv = APM.getCommonConfig().getVersionCode();
                }
                if (!TextUtils.isEmpty(APM.getCommonConfig().getVersionName())) {
                    apmInitRequestBean.apv = APM.getCommonConfig().getVersionName();
                }
            }
            Gson gson = new Gson();
            String content = gson.toJson(apmInitRequestBean);
            Headers.Builder b = new Headers.Builder();
            b.add("Sgm-App-Id", ApmConstants.getAppID())
                    .add("Content-Type", "application/json")
                    .add("Sgm-SDK-Version", ApmConstants.SgmSdkVersion);
            String initUrl = ApmConstants.getInitHost() + "/android/init";
            ApmLogger.e("init[url]:statusCode=" + initUrl);
            // The Sgm-Plaintext header tells the server whether the body is encrypted; the same
            // flag decides whether the response is decrypted below.
            if (ApmConstants.isDataEncrypt()) {
                b.add("Sgm-Plaintext", "false");
                content = ApmCryptoAesUtils.getEncryptResult(content,
                        passKey);
            } else {
                b.add("Sgm-Plaintext", "true");
            }
            Headers headers = b.build();
            // If encryption yields an empty string, no request is sent.
            if (TextUtils.isEmpty(content)) return;
            new OkHttpRequest().sendHttpRequest(initUrl, content, headers, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    if (APM.isDebugAble()) {
                        ApmLogger.e("init[失败]");
                    }
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    try {
                        ApmLogger.e("init[response]:statusCode=" + response.toString());
                        // A missing body, a non-200 code or an empty body each end processing
                        // without notifying the listener.
                        if (response.body() == null) return;
                        if (response.code() != 200) {
                            if (APM.isDebugAble()) {
                                ApmLogger.e("init[失败]:statusCode=" + response.code());
                            }
                            return;
                        }
                        String result = response.body().string();
                        if (TextUtils.isEmpty(result)) {
                            if (APM.isDebugAble()) {
                                ApmLogger.e("init[失败]:服务端返回数据为空,statusCode=" + response.code());
                            }
                            return;
                        }
                        // The response is decrypted with the same passkey used for the request.
                        if (ApmConstants.isDataEncrypt()) {
                            result =
                                    ApmCryptoAesUtils.getDecryptResult(result, passKey);
                        }
                        if (TextUtils.isEmpty(result)) return;
                        ApmInitResponseBean apmInitResponseBean = null;
                        try {
                            apmInitResponseBean = new Gson().fromJson(result, ApmInitResponseBean.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                        // A parse failure leaves the bean null, and processing ends here.
                        if (apmInitResponseBean == null) return;
                        // Marks when the config arrived on the elapsedRealtime clock, which counts
                        // from boot and is unaffected by wall-clock changes.
                        apmInitResponseBean.currTime = SystemClock.elapsedRealtime();
                        ApmInstance.getInstance().setInitInfo(apmInitResponseBean);

                        if (APM.isDebugAble() && apmInitResponseBean.config != null) {
                            ApmLogger.i("init[成功]: 每" + apmInitResponseBean.config.logInterval / 1000 + "秒上传一次，每次最多上传" + apmInitResponseBean.config.logBatchMax + "条数据,卡顿监控开关=" + apmInitResponseBean.config.blockState + ",内存监控开关=" + apmInitResponseBean.config.memoryState + ",token有效期=" + apmInitResponseBean.config.initInterval + "毫秒");
                        }
                        // The path config and block monitoring are applied only when
                        // ApmUtils.isOpen() allows it; the init info above is stored either way.
                        if (ApmUtils.isOpen()) {
                            if (apmInitResponseBean.config != null) {
                                ApiPathManager.updatePathList(apmInitResponseBean.config.apiPathConfig);
                                if (apmInitResponseBean.config.blockState) {
                                    if (APM.isDebugAble() && apmInitResponseBean.config != null) {
                                        ApmLogger.i("卡顿阀值=" + apmInitResponseBean.config.blockThreshold + ",卡顿监控频率=" + apmInitResponseBean.config.blockInterval);
                                    }

                                    if (APM.getApplication() != null) {
                                        // OkHttp callbacks run on a background thread, so starting
                                        // or stopping BlockDetector is posted to the main looper.
                                        new Handler(APM.getApplication().getMainLooper()).post(new Runnable() {
                                            @Override
                                            public void run() {
                                                BlockDetector.getInstance().start();
                                            }
                                        });
                                    }
                                } else {
                                    if (APM.getApplication() != null) {
                                        new Handler(APM.getApplication().getMainLooper()).post(new Runnable() {
                                            @Override
                                            public void run() {
                                                BlockDetector.getInstance().stop();
                                            }
                                        });
                                    }
                                }
                            }
                        }

                        // The listener is called only on this success path; an exception it throws
                        // is swallowed by the catch below.
                        if (apmInitListener != null) {
                            apmInitListener.onSuccess(apmInitResponseBean);
                        }
                    } catch (Throwable throwable) {

                    }
                }
            });
        } catch (Exception e) {
            ApmUtils.crashReport(e);
        } catch (Throwable throwable) {
            ApmUtils.crashReport(throwable);
        }
    }

    /**
     * 上传队列中的轨迹数据
     *
     * @param value  待上传的json数据
     * @param pyType 数据类型
     */
    public static void uploadQueueTrace(final String value, ApmOkHttpTag okHttpTag, int pyType) {
        try {
            if (TextUtils.isEmpty(value)) return;
            if (!ApmUtils.isUpload(pyType)) {
                // Type 11 bypasses the upload switch; any other closed type is dropped.
                if (pyType != 11) {
                    if (APM.isDebugAble()) {
                        ApmLogger.e("type=" + pyType + "是关闭的，不能上传数据");
                    }
                    return;
                }
            }
            String content = value;
            // Type 10 content is sent as given; every other type is regrouped by getBaseContent.
            if (pyType != 10)
                content = getBaseContent(value);
            if (TextUtils.isEmpty(content)) {
                return;
            }
            String url = ApmUtils.getUploadUrl(pyType);
            if (TextUtils.isEmpty(url)) {
                if (APM.isDebugAble()) {
                    ApmLogger.i("url is null,无法上传数据");
                }
                return;
            }
            if (APM.isDebugAble()) {
                if (ApmInstance.getInstance().getInitInfo() != null && ApmInstance.getInstance().getInitInfo().config != null) {
                    ApmLogger.i("上传" + 10 + "条数据,url=" + String.format(url, ApmInstance.getInstance().getInitInfo().config.reportDomain));
                } else {
                    ApmLogger.i("上传" + 10 + "条数据");
                }
            }
            new OkHttpRequest().operateHttpRequest(url, content, okHttpTag, new OkHttpListener() {
                @Override
                public void onSuccess(String content, Object object) {
                    try {
                        if (null != object && object instanceof ApmOkHttpTag) {
                            ApmOkHttpTag apmOkHttpTag = (ApmOkHttpTag) object;
                            // Here each id is used directly as a file path and is also unlocked in
                            // ApmInstance, unlike the list overload, which joins the ids with
                            // JDDCrash.logDir.
                            List<String> uniqueIdList = apmOkHttpTag.uniqueIdList;
                            if (null != uniqueIdList && uniqueIdList.size() > 0) {
                                for (String uniqueId : uniqueIdList) {
                                    if (APM.isDebugAble()) {
                                        ApmLogger.i("删除日志=" + uniqueId);
                                    }
                                    ApmUtils.deleteFile(uniqueId);
                                    ApmInstance.getInstance().unLockFile(uniqueId);
                                }
                            }
                        }
                    } catch (Throwable throwable) {
                    }
                    if (TextUtils.isEmpty(content)) return;
                    APM.isDebugAble();
                }

                @Override
                public void onError(String failure) {
                    if (TextUtils.isEmpty(failure)) return;
                    APM.isDebugAble();
                }
            });
        } catch (Exception e) {
            ApmUtils.crashReport(e);
        } catch (Throwable throwable) {
            ApmUtils.crashReport(throwable);
        }

    }

}
