/*
 * Holds a profile's fixed type code and an enable flag that starts true, and writes both into
 * JSON.
 */
package com.jd.libareffects.profile;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A makeup profile the AR engine takes as JSON: its type code and whether it is on. Subclasses
 * add their own keys.
 */
public class BaseMakeupProfile {
    private final int type;
    private boolean enable = true;

    public BaseMakeupProfile(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    /**
     * Each call builds a fresh object whose keys are type and enable.
     */
    public JSONObject asJson() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("type", type);
        jsonObject.put("enable", enable);
        return jsonObject;
    }
}
