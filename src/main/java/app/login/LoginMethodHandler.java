/*
 * Binds a Flutter MethodChannel to one LoginManager that is created together with the handler.
 * Async methods receive the channel's Result and must answer it themselves. Status queries answer
 * at once with success and the manager's return value. init2 is the only call answered here, with
 * null. An argument missing from the call's map arrives as null.
 */
package app.login;

import android.app.Activity;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/**
 * Routes the calls of the login channel to one LoginManager: each call to the manager's method of
 * the same name, with the arguments map's entries (named as the parameters) as its parameters. The
 * first call is init2. A call that throws, such as one before init2, answers the error "error" with
 * the exception's message, as Flutter's own channels do.
 */
public class LoginMethodHandler implements MethodChannel.MethodCallHandler {
    /**
     * The Dart side must open a channel with exactly this name, or its calls reach no handler.
     */
    public static final String CHANNEL = "jd.logistic.loginSdkChannel";

    private final Activity activity;
    private final LoginManager loginManager;

    /**
     * Private, so attach is the only way to create one. Each handler builds its own LoginManager
     * from the activity and the activity's Application.
     */
    private LoginMethodHandler(Activity activity) {
        this.activity = activity;
        loginManager = new LoginManager(activity, activity.getApplication());
    }

    public static void attach(Activity activity, BinaryMessenger messenger) {
        // Each attach replaces the handler this messenger had for the channel name. Later calls
        // then go to a new LoginManager, not the previous one.
        new MethodChannel(messenger, CHANNEL).setMethodCallHandler(new LoginMethodHandler(activity));
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        try {
            route(call, result);
        } catch (RuntimeException e) {
            result.error("error", e.getMessage(), null);
        }
    }

    private void route(MethodCall call, MethodChannel.Result result) {
        LoginManager m = loginManager;
        switch (call.method) {
            case "init2":
                // The standard codec decodes Dart ints that fit in 32 bits as Integer, which is
                // the type these type arguments expect.
                m.init2(call.<Integer>argument("appId"), call.argument("wxAppId"), call.argument("uuid"),
                        call.argument("scheme"), call.<Integer>argument("env"));
                // init2 is answered here because it receives no Result; if it throws, the call
                // answers "error" instead.
                result.success(null);
                break;
            case "loginWithPassword":
                // From here on the manager holds result and must answer it exactly once.
                m.loginWithPassword(call.argument("username"), call.argument("password"), result);
                break;
            case "requestSmsCode":
                m.requestSmsCode(call.argument("phone"), result);
                break;
            case "loginWithPhoneSms":
                m.loginWithPhoneSms(call.argument("phone"), call.argument("smsCode"), result);
                break;
            case "loginWithPhonePassword":
                m.loginWithPhonePassword(call.argument("phone"), call.argument("password"), result);
                break;
            case "loginWithHistoryPhone":
                m.loginWithHistoryPhone(call.argument("phone"), call.argument("historyPhoneName"), result);
                break;
            case "showHistoryNameDialog":
                // This is the only routed call that receives the activity, the one given to the
                // constructor.
                m.showHistoryNameDialog(activity, call.argument("phone"), result);
                break;
            case "loginWithSafeToken":
                m.loginWithSafeToken(call.argument("safeToken"), result);
                break;
            case "bindAccount":
                m.bindAccount(call.argument("token"), result);
                break;
            case "loginWithJdApp":
                m.loginWithJdApp(result);
                break;
            case "loginWithWx":
                m.loginWithWx(result);
                break;
            case "requestJumpToken":
                m.requestJumpToken(call.argument("to"), result);
                break;
            case "getForgetPasswordUrl":
                m.getForgetPasswordUrl(result);
                break;
            case "logout":
                m.logout(result);
                break;
            case "isWxSupported":
                result.success(m.isWxSupported());
                break;
            case "isJdAppInstalled":
                result.success(m.isJdAppInstalled());
                break;
            case "isJdAppSupportApi":
                result.success(m.isJdAppSupportApi());
                break;
            case "getAppIdValue":
                result.success(m.getAppIdValue());
                break;
            case "hasLogin":
                result.success(m.hasLogin());
                break;
            case "getPin":
                result.success(m.getPin());
                break;
            case "getA2":
                result.success(m.getA2());
                break;
            case "getUserAccount":
                result.success(m.getUserAccount());
                break;
            default:
                // An unknown name answers notImplemented, which the Dart side sees as a
                // MissingPluginException.
                result.notImplemented();
        }
    }
}
