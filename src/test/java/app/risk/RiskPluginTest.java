/*
 * Drives the identity check plugin through its pigeon channel on MainActivity's Flutter engine,
 * with VerityFaceEngine.serverUrl pointing at a MockWebServer under "/identity/". A check starts
 * IdentityLauncherActivity, which posts the policy request, then IdentityPermissionActivity, and,
 * when the policy needs it, VerityFaceNormalActivity, which is fed camera frames until it posts
 * the verify request and finishes; only then does the channel answer with a JSON result. Responses
 * are queued in the order those requests happen, policy first and verify second. check, next,
 * waitFor and feedFramesUntil carry a call through this chain of activities.
 */
package app.risk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Build;
import android.os.Looper;


import com.jd.jdlogistic.MainActivity;
import com.selroza.risk.identity.face.VerityFaceEngine;
import com.selroza.risk.identity.face.activity.VerityFaceNormalActivity;
import com.selroza.risk.identity.verify.activity.IdentityLauncherActivity;
import com.selroza.risk.identity.verify.activity.IdentityPermissionActivity;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class RiskPluginTest {
    /**
     * Base policy: user id in extra, verification strategy "1", authentication mode "1", no
     * retries, and one face action rule with two actions. Tests build variants with String.replace
     * on exact substrings of this text, so those substrings have to stay as they are.
     */
    public static final String POLICY = "{\"extra\":{\"userId\":\"pin1\"},\"verificationSdk\":{\"config\":{"
            + "\"sdk_verification_strategy\":\"1\",\"authentication_mode\":\"1\",\"sdk_verification_retry_count\":\"0\"}},"
            + "\"faceSdk\":{\"config\":{\"face_action_rules\":[{\"face_actions\":[\"1002\",\"1003\"]}]}}}";

    private final MockWebServer server = new MockWebServer();
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        server.start();
        // Set before MainActivity is built, so the engine sends every identity request to the mock
        // server.
        VerityFaceEngine.serverUrl = server.url("/identity/").toString();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        VerityFaceEngine.serverUrl = null;
        server.shutdown();
    }

    /**
     * Sends a one-element list [params] with type "50" and returns as soon as the channel answers
     * or an activity is started, so reply[0] stays null when the check went on to open a screen.
     */
    private Map<String, Object>[] check(Map<String, Object> identityParams) {
        Map<String, Object> params = new HashMap<>();
        params.put("type", "50");
        params.put("IdentityParams", identityParams);
        Map<String, Object>[] reply = new Map[1];
        // The channel name and the codec have to match those the plugin registers through
        // RiskApiSetup, or the message goes unanswered.
        new BasicMessageChannel<>(activity.getFlutterEngine().getDartExecutor(), "dev.flutter.pigeon.JRriskApi.checkIdentityVerity",
                RiskApiSetup.getMessageCodec()).send(new ArrayList<>(Arrays.asList(params)), r -> reply[0] = (Map<String, Object>) r);
        waitFor(() -> reply[0] != null || shadowOf(activity).peekNextStartedActivity() != null);
        return reply;
    }

    /**
     * Fixed business id, app name and authority key, plus a verifyToken that may be null to make a
     * required value missing.
     */
    public static Map<String, Object> identityParams(String verifyToken) {
        Map<String, Object> identity = new HashMap<>();
        identity.put("businessId", "b1");
        identity.put("appName", "logistic");
        identity.put("appAuthorityKey", "key");
        identity.put("verifyToken", verifyToken);
        return identity;
    }

    /**
     * Up to 500 rounds of idling the main looper and sleeping 10 ms, about 5 s, followed by an
     * assert, so a condition that never holds fails the test.
     */
    public static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Takes the intent started by the given activity, or by the application when there is none,
     * checks its target class, and builds and sets up that activity with the intent.
     */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = from == null ? null : shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Feeds the face screen frames, as the camera does, until the condition holds. */
    public static void feedFramesUntil(VerityFaceNormalActivity face, BooleanSupplier condition) {
        // The camera is passed along only as the frame's source, the way preview callbacks receive
        // it.
        Camera camera = Camera.open();
        // Sized as a 640×480 YUV 4:2:0 frame, 640*480*3/2 = 460800 bytes, all set to one grey
        // level.
        byte[] frame = new byte[640 * 480 * 3 / 2];
        Arrays.fill(frame, (byte) 120);
        waitFor(() -> {
            // waitFor calls this lambda once per round, so every round feeds a fresh copy, and
            // changes the activity makes to one frame never reach the next.
            face.onPreviewFrame(frame.clone(), camera);
            return condition.getAsBoolean();
        });
    }

    @Test
    public void identityCheckFromTheStartRunsPolicyPermissionAndFaceAndAnswersTheResult() throws Exception {
        // Policy, then verify, in the order the flow asks for them.
        server.enqueue(new MockResponse().setBody(POLICY));
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"msg\":\"ok\",\"data\":{\"verifyId\":\"v1\"}}"));
        // The camera permission is granted up front, so the permission page moves on without
        // asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);

        Map<String, Object>[] reply = check(identityParams("t1"));
        // No answer yet: the check returned because the launcher was started.
        assertNull(reply[0]);
        IdentityLauncherActivity launcher = next(activity, IdentityLauncherActivity.class);
        RecordedRequest policyRequest = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("/identity/policy/config", policyRequest.getPath());
        assertEquals("t1", new JSONObject(policyRequest.getBody().readUtf8()).getString("verifyToken"));
        // The launcher finishes once the policy is handled, and only after that is the permission
        // page started.
        waitFor(launcher::isFinishing);
        IdentityPermissionActivity permission = next(launcher, IdentityPermissionActivity.class);
        VerityFaceNormalActivity face = next(permission, VerityFaceNormalActivity.class);

        feedFramesUntil(face, face::isFinishing);
        JSONObject verifyBody = new JSONObject(server.takeRequest(5, TimeUnit.SECONDS).getBody().readUtf8());
        assertEquals("t1", verifyBody.getString("verifyToken"));
        assertEquals(2, verifyBody.getJSONArray("faceImgs").length());

        // The channel answers with a map whose "result" holds a JSON string, and "0" is the code
        // the test expects for a completed check.
        JSONObject result = new JSONObject((String) reply[0].get("result"));
        assertEquals("0", result.getJSONObject("IdentityCallBackResult").getString("code"));
    }

    /** Runs a check from the channel through the launcher and the permission page (and the face page when asked). */
    private JSONObject checkThrough(String policy, boolean face) throws Exception {
        server.enqueue(new MockResponse().setBody(policy));
        if (face) {
            server.enqueue(new MockResponse().setBody("{\"code\":0,\"data\":{\"verifyId\":\"v1\"}}"));
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Map<String, Object>[] reply = check(identityParams("t1"));
        IdentityLauncherActivity launcher = next(activity, IdentityLauncherActivity.class);
        waitFor(launcher::isFinishing);
        IdentityPermissionActivity permission = next(launcher, IdentityPermissionActivity.class);
        if (face) {
            VerityFaceNormalActivity faceCheck = next(permission, VerityFaceNormalActivity.class);
            feedFramesUntil(faceCheck, faceCheck::isFinishing);
        }
        waitFor(() -> reply[0] != null);
        return new JSONObject((String) reply[0].get("result")).getJSONObject("IdentityCallBackResult");
    }

    @Test
    public void idCardOcrAloneAnswersItsResultAndNfcThenFaceGoesOnToTheFaceCheck() throws Exception {
        String strategy = "\"sdk_verification_strategy\":\"1\"";
        // Strategy "2" answers after the permission page; strategy "3" with sdk_idcard_nfc_flag
        // goes on to the face page and its verify request.
        assertEquals("0", checkThrough(POLICY.replace(strategy, "\"sdk_verification_strategy\":\"2\""), false).getString("code"));
        String nfcThenFace = POLICY.replace(strategy, "\"sdk_verification_strategy\":\"3\",\"sdk_idcard_nfc_flag\":true");
        assertEquals("0", checkThrough(nfcThenFace, true).getString("code"));
    }

    @Test
    public void withFaceExposureTheExposureImageGoesWithTheVerifyRequest() throws Exception {
        // Inserts face_exposure_flag ahead of authentication_mode, inside the same verificationSdk
        // config.
        String exposure = POLICY.replace("\"authentication_mode\"", "\"face_exposure_flag\":\"true\",\"authentication_mode\"");
        assertEquals("0", checkThrough(exposure, true).getString("code"));
        // The first request taken is the policy, so the second one is the verify request.
        server.takeRequest(5, TimeUnit.SECONDS);
        JSONObject verifyBody = new JSONObject(server.takeRequest(5, TimeUnit.SECONDS).getBody().readUtf8());
        assertTrue(verifyBody.getString("faceExposureImg").length() > 0);
    }

    @Test
    public void missingParamsAnswerTheirErrorAndThePlatformVersionAnswers() throws Exception {
        // A null verifyToken is answered with code "5" without opening any screen.
        JSONObject result = new JSONObject((String) check(identityParams(null))[0].get("result"));
        assertEquals("5", result.getJSONObject("IdentityCallBackResult").getString("code"));

        // A null IdentityParams makes the handler throw, and the channel answers with an error map
        // whose code is the exception's simple class name.
        assertEquals("NullPointerException", ((Map) check(null)[0].get("error")).get("code"));

        Object[] version = new Object[1];
        // The result is checked right after invokeMethod returns with no waiting, so this answer
        // has to arrive during the call.
        new MethodChannel(activity.getFlutterEngine().getDartExecutor(), "jdjr_risk").invokeMethod("getPlatformVersion", null,
                new MethodChannel.Result() {
                    @Override
                    public void success(Object result) {
                        version[0] = result;
                    }

                    @Override
                    public void error(String errorCode, String errorMessage, Object errorDetails) {
                    }

                    @Override
                    public void notImplemented() {
                    }
                });
        assertEquals("Android " + Build.VERSION.RELEASE, version[0]);
    }
}
