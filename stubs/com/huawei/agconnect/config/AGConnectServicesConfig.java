package com.huawei.agconnect.config;

import android.content.Context;

/**
 * Stand-in for Huawei AGConnect's AGConnectServicesConfig: fromContext(context) gives the config,
 * getString(path) a value such as "client/app_id". The vendor's config file isn't here: a path is
 * read from the app's string setting "agc_" + path with "_" for "/" (agc_client_app_id).
 */
public class AGConnectServicesConfig {

    private final Context context;

    private AGConnectServicesConfig(Context context) {
        this.context = context;
    }

    public static AGConnectServicesConfig fromContext(Context context) {
        return new AGConnectServicesConfig(context);
    }

    public String getString(String path) {
        int id = context.getResources().getIdentifier("agc_" + path.replace('/', '_'), "string", context.getPackageName());
        return id == 0 ? null : context.getString(id);
    }
}
