/*
 * Runs once per process before any activity, bringing up monitoring, app helpers, the operation
 * SDK, the upgrade checker and the Flutter bridge in a fixed order.
 */
package com.jd.jdlogistic;

import android.app.Application;

import com.jd.jrapp.library.sgm.APM;
import com.weltetia.lib.operation.JdOMConfig;
import com.weltetia.lib.operation.JdOMSdk;
import com.weltetia.sdk.baseinfo.BaseInfo;
import com.weltetia.sdk.jdupgrade.JDUpgrade;

import app.bridge.AppInitializer;
import app.logistic.LogisticConfig;
import app.logistic.api.ApiConfig;
import app.logistic.api.Environment;
import app.logistic.api.sdk.ChannelInfo;
import app.logistic.api.sdk.DeviceInfo;
import app.logistic.api.sdk.InitHelper;
import app.logistic.api.sdk.UserSession;

/**
 * The program's start: sets up what the code expects to be set up before the first screen.
 */
public class LogisticApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // APM goes first so its crash capture and activity watching are in place before the other
        // SDKs start.
        APM.init(this);
        InitHelper.init(this);
        // The config reads device id, partner, user id and version at this moment, after
        // InitHelper.init has run. The release key is chosen only when buildType equals RELEASE's
        // ordinal; every other build gets the debug key.
        JdOMSdk.init(new JdOMConfig.Builder(this)
                .setDebug(LogisticConfig.DEBUG)
                .setUUID(DeviceInfo.getDeviceId())
                .setPartner(ChannelInfo.getChannelValue(this, ChannelInfo.ChannelKey.PARTNER))
                .setAppKey(ApiConfig.buildType == Environment.RELEASE.ordinal() ? ApiConfig.releaseAppKey : ApiConfig.debugAppKey)
                .setUserId(UserSession.getUserId())
                .setVersion(BaseInfo.getAppVersionName())
                .setBuild(String.valueOf(BaseInfo.getAppVersionCode()))
                .build());
        // The path is appended to serverUrl as is, with no separator added.
        JDUpgrade.init(this, ApiConfig.serverUrl + "upgrade");
        AppInitializer.init(this);
    }
}
