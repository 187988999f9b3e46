/*
 * Supplies the host services exposed through AppContext, backed by one Application. Screen size
 * and preferences come from the Application's resources and a private preferences file; permission
 * checks call ContextCompat directly, while permission requests and their results go to
 * PermissionHelper, whose callbacks are translated to the host's PermissionCallback. API calls are
 * forwarded to ApiUtils.postRequest and image loads to ImageLoader.load. Channel, test mode and
 * config lookups return fixed values, and the logging and reporting hooks send nothing out.
 */
package app.bridge;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import base.build.host.AppContext;
import base.build.host.BridgeHandler;
import base.build.host.HostUtils;
import base.build.host.api.ApiClient.ApiListener;
import base.build.host.image.ImageApi.ImageListener;
import base.build.host.permission.PermissionApi.PermissionCallback;
import permission.PermissionHelper;

public class AppHostImpl implements AppContext.AppConfig {
    /**
     * Given by the public constructor and read for preferences, permission checks and the screen
     * width used by image loads.
     */
    private Application application;

    private AppHostImpl() {}

    public AppHostImpl(Application application) {
        this.application = application;
    }

    /**
     * The screen width is passed as the fallback for both width and height; ImageLoader uses it
     * only when the view supplies no size of its own.
     */
    private void loadInternal(final String url, final ImageView view, int defaultResID, boolean needRoundedcorner, ImageListener listener) {
        ImageLoader.load(url, view, getScreenWidth(getApplication()), getScreenWidth(getApplication()), listener);
    }

    @Override
    public BridgeHandler createHandler(String identify, boolean isDebug) {
        return HostUtils.createDefaultHandler(this, identify, isDebug);
    }

    @Override
    public boolean isDebugMode() {
        return HostUtils.isDebugEnabled(this);
    }

    @Override
    public void reportError(Throwable error, String tag) {

    }

    @Override
    public String getChannel(String apiUrl) {
        // The same channel is returned whatever apiUrl is given.
        return "shopchannel";
    }

    @Override
    public int getScreenWidth(@NonNull Context pContext) {
        // Read from the context's current display metrics, so the value follows that context's
        // present orientation.
        return pContext.getResources().getDisplayMetrics().widthPixels;
    }

    @Override
    public int getScreenHeight(@NonNull Context pContext) {
        return pContext.getResources().getDisplayMetrics().heightPixels;
    }

    @Override
    public Application getApplication() {
        return application;
    }

    @Override
    public SharedPreferences getPreferences() {
        // All preferences share the private "LorreTia" file.
        return getApplication().getSharedPreferences("LorreTia", Context.MODE_PRIVATE);
    }

    @Override
    public boolean isTestMode() {
        return false;
    }

    @Override
    public void logPageView(Context context, Object obj, String jsonParam, String shopName, String arg5) {
        // obj must be non-null, since its toString is called.
        String logInfo = "page:" + obj.toString() + " pageParam:" + jsonParam + " pageId:" + shopName + " shopId:" + arg5;

    }

    @Override
    public void logEvent(Context context, String ackType, String view, String address, String logId, String allianceId) {
        String logInfo = "eventId:" + ackType + " pageName:" + view + " eventParam:" + address + " pageParam:" + logId + " pageId:" + allianceId;
    }

    @Override
    public void logClick(Context context, View view, String ackType, String skuExtStr, String skuRidStr) {

    }

    @Override
    public void logExposure(Context context, String ackType, String view, String address) {

    }

    @Override
    public String getConfig(String key, String defaultValue, String group) {
        // Every key resolves to an empty string, not to defaultValue, whatever the group.
        return "";
    }

    @Override
    public void logCustomData(String category, HashMap<String, String> map) {

    }

    @Override
    public int checkPermissionState(String[] permissions) {
        // 0：参数无效或全部未授权，1：部分授权，2：全部授权
        if (permissions == null || permissions.length == 0) {
            return 0;
        } else {
            // hasShouldShowRequestPermissionRationale is set by any denied permission and
            // hasNotShouldShowRequestPermissionRationale by any granted one.
            boolean hasShouldShowRequestPermissionRationale = false;
            boolean hasNotShouldShowRequestPermissionRationale = false;

            for(int index = 0; index < permissions.length; ++index) {
                // 0 is PackageManager.PERMISSION_GRANTED; checking against the application context
                // needs no Activity.
                boolean granted = ContextCompat.checkSelfPermission(application, permissions[index]) == 0;
                if (granted) {
                    hasNotShouldShowRequestPermissionRationale = true;
                } else {
                    hasShouldShowRequestPermissionRationale = true;
                }
            }

            // For CAMERA granted and LOCATION denied both flags are set, giving 1; all granted
            // leaves the denied flag false, giving 2; all denied gives 0.
            if (!hasShouldShowRequestPermissionRationale) {
                return 2;
            } else {
                return hasNotShouldShowRequestPermissionRationale ? 1 : 0;
            }
        }
    }

    @Override
    public void requestPermissions(Activity activity, Bundle bundle, List<String> arg2, final PermissionCallback callback, List<String> arg4, List<String> arg5) {
        // arg2 must be non-null. The third argument is fixed to true here. Each helper callback
        // runs its superclass behaviour first, then forwards to callback if one was given:
        // onAlreadyGranted becomes onNoRequestNeeded and onOpenSettings becomes onSettingsOpened.
        PermissionHelper.checkPermissions(activity, arg2.toArray(new String[arg2.size()]), true, new PermissionHelper.PermissionCallback() {
            @Override
            public void onCancel() {
                super.onCancel();
                if (callback != null) {
                    callback.onCancel();
                }
            }

            @Override
            public void onDenied() {
                super.onDenied();
                if (callback != null) {
                    callback.onDenied();
                }
            }

            @Override
            public void onGranted() {
                super.onGranted();
                if (callback != null) {
                    callback.onGranted();
                }
            }

            @Override
            public void onAlreadyGranted() {
                super.onAlreadyGranted();
                if (callback != null) {
                    callback.onNoRequestNeeded();
                }
            }

            @Override
            public void onOpenSettings() {
                super.onOpenSettings();
                if (callback != null) {
                    callback.onSettingsOpened();
                }
            }
        });
    }

    @Override
    public boolean requestPermissionsAuto(Activity activity, Bundle bundle, String[] arg2, boolean arg3, final PermissionCallback callback) {
        // Same callback mapping as requestPermissions, but the caller's array and flag go straight
        // to PermissionHelper and its boolean result is returned unchanged.
        return PermissionHelper.checkPermissions(activity, arg2, arg3, new PermissionHelper.PermissionCallback() {
            @Override
            public void onCancel() {
                super.onCancel();
                if (callback != null) {
                    callback.onCancel();
                }
            }

            @Override
            public void onDenied() {
                super.onDenied();
                if (callback != null) {
                    callback.onDenied();
                }
            }

            @Override
            public void onGranted() {
                super.onGranted();
                if (callback != null) {
                    callback.onGranted();
                }
            }

            @Override
            public void onAlreadyGranted() {
                super.onAlreadyGranted();
                if (callback != null) {
                    callback.onNoRequestNeeded();
                }
            }

            @Override
            public void onOpenSettings() {
                super.onOpenSettings();
                if (callback != null) {
                    callback.onSettingsOpened();
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permission, int[] grantResult) {
        // Passes the Activity's permission result unchanged to PermissionHelper.
        PermissionHelper.onPeriod(activity, requestCode, permission, grantResult);
    }

    @Override
    public void resetPermissions() {
        PermissionHelper.clearPendingPermissions();
    }

    @Override
    public void postApi(String api, boolean alliance, JSONObject args, ApiListener listener) {
        // api becomes the functionId that is signed and sent; the listener is later called from
        // OkHttp's callback thread.
        ApiUtils.postRequest(api, args, listener);
    }

    @Override
    public void sendClickDataWithExt(Context context, String unitName, String eventId, String unitId, String pageId,
                                     String pageName, String pageParam, String recommendId, String jsonParam, HashMap<String, String> eventParam) {

    }

    @Override
    public void logPageEvent(Context context, String ackType, String view, String address) {

    }

    @Override
    public void loadImage(String url, ImageView imageView, int defaultResId) {
        // No listener is given, yet ImageLoader still fills the view itself.
        loadInternal(url, imageView, defaultResId, false, null);
    }

    @Override
    public void loadImageWithListener(String url, ImageView imageView, int errRes, boolean needRoundedcorner, ImageListener listener) {
        loadInternal(url, imageView, errRes, needRoundedcorner, listener);
    }

}
