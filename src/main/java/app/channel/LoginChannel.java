/*
 * Handles login and logout from Flutter through UserSession. loginSuccess stores the pin, binds it
 * for push and, in release builds only, passes it to crash reporting and the JdOMSdk config.
 * loginOut unbinds the current pin and then clears it.
 */
package app.channel;

import android.content.Context;

import com.jd.push.JDPushManager;
import com.weltetia.lib.operation.JdOMSdk;
import com.weltetia.sdk.jdcrashreport.JdCrashReport;

import app.logistic.flutter.channel.BaseChannel;
import app.logistic.api.ApiConfig;
import app.logistic.api.Environment;
import app.logistic.api.sdk.UserSession;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public class LoginChannel extends BaseChannel {
    public LoginChannel(Context context, BinaryMessenger messenger) {
        super(context, messenger);
    }

    @Override
    public void registerHandlers() {
        registerHandler("loginSuccess", this::loginSuccess);
        registerHandler("loginOut", this::logoutUser);
    }

    @Override
    public String getChannelName() {
        return "jd.logistic.loginChannel";
    }

    private void logoutUser(Context context, MethodCall methodCall, MethodChannel.Result result) {
        // The unbind must run before setPin(""), because it reads the very pin that is about to be
        // cleared.
        JDPushManager.unbindPin(context,  UserSession.getPin());
        UserSession.setPin("");
        result.success(null);
    }

    /***
     * 登录成功后，绑定pin
     * @param context
     * @param methodCall
     * @param result
     */
    private void loginSuccess(Context context, MethodCall methodCall, MethodChannel.Result result) {
        // The argument is expected to be a String. Every later call reads the pin back from
        // UserSession, so all three SDKs get the stored value.
        UserSession.setPin((String) methodCall.arguments);
        JDPushManager.bindPin(context, UserSession.getPin());
        // Compares the configured build type with RELEASE's ordinal. Other builds only bind the
        // pin for push.
        if (ApiConfig.buildType == Environment.RELEASE.ordinal()) {
            JdCrashReport.updateUserId(UserSession.getPin());
            // 更新用户id
            JdOMSdk.getConfig().updateUserId(UserSession.getPin());
        }
        result.success(null);
    }

}
