package com.jd.jdlogistic;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import io.flutter.plugin.common.MethodChannel;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Plays the Dart side: calls a channel method on the started activity's engine and waits for its
 * reply, running the main looper meanwhile.
 */
public final class DartSide {
    public static final Object NOT_IMPLEMENTED = "notImplemented";

    private DartSide() {
    }

    public static Object call(MainActivity activity, String channel, String method, Object arguments) {
        return await(send(activity, channel, method, arguments), method);
    }

    /**
     * Runs the main looper until the reply comes, for at most five seconds.
     */
    public static Object await(AtomicReference<Object> reply, String method) {
        long end = System.currentTimeMillis() + 5000;
        while (reply.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        assertTrue(method + " answered", reply.get() != null);
        return reply.get() == NULL ? null : reply.get();
    }

    private static final Object NULL = new Object();

    /**
     * The reply holds null until an answer comes; an error answers as the list [code, message].
     */
    public static AtomicReference<Object> send(MainActivity activity, String channel, String method, Object arguments) {
        AtomicReference<Object> reply = new AtomicReference<>();
        new MethodChannel(activity.getFlutterEngine().getDartExecutor().getDartMessenger(), channel).invokeMethod(method, arguments, answerInto(reply));
        return reply;
    }

    /**
     * A Result that puts its answer into reply, as send describes.
     */
    public static MethodChannel.Result answerInto(AtomicReference<Object> reply) {
        return new MethodChannel.Result() {
            @Override
            public void success(Object result) {
                reply.set(result == null ? NULL : result);
            }

            @Override
            public void error(String errorCode, String errorMessage, Object errorDetails) {
                reply.set(Arrays.asList(errorCode, errorMessage));
            }

            @Override
            public void notImplemented() {
                reply.set(NOT_IMPLEMENTED);
            }
        };
    }
}
