/*
 * Keeps one listener, a weak reference to its activity and at most one loading dialog in static
 * fields shared across the process. setListener replaces the previous listener and activity.
 * onResp passes only auth responses on, to onSuccess or onError, and hideLoading dismisses the
 * dialog.
 */
package app.login.helper;

import android.app.Activity;
import android.app.ProgressDialog;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.lang.ref.WeakReference;

/**
 * Hands WeChat's answer to the last auth request to its listener. A granted code shows a loading
 * indicator on the listener's activity until the login that follows calls hideLoading.
 */
public class WxAuthHelper {

    public interface WxLoginListener {
        void onSuccess(String code, String state);

        void onError(int code);
    }

    private static WxLoginListener listener;
    private static WeakReference<Activity> activityRef;
    private static ProgressDialog loading;

    public static void setListener(WxLoginListener wxLoginListener, Activity owner) {
        listener = wxLoginListener;
        // Weak, so the static field does not stop a finished activity from being garbage
        // collected.
        activityRef = new WeakReference<>(owner);
    }

    /**
     * Called by the WeChat entry activity with each response; other than auth responses are
     * ignored.
     */
    public static void onResp(BaseResp resp) {
        if (listener == null || !(resp instanceof SendAuth.Resp)) {
            return;
        }
        SendAuth.Resp auth = (SendAuth.Resp) resp;
        if (auth.errCode == BaseResp.ErrCode.ERR_OK) {
            Activity activity = activityRef.get();
            // If the activity is gone or finishing, no dialog is shown, but onSuccess still runs.
            if (activity != null && !activity.isFinishing()) {
                // Shown before onSuccess, so the loading is visible while the listener starts the
                // login.
                loading = ProgressDialog.show(activity, null, null);
            }
            listener.onSuccess(auth.code, auth.state);
        } else {
            listener.onError(auth.errCode);
        }
    }

    public static void hideLoading(Activity owner) {
        if (loading != null) {
            loading.dismiss();
            loading = null;
        }
    }
}
