/*
 * Has no UI of its own. onCreate passes the launching intent to a new API object, which calls back
 * onReq or onResp, and then the activity finishes at once.
 */
package com.jd.jdlogistic.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import app.login.config.WxConfig;
import app.login.helper.WxAuthHelper;

/**
 * WeChat answers the app here (the SDK requires this class name); auth answers go to WxAuthHelper.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WXAPIFactory.createWXAPI(this, WxConfig.appId, false).handleIntent(getIntent(), this);
        finish();
    }

    /**
     * Requests are ignored.
     */
    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Every response is passed on unfiltered; WxAuthHelper decides what it means.
        WxAuthHelper.onResp(resp);
    }
}
