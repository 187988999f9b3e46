/*
 * Reads the id synchronously through the UUID library, using the context that Prefs.init stored,
 * so Prefs.init must run first.
 */
package app.logistic.api.sdk;

import com.weltetia.sdk.uuid.UUID;

public class DeviceInfo {
    /**
     * The device's id for this install, made once and kept by the UUID SDK.
     */
    public static String getDeviceId() {
        return UUID.readDeviceUUIDBySync(Prefs.context);
    }
}
