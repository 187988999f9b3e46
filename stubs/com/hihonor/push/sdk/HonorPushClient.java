package com.hihonor.push.sdk;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.UUID;

/**
 * Stand-in for Honor push's HonorPushClient: the client, its init, the support check (Honor's push
 * agent installed), and getting or deleting the token. Answers come through the callback at once.
 */
public class HonorPushClient {

    private static final HonorPushClient INSTANCE = new HonorPushClient();

    private boolean initialized;
    private String token;

    public static HonorPushClient getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context, boolean autoInit) {
        initialized = true;
    }

    public boolean checkSupportHonorPush(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.hihonor.android.pushagent", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void getPushToken(HonorPushCallback<String> callback) {
        String result;
        synchronized (this) {
            if (!initialized) {
                callback.onFailure(-1, "not initialized");
                return;
            }
            if (token == null) {
                // This stub makes a random token on the device, while Honor's push SDK gets the
                // token from Honor's push service.
                token = UUID.randomUUID().toString().replace("-", "");
            }
            result = token;
        }
        callback.onSuccess(result);
    }

    public void deletePushToken(HonorPushCallback<Void> callback) {
        synchronized (this) {
            if (!initialized) {
                callback.onFailure(-1, "not initialized");
                return;
            }
            token = null;
        }
        callback.onSuccess(null);
    }
}
