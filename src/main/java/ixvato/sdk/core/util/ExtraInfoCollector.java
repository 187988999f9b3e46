/*
 * Gathers time zone, language tag and boot moment into a JSON object; a failed put is logged, and
 * the keys already added are still returned.
 */
package ixvato.sdk.core.util;

import android.content.Context;
import android.os.SystemClock;

import org.json.JSONObject;

import java.util.Locale;
import java.util.TimeZone;

public class ExtraInfoCollector {

    /**
     * The time zone, the language and the time since boot.
     */
    public static JSONObject collect(Context context) {
        JSONObject json = new JSONObject();
        try {
            json.put("timeZone", TimeZone.getDefault().getID());
            json.put("language", Locale.getDefault().toLanguageTag());
            // Boot moment in wall-clock millis: now minus time since boot, e.g. 1,000,000 −
            // 400,000 = 600,000; it shifts if the wall clock is changed.
            json.put("bootTime", System.currentTimeMillis() - SystemClock.elapsedRealtime());
        } catch (Exception e) {
            IxvaToLog.error("ExtraInfoCollector", e.toString());
        }
        return json;
    }
}
