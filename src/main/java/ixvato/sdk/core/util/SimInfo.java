/*
 * Reports SIM details from the telephony service as JSON: an empty object when the service is
 * missing, otherwise state, operator code, name and country, with any failure logged and the
 * fields put so far kept.
 */
package ixvato.sdk.core.util;

import android.content.Context;
import android.telephony.TelephonyManager;

import org.json.JSONObject;

public class SimInfo {

    /**
     * The SIM's state, operator and country.
     */
    public static JSONObject collect(Context context) {
        JSONObject json = new JSONObject();
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null) {
            return json;
        }
        try {
            // Stored as the numeric TelephonyManager SIM state constant, not as a label.
            json.put("simState", tm.getSimState());
            json.put("simOperator", tm.getSimOperator());
            json.put("simOperatorName", tm.getSimOperatorName());
            json.put("simCountryIso", tm.getSimCountryIso());
        } catch (Exception e) {
            IxvaToLog.error("SimInfo", e.toString());
        }
        return json;
    }
}
