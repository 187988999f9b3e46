/*
 * Shows the privacy agreement. Agreeing opens the permission page with this intent's extras and
 * closes this one; disagreeing or pressing back ends the SDK with code 3.
 */
package com.selroza.risk.identity.verify.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.selroza.risk.identity.face.R;
import com.selroza.risk.identity.verify.IdentityVerityEngine;

/**
 * 隐私协议页：同意后进入权限页，不同意以 3（用户取消）结束
 */
public class IdentityPrivacyAgrActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.identity_privacy_agreement);
        findViewById(R.id.privacy_agree).setOnClickListener(v -> {
            Intent intent = new Intent(this, IdentityPermissionActivity.class);
            // Copying the extras forwards the policy config that the permission page reads.
            intent.putExtras(getIntent());
            startActivity(intent);
            finish();
        });
        // Disagree shares the back-press path, so both end with the same code and message.
        findViewById(R.id.privacy_disagree).setOnClickListener(v -> onBackPressed());
    }

    /**
     * Does not call super; it reports the cancel and then finishes itself.
     */
    @Override
    public void onBackPressed() {
        IdentityVerityEngine.getInstance().callbackFinishSDK(3, "用户取消核验", IdentityVerityEngine.getInstance().getPolicyConfigReqParams().getVerifyToken(), new Bundle());
        finish();
    }
}
