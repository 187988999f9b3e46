/*
 * Returns a fresh JSON object holding the install uuid and Android id, read through IdentityInfo
 * from IxvaToConfig's app context.
 */
package com.weltetia.ixvaTo.info;

import org.json.JSONObject;

import ixvato.sdk.core.config.IxvaToConfig;
import ixvato.sdk.core.util.IdentityInfo;

/**
 * The ids the risk report carries besides the device info: the install's uuid and the Android id.
 */
public class IdCollector {
    private static final IdCollector INSTANCE = new IdCollector();

    public static IdCollector getInstance() {
        return INSTANCE;
    }

    public JSONObject getInfo() {
        JSONObject json = new JSONObject();
        // Without an app context, the object stays empty.
        if (IxvaToConfig.appContext == null) {
            return json;
        }
        // A failure in either read is swallowed, so the result may hold only installUuid or
        // nothing at all.
        try {
            json.put("installUuid", IdentityInfo.getUuid(IxvaToConfig.appContext));
            json.put("androidId", IdentityInfo.getAndroidId(IxvaToConfig.appContext));
        } catch (Exception ignored) {
        }
        return json;
    }
}
