package com.jd.jdfacetracker;

import android.content.res.AssetManager;
import android.util.Base64;

import com.jd.arvrlib.facetracker.bean.FaceInfo;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the JD AR makeup engine (a native renderer). Nothing is drawn: handles are counted
 * out, what is handed in is kept, and a makeup applied on a handle with a callback object is
 * reported back to that object's onLoadComplete / onUnloadComplete(type, 0, json), as the engine
 * does once it has (un)loaded it.
 */
public class JdArMakeup {
    private static int nextHandle = 1;
    private static FaceInfo[] lastFaces;
    private static final Map<Integer, Object> callbacks = new HashMap<>();

    public static boolean a() {
        return true;
    }

    public static String encode(byte[] data, int len) {
        return Base64.encodeToString(data, 0, len, Base64.NO_WRAP);
    }

    public static void registerImageLoader(Object textureLoader, String loadTextureMethod, int width, int height) {
    }

    public static void setScreenDirection(int handle, int direction) {
    }

    public static void switchCamera(int handle, int front) {
    }

    public static synchronized int arAnimationCreate(AssetManager assetManager) {
        return nextHandle++;
    }

    public static synchronized void updateMultiFaceFeaturePoints(int animationContext, FaceInfo[] faceInfos) {
        lastFaces = faceInfos;
    }

    public static synchronized int init(Object textureLoader, String loadTextureMethod, int width, int height) {
        return nextHandle++;
    }

    public static void applyExtendRender(int handle, int animationHandle, int mode) {
    }

    public static synchronized void setCallback(int handle, Object callback) {
        if (callback == null) {
            callbacks.remove(handle);
        } else {
            callbacks.put(handle, callback);
        }
    }

    public static void setInputTexture(int handle, int texture) {
    }

    public static void setRenderTarget(int handle, int texture, int width, int height) {
    }

    public static void onDraw(int handle, int width, int height, float[] matrix) {
    }

    public static synchronized void uninit(int handle) {
        callbacks.remove(handle);
    }

    public static void applyMakeup(int handle, int type, boolean enable, String json) {
        Object callback;
        synchronized (JdArMakeup.class) {
            callback = callbacks.get(handle);
        }
        if (callback == null) {
            return;
        }
        try {
            Method method = callback.getClass().getMethod(enable ? "onLoadComplete" : "onUnloadComplete",
                    int.class, int.class, String.class);
            method.invoke(callback, type, 0, json);
        } catch (ReflectiveOperationException ignored) {
        }
    }
}
