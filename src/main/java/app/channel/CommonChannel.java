/*
 * Answers method-channel calls from Flutter for device and build details, permission checks and
 * requests, notification state, one-time SDK setup, web view selection and opening deep links. The
 * BaseChannel constructor builds the channel and calls registerHandlers. That maps each method
 * name to a lambda that replies through the given result, and calls only arrive once attach has
 * been invoked. Most handlers read static values from ApiConfig, DeviceInfo, BaseInfo and
 * ChannelInfo and reply at once, while dynamicObtainPermissions replies later from permission
 * callbacks. openApp relies on the static helpers below it to spot mall links and to send the user
 * towards installing the mall app when it is missing.
 */
package app.channel;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.widget.Toast;

import com.weltetia.sdk.baseinfo.BaseInfo;
import com.tencent.smtt.sdk.QbSdk;

import androidx.core.app.NotificationManagerCompat;

import app.logistic.api.ApiConfig;
import app.logistic.api.Environment;
import app.logistic.api.permission.BuildType;
import app.logistic.api.permission.PermissionRequest;
import app.logistic.api.sdk.ChannelInfo;
import app.logistic.api.sdk.DeviceInfo;
import app.logistic.api.sdk.InitHelper;
import app.logistic.api.sdk.Prefs;
import app.logistic.api.sdk.UserSession;
import app.logistic.flutter.channel.BaseChannel;

import io.flutter.embedding.engine.plugins.PluginRegistry;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import io.flutter.plugins.webviewflutter.WebViewFlutterPlugin;

import java.util.HashMap;
import java.util.Map;

public class CommonChannel extends BaseChannel {
    /**
     * Assigned only after the super constructor has already run registerHandlers, so handlers must
     * read this field when a call arrives, not at registration. It is null when the two-argument
     * constructor is used, which makes initAppOperations skip web view setup.
     */
    public PluginRegistry pluginRegistry;

    private static final String MALL_PACKAGE = "com.weltetia.app.mall";
    private static final String DOWNLOAD_URL = "https://download.example/downloadApp/download.html?channel=m";
    /**
     * Matched with contains, so an entry found anywhere in the URL counts, not only at its start.
     */
    private static final String[] OPEN_APP_PREFIXES = new String[]{"openapp.jdmobile", "openjd", "openjdtalos"};

    public CommonChannel(Context context, BinaryMessenger binaryMessenger) {
        // Without a registry or permission helper, initAppOperations skips the web view plugin and
        // dynamicObtainPermissions always replies false.
        this(context, binaryMessenger, null, null);
    }

    public CommonChannel(Context context, BinaryMessenger binaryMessenger, PluginRegistry registry, BuildType permissionUtil) {
        // Must come first: the base constructor creates the channel and calls registerHandlers
        // before pluginRegistry is assigned below.
        super(context, binaryMessenger, permissionUtil);

        this.pluginRegistry = registry;
    }

    @Override
    public String getChannelName() {
        // The Dart side must use this same string for calls to reach this channel.
        return "jd.logistic.commonChannel";

    }

    @Override
    public void registerHandlers() {
        // Each name must match the string the Dart caller uses. Registering the same name twice
        // replaces the first handler, because registration goes into a HashMap.
        registerHandler("getDeviceUniqueId", (context, call, result) -> {
            result.success(DeviceInfo.getDeviceId());
        });

        registerHandler("getWxAppId", (context, call, result) -> {
            result.success(ApiConfig.wxAppId);
        });

        registerHandler("getDevelopModel", (context, call, result) -> {
            result.success(ApiConfig.buildType);
        });

        registerHandler("getQrImageUrl", (context, call, result) -> {
            result.success(ApiConfig.qrImageUrl);
        });

        registerHandler("getPhoneBasicInfo", (context, call, result) -> {
            // Every value is a String, so Dart receives a string-to-string map. The version code
            // is concatenated with an empty string for that reason, and uuid and idfv both carry
            // the same device id.
            Map<String, String> info = new HashMap<>();
            info.put("appVersion", BaseInfo.getAppVersionName());
            info.put("appBuild", BaseInfo.getAppVersionCode() + "");
            info.put("uuid", DeviceInfo.getDeviceId());
            info.put("idfv", DeviceInfo.getDeviceId());
            info.put("partner", ChannelInfo.getChannelValue(context, ChannelInfo.ChannelKey.PARTNER));
            info.put("systemName", "android");
            info.put("brand", BaseInfo.getDeviceBrand());
            info.put("systemVersion", BaseInfo.getAndroidVersion());
            info.put("model", BaseInfo.getDeviceModel());
            info.put("networkType", BaseInfo.getNetworkType());
            result.success(info);
        });

        registerHandler("checkHasPermission", (context, call, result) -> {
            checkPermission(context, call, result);
        });

        registerHandler("dynamicObtainPermissions", (context, call, result) -> {
            dynamicObtainPermissions(context, call, result);
        });

        registerHandler("checkMessagePushState", (context, call, result) -> {
            checkMessagePushState(context, call, result);
        });

        registerHandler("initAppOperations", (context, call, result) -> {
            initAppOperations(context, call, result);
        });

        registerHandler("forceSystemWebView", (context, call, result) -> {
            forceSystemWebView(context, call, result);
        });

        registerHandler("getDeviceIxvaToInfo", (context, call, result) -> {
            getDeviceIxvaToInfo(context, call, result);
        });

        registerHandler("openAPP", (context, call, result) -> {
            openApp(context, call, result);
        });
    }

    private void openApp(Context context, MethodCall call, MethodChannel.Result result) {
        // The argument is the raw URL. A null or empty one replies null without starting anything.
        final String openUrl = (String) call.arguments;
        if (openUrl == null || openUrl.isEmpty()) {
            result.success(null);
            return;
        }
        // A mall link with the mall app absent replies null after prompting. Any other URL,
        // including a mall link when the app is installed, is opened with ACTION_VIEW and replies
        // true once the start has been attempted.
        if (isMallAppUrl(openUrl) && !isMallAppInstalled(context)) {
            promptInstall(context);
            result.success(null);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(openUrl));
        startIntent(context, intent);
        result.success(true);
    }

    public static void promptInstall(Context context) {
        // Shows a short toast, then asks the market app for the mall package's details page. The
        // download page URL is used if that attempt throws.
        Toast.makeText(context, "请安装商城APP", Toast.LENGTH_SHORT).show();
        try {
            Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + MALL_PACKAGE));
            startIntent(context, marketIntent);
        } catch (Exception e) {
            Intent downloadIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(DOWNLOAD_URL));
            startIntent(context, downloadIntent);
        }
    }

    /**
     * Catches only ActivityNotFoundException, showing a short toast instead of crashing when no
     * installed app handles the intent. Other exceptions reach the caller.
     */
    private static void startIntent(Context context, Intent intent) {
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "未找到可用应用", Toast.LENGTH_SHORT).show();
        }
    }

    public static boolean isMallAppUrl(String openUrl) {
        if (openUrl == null) {
            return false;
        }
        for (String prefix : OPEN_APP_PREFIXES) {
            if (openUrl.contains(prefix)) {
                return true;
            }
        }
        return false;
    }

    private void checkPermission(Context context, MethodCall call, MethodChannel.Result result) {
        // The argument names a permission group. A context that is not an Activity, or an unknown
        // group name, replies false without checking anything.
        String method = (String) call.arguments;
        if (context instanceof Activity) {
            if ("location".equals(method)) {
                boolean isGranted = BuildType.isPermissionGranted((Activity) context, Manifest.permission.ACCESS_FINE_LOCATION);
                result.success(isGranted);
            } else if ("camera".equals(method)) {
                result.success(BuildType.isPermissionGranted((Activity) context, Manifest.permission.CAMERA));
            } else if ("mike".equals(method)) {
                result.success(BuildType.isPermissionGranted((Activity) context, Manifest.permission.RECORD_AUDIO));
            } else if ("gallery".equals(method)) {
                // From API 33, image access is the single READ_MEDIA_IMAGES permission. Below
                // that, both external storage read and write must be granted; they are combined
                // with &= so one denial gives false.
                if (Build.VERSION.SDK_INT >= 33) {
                    result.success(BuildType.isPermissionGranted((Activity) context, Manifest.permission.READ_MEDIA_IMAGES));
                } else {
                    boolean isGranted = BuildType.isPermissionGranted((Activity) context, Manifest.permission.READ_EXTERNAL_STORAGE);
                    isGranted &= BuildType.isPermissionGranted((Activity) context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    result.success(isGranted);
                }
            } else {
                result.success(false);
            }
        } else {
            result.success(false);
        }
    }

    private void checkMessagePushState(Context context, MethodCall call, MethodChannel.Result result) {
        // Reports the app-level notification switch from NotificationManagerCompat as a boolean.
        boolean isEnable = NotificationManagerCompat.from(context).areNotificationsEnabled();
        result.success(isEnable);
    }

    private void dynamicObtainPermissions(Context context, MethodCall call, MethodChannel.Result result) {
        // Picks permissions by group and API level the same way checkPermission does, except that
        // camera also asks for image or storage access. An unknown group leaves the array null.
        String permission = (String) call.arguments;
        PermissionRequest[] permissions = null;
        if ("camera".equals(permission)) {
            if (Build.VERSION.SDK_INT >= 33) {
                permissions = new PermissionRequest[]{
                        new PermissionRequest(Manifest.permission.CAMERA, true),
                        new PermissionRequest(Manifest.permission.READ_MEDIA_IMAGES, true)
                };
            } else {
                permissions = new PermissionRequest[]{
                        new PermissionRequest(Manifest.permission.CAMERA, true),
                        new PermissionRequest(Manifest.permission.WRITE_EXTERNAL_STORAGE, true),
                        new PermissionRequest(Manifest.permission.READ_EXTERNAL_STORAGE, true)
                };
            }
        } else if ("gallery".equals(permission)) {
            if (Build.VERSION.SDK_INT >= 33) {
                permissions = new PermissionRequest[]{
                        new PermissionRequest(Manifest.permission.READ_MEDIA_IMAGES, true)
                };
            } else {
                permissions = new PermissionRequest[]{
                        new PermissionRequest(Manifest.permission.WRITE_EXTERNAL_STORAGE, true),
                        new PermissionRequest(Manifest.permission.READ_EXTERNAL_STORAGE, true)
                };
            }
        }
        // The reply comes later from onGranted or onDenied, so the Dart call stays pending until
        // the user answers. An unknown group, or a channel built without a permission helper,
        // replies false at once.
        if (permissionUtil != null && permissions != null) {
            permissionUtil.requestPermissions(permissions)
                    .onGranted(() -> {
                        result.success(true);
                    })
                    .onDenied(() -> {
                        result.success(false);
                    })
                    .start();
        } else {
            result.success(false);
        }
    }

    private void forceSystemWebView(Context context, MethodCall call, MethodChannel.Result result) {
        // Switches QbSdk to the system web view and replies null as soon as the call returns.
        QbSdk.forceSysWebView();
        result.success(null);
    }

    private void getDeviceIxvaToInfo(Context context, MethodCall call, MethodChannel.Result result) {
        Map<String, String> info = new HashMap<>();
        // ApiConfig.buildType is compared with the ordinal of Environment.RELEASE. The release key
        // pair is chosen only for that ordinal, and the debug pair for every other value.
        info.put("appKey", ApiConfig.buildType == Environment.RELEASE.ordinal() ?
                ApiConfig.releaseAppKey : ApiConfig.debugAppKey);
        info.put("publicKey", ApiConfig.buildType == Environment.RELEASE.ordinal() ?
                ApiConfig.releasePublicKey : ApiConfig.debugPublicKey);
        // Channel values are read through the application context rather than the context the call
        // came with.
        info.put("unionId", ChannelInfo.getChannelValue(context.getApplicationContext(), ChannelInfo.ChannelKey.UNION_ID));
        info.put("subunionId", ChannelInfo.getChannelValue(context.getApplicationContext(), ChannelInfo.ChannelKey.SUB_UNION_ID));
        info.put("partner", ChannelInfo.getChannelValue(context.getApplicationContext(), ChannelInfo.ChannelKey.PARTNER));
        info.put("deviceCode", BaseInfo.getAndroidId());
        info.put("oaid", BaseInfo.getOAID());
        result.success(info);
    }

    private void initAppOperations(Context context, MethodCall call, MethodChannel.Result result) {
        // When a registry is present and holds the web view plugin, its QbSdk web view is
        // initialized first. A missing registry or plugin just skips this step.
        if (pluginRegistry != null) {
            WebViewFlutterPlugin webViewFlutterPlugin =
                    (WebViewFlutterPlugin) pluginRegistry.get(WebViewFlutterPlugin.class);
            if (webViewFlutterPlugin != null) {
                webViewFlutterPlugin.initX5WebViewQbSdk(context);
            }
        }
        String userId = UserSession.getUserId();
        String deviceId = DeviceInfo.getDeviceId();
        // SDK setup runs only while the stored init flag reads false. This method reads the flag
        // but never sets it, so each call repeats the setup while the flag stays false.
        Boolean hasInit = Prefs.getBoolean("has_init_jd_related");
        if (!hasInit) {
            // Release builds start push, statistics, crash reporting, analytics, network and then
            // the session. Other builds set up only the session and then the network, in that
            // order.
            if (ApiConfig.buildType == Environment.RELEASE.ordinal()) {
                InitHelper.initPush(context.getApplicationContext(), deviceId);
                InitHelper.initStatistics(context.getApplicationContext(), userId, deviceId);
                InitHelper.initCrashReport(context, userId, deviceId, true);
                InitHelper.initAnalytics(context.getApplicationContext(), userId, deviceId);
                InitHelper.initNetwork();
                InitHelper.initSession(userId);
            } else {
                InitHelper.initSession(userId);
                InitHelper.initNetwork();
            }
        }
        // Replies null whether or not setup ran.
        result.success(null);
    }

    public static boolean isMallAppInstalled(Context context) {
        try {
            // Looks the package up with no flags. NameNotFoundException means the app is not
            // installed, so the method returns false.
            context.getPackageManager().getPackageInfo(MALL_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
