package g.f.c.a;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.UUID;

/**
 * Stand-in for Honor push's HonorPushClient (obfuscated name): c() the client, g init, a the
 * support check (Honor's push agent installed), e get the token, b delete it. Answers come through
 * the callback at once.
 */
public class c_2 {

    private static final c_2 INSTANCE = new c_2();

    private boolean initialized;
    private String token;

    public static c_2 c() {
        return INSTANCE;
    }

    public synchronized void g(Context context, boolean autoInit) {
        initialized = true;
    }

    public boolean a(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.hihonor.android.pushagent", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void e(b_2<String> callback) {
        String result;
        synchronized (this) {
            if (!initialized) {
                callback.a(-1, "not initialized");
                return;
            }
            if (token == null) {
                token = UUID.randomUUID().toString().replace("-", "");
            }
            result = token;
        }
        callback.onSuccess(result);
    }

    public void b(b_2<Void> callback) {
        synchronized (this) {
            if (!initialized) {
                callback.a(-1, "not initialized");
                return;
            }
            token = null;
        }
        callback.onSuccess(null);
    }
}
