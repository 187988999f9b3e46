/*
 * Forwards Flutter crash stacks to the crash reporter: the uploadCrash handler reads the stack
 * text from the call's argument map and posts it wrapped in a new Throwable.
 */
package app.channel;

import android.content.Context;
import android.text.TextUtils;

import com.weltetia.sdk.jdcrashreport.JdCrashReport;

import app.logistic.flutter.channel.BaseChannel;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.Map;

public class CrashChannel extends BaseChannel {
    @Override
    public void registerHandlers() {
        registerHandler("uploadCrash", (context, call, result) -> {
            uploadCrash(context, call, result);
        });
    }

    private void uploadCrash(Context context, MethodCall call, MethodChannel.Result result) {
        // Expects a map argument with a crashStack string. A null or empty stack posts nothing,
        // and the call still replies null so the Dart side is not left waiting.
        Map args = (Map) call.arguments;
        String crashStack = (String) args.get("crashStack");
        if (!TextUtils.isEmpty(crashStack)) {
            JdCrashReport.postFlutterException(new Throwable(crashStack), "main_framework", "", null);
        }

        result.success(null);
    }

    @Override
    public String getChannelName() {
        return "jd.logistic.crashChannel";
    }

    public CrashChannel(Context context, BinaryMessenger binaryMessenger) {
        super(context, binaryMessenger);
    }
}
