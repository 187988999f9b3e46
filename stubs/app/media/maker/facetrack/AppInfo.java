package app.media.maker.facetrack;

import android.content.Context;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import media.sdk.core.base.Unregisterable;

/**
 * Stand-in for the AR engine's loader (native libraries, face models and makeup resources under
 * one base folder). Nothing native is loaded: load() reports success when the model folder is
 * there and error 1 when it is not; registered holders are unregistered by their key.
 */
public class AppInfo {
    private static AppInfo instance;
    private final String basePath;
    private final Map<Object, Unregisterable> registered = new HashMap<>();

    private AppInfo(Context context) {
        basePath = new File(context.getFilesDir(), "arvr").getAbsolutePath() + File.separator;
    }

    public static synchronized void init(Context context) {
        if (instance == null) {
            instance = new AppInfo(context.getApplicationContext());
        }
    }

    public static synchronized AppInfo getInstance() {
        return instance;
    }

    public String getBasePath() {
        return basePath;
    }

    public String getResourceDir() {
        return basePath + "MakeupResource" + File.separator;
    }

    public void setNeedUpdate(boolean needUpdate) {
    }

    public void setAutoLoad(boolean autoLoad) {
    }

    public void load(Object config, ErrorCallback callback, InitErrorCallback initErrorCallback) {
        if (callback == null) {
            return;
        }
        if (new File(basePath + "model").isDirectory()) {
            callback.onSuccess();
        } else {
            callback.onError(1);
        }
    }

    public synchronized void register(Object key, Unregisterable unregisterable) {
        registered.put(key, unregisterable);
    }

    public void unregister(Object key) {
        Unregisterable unregisterable;
        synchronized (this) {
            unregisterable = registered.remove(key);
        }
        if (unregisterable != null) {
            unregisterable.unregister();
        }
    }

    public interface ErrorCallback {
        void onError(int errorCode);

        void onSuccess();
    }

    public interface InitErrorCallback {
        void onInitError(UnsatisfiedLinkError error, String einfo);
    }
}
