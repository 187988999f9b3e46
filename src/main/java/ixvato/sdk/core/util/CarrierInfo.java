/*
 * Returns the network operator name from the telephony service, or empty text when that service is
 * unavailable.
 */
package ixvato.sdk.core.util;

import android.content.Context;
import android.telephony.TelephonyManager;

public class CarrierInfo {

    public static String getCarrierName(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm == null ? "" : tm.getNetworkOperatorName();
    }
}
