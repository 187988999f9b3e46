package com.jd.libareffects.lua;

import android.content.Context;

/**
 * Stand-in for the AR effects engine's Lua script host. No scripts run: calls are taken and
 * dropped, and no script sends a callback.
 */
public class LuaController {
    public interface ILuaCallback {
        void onLuaCallback(String params);

        void onExpressionDetected(String props);

        void onApplyMakeup(int result, int code, String filePath);

        void onCloseMakeup(int result, int code, String filePath);
    }

    public boolean init(Context context, ILuaCallback callback, int width, int height) {
        return true;
    }

    public void processCbMsg() {
    }

    public void callFunc(String json) {
    }

    public void release() {
    }
}
