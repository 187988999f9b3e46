/*
 * Exercises the routing of the identity verification engine: which screen opens once a policy is
 * known, which opens after permissions, and which result codes reach the caller's callback.
 * IdentityVerityEngine is a singleton. setUp starts one check with a callback that appends codes
 * to the list and drops the activity that start opened; tearDown releases the engine. config
 * builds a PolicyConfigForServer from JSON with three settings, and started pops the next activity
 * the host started.
 */
package com.selroza.risk.identity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.selroza.risk.identity.face.R;
import com.selroza.risk.identity.face.VerityFaceEngine;
import com.selroza.risk.identity.face.activity.VerityFaceNormalActivity;
import com.selroza.risk.identity.verify.IdentityVerityEngine;
import com.selroza.risk.identity.verify.activity.IdentityLauncherActivity;
import com.selroza.risk.identity.verify.activity.IdentityPermissionActivity;
import com.selroza.risk.identity.verify.activity.IdentityPrivacyAgrActivity;
import com.selroza.risk.identity.verify.activity.IdentityPrivacyAgrDialogActivity;
import com.selroza.risk.identity.verify.bean.PolicyConfigForServer;
import com.selroza.risk.jdcn.common.utils.FsGsonUtil;

import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.risk.RiskPluginTest;

@RunWith(RobolectricTestRunner.class)
public class IdentityVerityEngineTest {
    /**
     * Codes are kept in arrival order. Each assertion takes one with remove(0), so an unexpected
     * extra code shifts every later check.
     */
    private final List<Integer> codes = new ArrayList<>();
    private Activity host;

    @Before
    public void setUp() {
        host = Robolectric.setupActivity(Activity.class);
        // Only this start registers a callback. The later starts in the timeout test pass null,
        // and their codes are still asserted from this list.
        IdentityVerityEngine.getInstance().checkIdentityVerity(host, null,
                "{\"IdentityParams\":{\"businessId\":\"b\",\"appName\":\"a\",\"appAuthorityKey\":\"k\",\"verifyToken\":\"t\"}}",
                (code, msg, token, bundle, json) -> codes.add(code));
        // The launch from this start is consumed here, so started() in the tests sees only the
        // routing's own activity.
        shadowOf(host).getNextStartedActivity();
    }

    @After
    public void tearDown() {
        IdentityVerityEngine.getInstance().release();
    }

    private static PolicyConfigForServer config(String flag, String mode, String strategy) {
        // flag, mode and strategy are spliced in as JSON strings. userId is fixed at p, so the
        // permission intent can be checked to carry this object.
        return FsGsonUtil.fromJson("{\"extra\":{\"userId\":\"p\"},\"verificationSdk\":{\"config\":{\"privacy_authorization_flag\":\"" + flag
                + "\",\"authentication_mode\":\"" + mode + "\",\"sdk_verification_strategy\":\"" + strategy + "\"}}}", PolicyConfigForServer.class);
    }

    private String started() {
        Intent intent = shadowOf(host).getNextStartedActivity();
        // Returns null when nothing was started, which lets a test assert that a step opened no
        // screen.
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void routesByPolicyConfigToPrivacyDialogOrPermission() {
        IdentityVerityEngine engine = IdentityVerityEngine.getInstance();
        // flag true with mode 1 opens the privacy activity, and agreeing there opens the
        // permission screen with this config as a Serializable extra. With mode 3 the same flag
        // opens the dialog variant. Flag false skips privacy, and an empty config with no
        // verificationSdk also goes to permission.
        engine.routerByPolicyConfig(host, config("true", "1", "1"));
        IdentityPrivacyAgrActivity privacy = RiskPluginTest.next(host, IdentityPrivacyAgrActivity.class);
        privacy.findViewById(R.id.privacy_agree).performClick();
        Intent permission = shadowOf(privacy).getNextStartedActivity();
        assertEquals(IdentityPermissionActivity.class.getName(), permission.getComponent().getClassName());
        assertEquals("p", ((PolicyConfigForServer) permission.getSerializableExtra("policyConfigForServer")).extra.userId);
        engine.routerByPolicyConfig(host, config("true", "3", "1"));
        assertEquals(IdentityPrivacyAgrDialogActivity.class.getName(), started());
        engine.routerByPolicyConfig(host, config("false", "1", "1"));
        assertEquals(IdentityPermissionActivity.class.getName(), started());
        engine.routerByPolicyConfig(host, new PolicyConfigForServer());
        assertEquals(IdentityPermissionActivity.class.getName(), started());
    }

    @Test
    public void routesAfterPermissionByStrategy() {
        IdentityVerityEngine engine = IdentityVerityEngine.getInstance();
        // After permission, mode 3 opens the face activity. Mode 2 reports code 2, and mode 1 with
        // strategy 9 reports code 5.
        engine.routerOnPermissionAuthed(host, config("false", "3", "1"));
        assertEquals(VerityFaceNormalActivity.class.getName(), started());
        engine.routerOnPermissionAuthed(host, config("false", "2", "1"));
        assertEquals(Integer.valueOf(2), codes.remove(0));
        engine.routerOnPermissionAuthed(host, config("false", "1", "9"));
        assertEquals(Integer.valueOf(5), codes.remove(0));
    }

    @Test
    public void rejectsABadTimeoutAndFinishesWhenThePolicyServerFails() throws Exception {
        // configRequestTimeout 61 is refused before any request is made: code 5 is reported and no
        // activity is started.
        IdentityVerityEngine.getInstance().checkIdentityVerity(host, null,
                "{\"IdentityParams\":{\"businessId\":\"b\",\"appName\":\"a\",\"appAuthorityKey\":\"k\",\"verifyToken\":\"t\",\"extension\":{\"configRequestTimeout\":\"61\"}}}", null);
        assertEquals(Integer.valueOf(5), codes.remove(0));
        assertNull(started());

        MockWebServer server = new MockWebServer();
        // A single 500 response makes the policy request fail.
        server.enqueue(new MockResponse().setResponseCode(500));
        server.start();
        // serverUrl is static, so it is reset in finally; later tests would otherwise reach a
        // server that is already shut down.
        VerityFaceEngine.serverUrl = server.url("/").toString();
        try {
            IdentityVerityEngine.getInstance().checkIdentityVerity(host, null,
                    "{\"IdentityParams\":{\"businessId\":\"b\",\"appName\":\"a\",\"appAuthorityKey\":\"k\",\"verifyToken\":\"t\"}}", null);
            IdentityLauncherActivity launcher = RiskPluginTest.next(host, IdentityLauncherActivity.class);
            // Polls until the launcher finishes itself after the failed request. Code 1 is then
            // reported, and no next screen follows.
            RiskPluginTest.waitFor(launcher::isFinishing);
            assertEquals(Integer.valueOf(1), codes.remove(0));
            assertNull(shadowOf(launcher).getNextStartedActivity());
        } finally {
            VerityFaceEngine.serverUrl = null;
            server.shutdown();
        }
    }
}
