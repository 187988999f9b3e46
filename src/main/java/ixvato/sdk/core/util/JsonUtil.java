/*
 * Wraps a payload string in an object with the app key and channel id from IxvaToConfig; the data
 * stays a string, not nested JSON, and a failed put is logged with the fields so far kept.
 */
package ixvato.sdk.core.util;

import org.json.JSONObject;

import ixvato.sdk.core.config.IxvaToConfig;

public class JsonUtil {

    /**
     * The request envelope: the app's key and channel around the data text.
     */
    public static JSONObject toRequestJson(String data) {
        JSONObject json = new JSONObject();
        try {
            json.put("appKey", IxvaToConfig.getAppKey());
            json.put("channelId", IxvaToConfig.getChannelId());
            json.put("data", data);
        } catch (Exception e) {
            IxvaToLog.error("JsonUtil", e.toString());
        }
        return json;
    }
}
