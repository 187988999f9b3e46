package com.jd.libareffects;

import android.content.Context;
import android.graphics.Bitmap;

import com.jd.libareffects.lua.LuaController;

/**
 * Stand-in for the AR effects engine's watermark drawing. Nothing is drawn.
 */
public class WaterMarkHelper {
    public WaterMarkHelper(Context context) {
    }

    public void setWaterMark(Bitmap bitmap, int scaleMode, int left, int top, int alpha) {
    }

    public void setWaterMarkMix(float mix, LuaController luaController) {
    }

    public void drawFrame(LuaController luaController) {
    }

    public void release() {
    }
}
