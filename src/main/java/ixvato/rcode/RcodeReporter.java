/*
 * Builds a snapshot of the device and its environment, wraps it in a request body and posts it to
 * a risk-control report endpoint, then records the outcome in preferences and analytics events.
 * report() sets the per-config-key "rcode" flag and creates a request whose getBody runs
 * buildRequestBody, then buildRcodeInfo, then collectDeviceInfo, which also calls collectAppInfo.
 * It then executes the request with a 60-second timeout. Both callbacks clear the "rcode" flag,
 * and handleResponse sets it back to true only when the server returns code "0". The single shared
 * instance holds reportStartTime, which report() writes and handleResponse reads to compute the
 * network duration.
 */
package ixvato.rcode;

import android.content.Context;
import android.hardware.Sensor;
import android.text.TextUtils;

import com.jd.ixvato.network.NetworkException;
import com.jd.ixvato.security.IxvaToMtaUtil;
import com.jd.ixvato.security.ixvato.IxvaTo;
import com.weltetia.ixvaTo.info.IdCollector;
import com.weltetia.sdk.baseinfo.BaseInfo;

import ixvato.sdk.core.config.IxvaToConfig;
import ixvato.sdk.core.network.NetworkCallback;
import ixvato.sdk.core.network.NetworkRequest;
import ixvato.sdk.core.network.NetworkResponse;
import ixvato.sdk.core.security.SecurityInfo;
import ixvato.sdk.core.security.SecurityInfoBuilder;
import ixvato.sdk.core.util.AppInfo;
import ixvato.sdk.core.util.CarrierInfo;
import ixvato.sdk.core.util.ExtraInfoCollector;
import ixvato.sdk.core.util.IxvaToLog;
import ixvato.sdk.core.util.HardwareInfo;
import ixvato.sdk.core.util.IdentityInfo;
import ixvato.sdk.core.util.JsonFormatter;
import ixvato.sdk.core.util.JsonUtil;
import ixvato.sdk.core.util.ReportPrefs;
import ixvato.sdk.core.util.RootInfo;
import ixvato.sdk.core.util.SimInfo;
import ixvato.sdk.core.util.SystemInfo;

import java.net.URLEncoder;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RcodeReporter {
  /**
   * Eagerly created singleton returned by getInstance, so every caller shares the same
   * reportStartTime.
   */
  private static final RcodeReporter INSTANCE = new RcodeReporter();

  /**
   * Written at the end of report(), after execute(), and subtracted from the current time in
   * handleResponse to produce netDuration; each new report overwrites it.
   */
  private long reportStartTime;

  private JSONObject buildRequestBody() {
    // buildRcodeInfo catches its own exceptions, so this always gets a JSON string, even if it
    // holds only some of the fields.
    String rcodeBody = buildRcodeInfo().toString();
    return JsonUtil.toRequestJson(rcodeBody);
  }

  /**
   * handle response
   * @param response
   */
  private void handleResponse(NetworkResponse response) {
    // Any exception here is swallowed, including a JSONException from put, so a malformed response
    // sends no success or failure event.
    try {
      JSONObject responseJson = response.getJson();
      // With no JSON body nothing is recorded, and the "rcode" flag stays false as onSuccess left
      // it.
      if (responseJson != null) {
        // optString returns "" for a missing key, so a response without "code" takes the failure
        // branch; a numeric 0 is returned as "0" and counts as success.
        String code = responseJson.optString("code");
        if (IxvaToLog.enabled) {
          IxvaToLog.debug("AcmeMob.Security.IxvaTo", String.format("fire report response json: \n%s",
              JsonFormatter.format(responseJson.toString())));
        }
        if (TextUtils.equals("0", code)) {
          if (IxvaToLog.enabled) {
            IxvaToLog.debug("AcmeMob.Security.IxvaTo", IxvaToConfig.getConfigKey() + " report success");
          }
          // Restores the flag that onSuccess cleared just before calling this method, so only an
          // accepted report leaves it true.
          ReportPrefs.putBoolean(IxvaToConfig.getConfigKey() + "rcode", true);
          // "hasReport" is only ever set to true, and only when IxvaTo.hasActived() is true. The
          // per-key "rcode" flag is set regardless.
          if (IxvaTo.hasActived()) {
            ReportPrefs.putBoolean("hasReport", true);
          }
          JSONObject dutyJsonObject = new JSONObject();
          // On success the duration is stored as a long; the failure branch below stores it as a
          // string.
          dutyJsonObject.put("netDuration", System.currentTimeMillis() - reportStartTime);
          IxvaToMtaUtil.sendIxvaToMta("IxvaTo_SDK_Rcode_Success", dutyJsonObject);
        } else {
          if (IxvaToLog.enabled) {
            IxvaToLog.error("AcmeMob.Security.IxvaTo", IxvaToConfig.getConfigKey() + " report failed");
          }
          JSONObject dutyJsonObject = new JSONObject();
          dutyJsonObject.put("netDuration", String.valueOf(System.currentTimeMillis() - reportStartTime));
          dutyJsonObject.put("code", code);
          // Embeds the whole response object under "msg", so the failure event carries the
          // server's full reply.
          dutyJsonObject.put("msg", responseJson);
          IxvaToMtaUtil.sendIxvaToMta("IxvaTo_SDK_Rcode_Failed", dutyJsonObject);
        }
      }
    } catch (Exception e) {
    }
  }

  /**
   * build rcode report info
   */
  private JSONObject buildRcodeInfo() {
    JSONObject rcodeInfo = new JSONObject();
    try {
      // Falls back to "" when no activeUuid has been stored.
      rcodeInfo.put("activeUuid", ReportPrefs.getString("activeUuid", ""));
      // collectDeviceInfo declares Exception; if it throws, the catch below skips both this key
      // and "currenttime", leaving an object with only activeUuid.
      rcodeInfo.put("rcode", collectDeviceInfo(IxvaToConfig.appContext));
      rcodeInfo.put("currenttime", System.currentTimeMillis());
    } catch (Exception e) {
    }

    return rcodeInfo;
  }

  public static RcodeReporter getInstance() {
    return INSTANCE;
  }

  private String getReportUrl() {
    // The test environment uses plain http, and production uses https.
    return  IxvaToConfig.isTestEnv() ? "http://report-test.example/riskControlInfoReport"
            : "https://report.example/riskControlInfoReport";
  }

  public JSONObject collectDeviceInfo(Context context) throws Exception {
    JSONObject infoObject = new JSONObject();

    // Every field is followed by an analytics marker named after it, with "start" and "end" around
    // the sequence, so the last marker received shows how far collection got before an exception
    // stopped it.
    IxvaToMtaUtil.sendRcodeMta("start");
    // Several identifiers are written as fixed "" or "unknown" values instead of being read from
    // the device, which keeps the keys present in the payload.
    infoObject.put("deviceId", "");
    IxvaToMtaUtil.sendRcodeMta("deviceId");
    infoObject.put("client", "android");
    IxvaToMtaUtil.sendRcodeMta("client");
    infoObject.put("clientVersion", AppInfo.getVersionName(context));
    IxvaToMtaUtil.sendRcodeMta("clientVersion");
    infoObject.put("osVersion", AppInfo.getOsVersion());
    IxvaToMtaUtil.sendRcodeMta("osVersion");
    infoObject.put("build", "" + AppInfo.getVersionCode(context));
    IxvaToMtaUtil.sendRcodeMta("build");
    infoObject.put("screen", HardwareInfo.getScreen(context));
    IxvaToMtaUtil.sendRcodeMta("screen");
    infoObject.put("uuid", IdentityInfo.getUuid(context));
    IxvaToMtaUtil.sendRcodeMta("uuid");
    infoObject.put("androidId", IdentityInfo.getAndroidId(IxvaToConfig.appContext));
    IxvaToMtaUtil.sendRcodeMta("androidId");

    infoObject.put("openudid", "");
    IxvaToMtaUtil.sendRcodeMta("openudid");
    infoObject.put("networkInfo", "unknown");
    IxvaToMtaUtil.sendRcodeMta("networkInfo");
    infoObject.put("isQEmuDriverExist", BaseInfo.isQEmuDriverFile());
    IxvaToMtaUtil.sendRcodeMta("isQEmuDriverExist");
    infoObject.put("isPipeExist", BaseInfo.checkPipes());
    IxvaToMtaUtil.sendRcodeMta("isPipeExist");
    // Calls getOSVersionTags twice; a null or empty result is written as "".
    infoObject.put("tags", TextUtils.isEmpty(BaseInfo.getOSVersionTags()) ? "" : BaseInfo.getOSVersionTags());
    IxvaToMtaUtil.sendRcodeMta("tags");
    infoObject.put("board", BaseInfo.getBoard());
    IxvaToMtaUtil.sendRcodeMta("board");
    infoObject.put("bootloader", BaseInfo.getBootloaderVersion());
    IxvaToMtaUtil.sendRcodeMta("bootloader");
    infoObject.put("device", "");//设备参数
    IxvaToMtaUtil.sendRcodeMta("device");
    infoObject.put("display", BaseInfo.getOSName());
    IxvaToMtaUtil.sendRcodeMta("display");
    infoObject.put("fingerprint", BaseInfo.getOSFingerprint());
    IxvaToMtaUtil.sendRcodeMta("fingerprint");
    infoObject.put("hardware", BaseInfo.getHardwareName());
    IxvaToMtaUtil.sendRcodeMta("hardware");
    infoObject.put("sdkLevel", BaseInfo.getAndroidSDKVersion());
    IxvaToMtaUtil.sendRcodeMta("sdkLevel");
    infoObject.put("sdCid", HardwareInfo.getSdCid());
    IxvaToMtaUtil.sendRcodeMta("sdCid");
    infoObject.put("freeDiskSpace", HardwareInfo.getFreeDiskSpace(context));
    IxvaToMtaUtil.sendRcodeMta("freeDiskSpace");
    infoObject.put("totalDiskSpace", HardwareInfo.getTotalDiskSpace(context));
    IxvaToMtaUtil.sendRcodeMta("totalDiskSpace");
    infoObject.put("memSize", HardwareInfo.getMemSize(context));
    IxvaToMtaUtil.sendRcodeMta("memSize");
    infoObject.put("btMac", IdentityInfo.getBtMac(context)); //蓝牙
    IxvaToMtaUtil.sendRcodeMta("btMac");
    infoObject.put("imei", "");
    IxvaToMtaUtil.sendRcodeMta("imei");
    infoObject.put("wifiMac", "");
    IxvaToMtaUtil.sendRcodeMta("wifiMac");
    infoObject.put("imsi", "");
    IxvaToMtaUtil.sendRcodeMta("imsi");
    infoObject.put("imeiAndMeid", "");
    IxvaToMtaUtil.sendRcodeMta("imeiAndMeid");
    //cpu frequency
    infoObject.put("maxCpuFrequency", HardwareInfo.getMaxCpuFrequency());
    IxvaToMtaUtil.sendRcodeMta("maxCpuFrequency");
    //最小
    infoObject.put("minCpuFrequency", HardwareInfo.getMinCpuFrequency());
    IxvaToMtaUtil.sendRcodeMta("minCpuFrequency");

    //cpu type
    infoObject.put("cpuType", HardwareInfo.getCpuType());
    IxvaToMtaUtil.sendRcodeMta("cpuType");
    //carrier name
    infoObject.put("carrierName", CarrierInfo.getCarrierName(context));
    IxvaToMtaUtil.sendRcodeMta("carrierName");
    //phone number
    infoObject.put("phoneNumber", "");
    IxvaToMtaUtil.sendRcodeMta("phoneNumber");
    //sensors
    StringBuilder sensorBuilder = new StringBuilder();
    List<Sensor> sensorList = HardwareInfo.getSensors(context);
    if (sensorList != null && sensorList.size() > 0) {
      // Takes at most the first 10 sensors, writing each one as name, resolution and vendor
      // separated by commas and followed by "@".
      for (int j = 0; j < sensorList.size() && j < 10; j++) {
        Sensor sensor = sensorList.get(j);
        sensorBuilder.append(sensor.getName() + "," + sensor.getResolution() + "," + sensor.getVendor());
        sensorBuilder.append("@");
      }
    }
    // Drops the trailing "@". For example, two sensors give "A,0.1,V@B,1.0,W". With no sensors the
    // "sensors" key is left out, but its marker is still sent.
    if (sensorBuilder.length() > 0) {
      infoObject.put("sensors", sensorBuilder.deleteCharAt(sensorBuilder.length() - 1).toString());
    }
    IxvaToMtaUtil.sendRcodeMta("sensors");
    infoObject.put("ipAddress", HardwareInfo.getIpAddress());
    IxvaToMtaUtil.sendRcodeMta("ipAddress");
    //手机型号
    infoObject.put("model", BaseInfo.getCertificationModel());
    IxvaToMtaUtil.sendRcodeMta("model");

    infoObject.put("mobileCountryCode", "");
    IxvaToMtaUtil.sendRcodeMta("mobileCountryCode");
    infoObject.put("mobileNetworkCode", "");
    IxvaToMtaUtil.sendRcodeMta("mobileNetworkCode");
    //isoCountryCode
    infoObject.put("isoCountryCode", HardwareInfo.getIsoCountryCode(context));
    IxvaToMtaUtil.sendRcodeMta("isoCountryCode");
    //appBundleIdentifier
    infoObject.put("appBundleIdentifier", BaseInfo.getAppPackageName());
    IxvaToMtaUtil.sendRcodeMta("appBundleIdentifier");
    //platform
    infoObject.put("platform", BaseInfo.getCertificationModel());
    IxvaToMtaUtil.sendRcodeMta("platform");
    //设备名，表示手机的昵称
    //由于android无名字设定，发送空
    infoObject.put("deviceName", "");
    IxvaToMtaUtil.sendRcodeMta("deviceName");
    //currentTime
    infoObject.put("currentTime", SystemInfo.getCurrentTime());
    IxvaToMtaUtil.sendRcodeMta("currentTime");
    //serial
    infoObject.put("serial", "unknown");
    IxvaToMtaUtil.sendRcodeMta("serial");
    //simSerialNumber
    infoObject.put("simSerialNumber", "");
    IxvaToMtaUtil.sendRcodeMta("simSerialNumber");
    //物理cpu核数 // physicalCpu
    infoObject.put("physicalCpu", HardwareInfo.getPhysicalCpu());
    IxvaToMtaUtil.sendRcodeMta("physicalCpu");
    //isRoot
    infoObject.put("isRoot", HardwareInfo.isRoot());
    IxvaToMtaUtil.sendRcodeMta("isRoot");
    //isRoot complement
    infoObject.put("rootConfirm", RootInfo.getRootConfirm());
    IxvaToMtaUtil.sendRcodeMta("rootConfirm");
    infoObject.put("rootSuspicious", RootInfo.getRootSuspicious(context));
    IxvaToMtaUtil.sendRcodeMta("rootSuspicious");

    infoObject.put("cpuFrequency", HardwareInfo.getCpuFrequency());
    IxvaToMtaUtil.sendRcodeMta("cpuFrequency");
    // Always reported as false.
    infoObject.put("imeiPermission", false);
    IxvaToMtaUtil.sendRcodeMta("imeiPermission");
    infoObject.put("oaId", IxvaToConfig.getOaid());
    IxvaToMtaUtil.sendRcodeMta("oaId");
    // collectAppInfo catches only JSONException; any other exception it raises propagates out of
    // this method before the "end" marker.
    collectAppInfo(context, infoObject);

    IxvaToMtaUtil.sendRcodeMta("end");


    // These collections run after the "end" marker, so a failure here leaves the marker trail
    // looking complete.
    JSONObject systemInfo = SimInfo.collect(context);
    JSONObject extraJsonObject = ExtraInfoCollector.collect(context);
    // Folds the IdCollector info, SIM info and extra info into infoObject, so the returned object
    // holds more keys than were put above.
    JsonFormatter.mergeInto(infoObject, IdCollector.getInstance().getInfo(), systemInfo, extraJsonObject);

    return infoObject;
  }

  public void collectAppInfo(Context context, JSONObject reportItemsStr) {
    // With a null context or target object, no app or security fields are added.
    if (reportItemsStr == null || context == null) {
      return;
    }

    try {
      // SecurityInfo is initialised afresh on each call, before any of its getters are read below.
      SecurityInfo.init(new SecurityInfoBuilder()
          .withDefaults()
          .withContext(context)
          .setDebug(false)
          .build());
      reportItemsStr.put("vapp", SecurityInfo.getVapp());
      IxvaToMtaUtil.sendRcodeMta("vapp");
      // lanSource is reused: first the product locale property goes into "slan", then the
      // persisted user locale goes into "ulan".
      String lanSource = SystemInfo.getSystemProperty("ro.product.locale");
      reportItemsStr.put("slan", lanSource);
      IxvaToMtaUtil.sendRcodeMta("slan");
      lanSource = SystemInfo.getSystemProperty("persist.sys.locale");
      reportItemsStr.put("ulan", lanSource);
      IxvaToMtaUtil.sendRcodeMta("ulan");

      reportItemsStr.put("lockAwakeReceiver", SecurityInfo.getLockAwakeReceiver());
      IxvaToMtaUtil.sendRcodeMta("lockAwakeReceiver");
      reportItemsStr.put("lach", SecurityInfo.getLach());
      IxvaToMtaUtil.sendRcodeMta("lach");
      reportItemsStr.put("batteryVoltage", SecurityInfo.getBatteryVoltage());
      IxvaToMtaUtil.sendRcodeMta("batteryVoltage");
      reportItemsStr.put("batteryHealth", SecurityInfo.getBatteryHealth());
      IxvaToMtaUtil.sendRcodeMta("batteryHealth");
      //wifi
      reportItemsStr.put("wifiEnable", SystemInfo.isWifiEnabled(context));
      IxvaToMtaUtil.sendRcodeMta("wifiEnable");
      //hook 模拟器检测
      reportItemsStr.put("emulator", SecurityInfo.getEmulator());
      IxvaToMtaUtil.sendRcodeMta("emulator");
      reportItemsStr.put("isHooked", SecurityInfo.getHooked());
      IxvaToMtaUtil.sendRcodeMta("isHooked");
      //手机是否有多开
      reportItemsStr.put("isMoreOpen", SecurityInfo.getMoreOpen());
      IxvaToMtaUtil.sendRcodeMta("isMoreOpen");

      reportItemsStr.put("isDebug", SecurityInfo.getDebug());
      IxvaToMtaUtil.sendRcodeMta("isDebug");
      //check apk modifier
      reportItemsStr.put("isModifier", SecurityInfo.getModifier());
      IxvaToMtaUtil.sendRcodeMta("isModifier");

      reportItemsStr.put("isMalicious", SecurityInfo.getMalicious());
      IxvaToMtaUtil.sendRcodeMta("isMalicious");
      reportItemsStr.put("ifPad", SecurityInfo.getPad());
      IxvaToMtaUtil.sendRcodeMta("ifPad");
      reportItemsStr.put("sensorsList", SecurityInfo.getSensorsList());
      IxvaToMtaUtil.sendRcodeMta("sensorsList");
      reportItemsStr.put("currentVolume", SecurityInfo.getCurrentVolume());
      IxvaToMtaUtil.sendRcodeMta("currentVolume");

    } catch (JSONException localJSONException) {
    }
  }

  /**
   * start report rcode info Request.
   */
  public void report() {
    // Marks this config key as reporting before the request starts; both callbacks reset it to
    // false.
    ReportPrefs.putBoolean(IxvaToConfig.getConfigKey() + "rcode", true);
    // Captured once for the request tag, while the callbacks read getConfigKey again when they
    // run.
    final String configKey = IxvaToConfig.getConfigKey();
    final NetworkRequest reportRequest = new NetworkRequest(getReportUrl()) {
      @Override
      public String getBody() {
        // If building the body throws, the request gets a null body instead of the exception
        // propagating.
        try {
          return buildRequestBody().toString();
        } catch (Exception e) {
          return null;
        }
      }
    };

    reportRequest.setCallback(new NetworkCallback() {
      @Override
      public void onError(NetworkException error) {
        ReportPrefs.putBoolean(IxvaToConfig.getConfigKey() + "rcode", false);
        JSONObject json = new JSONObject();
        try {
          // The error's string form is URL-encoded as UTF-8; if encoding fails, the event is still
          // sent with an empty object.
          json.put("reason", URLEncoder.encode(String.valueOf(error), "UTF-8"));
        } catch (Exception e1) {
          e1.printStackTrace();
        }
        IxvaToMtaUtil.sendIxvaToMta("IxvaTo_SDK_Rcode_Failed", json);
      }

      @Override
      public void onSuccess(NetworkResponse response) {
        // Cleared first so that handleResponse alone decides whether the flag ends up true, which
        // happens only for code "0".
        ReportPrefs.putBoolean(IxvaToConfig.getConfigKey() + "rcode", false);
        handleResponse(response);
      }
    });


    //60s timeout
    reportRequest.setTimeout(60 * 1000);
    // The tag combines the config key and the current millis, for example "RcodeRequest.k.12345",
    // so repeated reports get distinct tags.
    reportRequest.setTag("RcodeRequest." + configKey + "." + System.currentTimeMillis());
    reportRequest.execute();
    // The start event and the timestamp come after execute(), so the measured duration begins once
    // the request has been handed off.
    IxvaToMtaUtil.sendIxvaToMta("IxvaTo_SDK_Rcode_Start", null);
    reportStartTime = System.currentTimeMillis();
  }

}
