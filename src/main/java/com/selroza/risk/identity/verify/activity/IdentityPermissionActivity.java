/*
 * Gets camera permission before verification. When it is already granted, onCreate routes at once;
 * otherwise it asks, and onRequestPermissionsResult routes on grant or ends the SDK with code 4 on
 * denial. The policy config is read from the intent and passed to the engine's router.
 */
package com.selroza.risk.identity.verify.activity;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.selroza.risk.identity.verify.IdentityVerityEngine;
import com.selroza.risk.identity.verify.bean.PolicyConfigForServer;

/**
 * 权限页：申请相机权限，通过后进入核验路由，拒绝则以 4 结束
 */
public class IdentityPermissionActivity extends Activity {
    /**
     * Read from the intent extra that the privacy page forwards.
     */
    private PolicyConfigForServer policyConfigForServer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        policyConfigForServer = (PolicyConfigForServer) getIntent().getSerializableExtra("policyConfigForServer");
        if (checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            onAuthed();
        } else {
            // Request code 1; the result callback does not check it.
            requestPermissions(new String[]{Manifest.permission.CAMERA}, 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty grant array, as when the request is interrupted, counts as denial.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            onAuthed();
        } else {
            // The verify token comes from the engine's stored request params, not from this
            // intent.
            IdentityVerityEngine.getInstance().callbackFinishSDK(4, "没有相机权限", IdentityVerityEngine.getInstance().getPolicyConfigReqParams().getVerifyToken(), new Bundle());
            finish();
        }
    }

    private void onAuthed() {
        IdentityVerityEngine.getInstance().routerOnPermissionAuthed(this, policyConfigForServer);
        finish();
    }
}
