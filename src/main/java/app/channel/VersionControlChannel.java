/*
 * Bridges Flutter version checks to JDUpgrade. checkIsHasNewVersion answers later, from the SDK
 * callback, after moving the reply onto the main thread. The two pop handlers start a check with a
 * null listener and reply null at once, without waiting for the outcome.
 */
package app.channel;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.weltetia.sdk.jdupgrade.JDUpgrade;

import app.logistic.flutter.channel.BaseChannel;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public class VersionControlChannel extends BaseChannel {
    public VersionControlChannel(Context context, BinaryMessenger messenger) {
        super(context, messenger);
    }

    @Override
    public void registerHandlers() {
        registerHandler("checkIsHasNewVersion", this::isHasNewVersion);
        registerHandler("limitedCheckAndPop", this::limitedCheckAndPop);
        registerHandler("unlimitedCheckAndPop", this::unlimitedCheckAndPop);
    }

    @Override
    public String getChannelName() {
        return "jd.logistic.versionControl";
    }

    private void isHasNewVersion(Context context, MethodCall call, MethodChannel.Result result) {
        // The reply is sent only inside this callback, so the Dart future stays pending until the
        // SDK answers.
        JDUpgrade.hasNewVersion((hasNew, upgradeInfo, extra) -> {
            // Flutter results must be delivered on the platform main thread, and this callback may
            // arrive on another thread.
            if (context instanceof Activity) {
                ((Activity) context).runOnUiThread(() -> {
                    result.success(hasNew);
                });
            } else {
                // Without an Activity the reply is posted to the main looper.
                new Handler(Looper.getMainLooper()).post(() -> result.success(hasNew));
            }
        });
    }

    private void limitedCheckAndPop(Context context, MethodCall call, MethodChannel.Result result) {
        // The reply does not reflect whether a new version was found or a popup shown.
        JDUpgrade.limitedCheckAndPop(null);
        result.success(null);
    }

    private void unlimitedCheckAndPop(Context context, MethodCall call, MethodChannel.Result result) {
        JDUpgrade.unlimitedCheckAndPop(null);
        result.success(null);
    }
}
