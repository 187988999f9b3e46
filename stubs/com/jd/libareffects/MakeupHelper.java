package com.jd.libareffects;

import com.jd.libareffects.lua.LuaController;
import com.jd.libareffects.profile.BaseMakeupProfile;

/**
 * Stand-in for the AR effects engine's makeup commands (beauty, reshape, filters, 3D models) to its
 * Lua scripts or native handle. Nothing is rendered, so the commands are taken and dropped.
 */
public class MakeupHelper {
    public MakeupHelper(LuaController luaController) {
    }

    public MakeupHelper(int handle) {
    }

    public void loadDynamicResource(String path) {
    }

    public void unloadDynamicResource(String path) {
    }

    public void applyMakeup(BaseMakeupProfile profile) {
    }

    public void applyFeaturePoint(boolean display) {
    }

    public void applyBeauty(float smooth, float whiten) {
    }

    public void applyBeauty(int type, float intensity, boolean enable) {
    }

    public void applyFaceLift(float definition, float face) {
    }

    public void applyReshape(int type, float intensity, boolean enable) {
    }

    public void applyFilter(int type, float intensity) {
    }
}
