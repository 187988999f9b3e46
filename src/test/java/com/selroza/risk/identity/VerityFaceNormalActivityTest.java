/*
 * Runs the face verification activity against a local MockWebServer, which VerityFaceEngine
 * reaches through its static serverUrl. It checks the result codes the callback reports and the
 * request bodies the activity sends. open starts a check with a token and server data and returns
 * the launched activity. Frames are then fed until a dialog shows or the activity finishes.
 * Responses are enqueued before the activity opens, because MockWebServer answers requests in the
 * order they were queued.
 */
package com.selroza.risk.identity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;

import com.selroza.risk.identity.face.VerityFaceEngine;
import com.selroza.risk.identity.face.activity.VerityFaceNormalActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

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
import org.robolectric.shadows.ShadowDialog;

import app.risk.RiskPluginTest;

@RunWith(RobolectricTestRunner.class)
public class VerityFaceNormalActivityTest {
    /**
     * Codes are kept in arrival order, and each assertion consumes one with remove(0).
     */
    private final List<Integer> codes = new ArrayList<>();
    /**
     * A fresh server for each test instance, started in setUp and shut down in tearDown.
     */
    private final MockWebServer server = new MockWebServer();
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server.start();
        VerityFaceEngine.serverUrl = server.url("/").toString();
    }

    @After
    public void tearDown() throws Exception {
        // The URL is static, so it is cleared to keep a later test from reaching this server after
        // shutdown.
        VerityFaceEngine.serverUrl = null;
        server.shutdown();
    }

    private VerityFaceNormalActivity open(String serverData) {
        Bundle bundle = new Bundle();
        bundle.putString("verifyToken", "t");
        bundle.putString("server_data", serverData);
        // The application is the context, so the activity is started from it and read back through
        // the app's shadow.
        VerityFaceEngine.getInstance().openCheckFace(app, bundle, null, (code, msg, token, result, json) -> codes.add(code));
        return RiskPluginTest.next(null, VerityFaceNormalActivity.class);
    }

    private VerityFaceNormalActivity openWithoutConfig() {
        // An empty bundle has neither verifyToken nor server_data, and the activity rejects that
        // in onCreate with code 5.
        VerityFaceEngine.getInstance().openCheckFace(app, new Bundle(), null, (code, msg, token, result, json) -> codes.add(code));
        // Finishing in onCreate: Android goes on to onDestroy, not onStart/onResume
        return Robolectric.buildActivity(VerityFaceNormalActivity.class, shadowOf(app).getNextStartedActivity()).create().get();
    }

    @Test
    public void serverRejectionWithoutRetriesFailsAndBadExtrasAreRejected() {
        // Code 1160, with the default policy's retry count of 0, ends the check with code 1 and no
        // retry.
        server.enqueue(new MockResponse().setBody("{\"code\":1160,\"msg\":\"不是本人\"}"));
        VerityFaceNormalActivity face = open(RiskPluginTest.POLICY);
        RiskPluginTest.feedFramesUntil(face, face::isFinishing);
        assertEquals(Integer.valueOf(1), codes.remove(0));

        face = openWithoutConfig();
        assertTrue(face.isFinishing());
        assertEquals(Integer.valueOf(5), codes.remove(0));
    }

    @Test
    public void aRejectionWithARetryLeftRetriesWithTheChildToken() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":1187,\"msg\":\"请重试\",\"data\":{\"childToken\":\"c1\"}}"));
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"data\":{\"verifyId\":\"v2\"}}"));
        // A retry count of 1 lets the 1187 rejection offer a retry. The first request carries the
        // original token t, the retry carries childToken c1, and the queued code 0 then finishes
        // with code 0.
        VerityFaceNormalActivity face = open(RiskPluginTest.POLICY.replace("\"sdk_verification_retry_count\":\"0\"", "\"sdk_verification_retry_count\":\"1\""));
        RiskPluginTest.feedFramesUntil(face, () -> ShadowDialog.getLatestDialog() != null);
        // takeRequest waits up to 5 s and returns null on timeout, which would fail here on
        // getBody.
        assertEquals("t", new JSONObject(server.takeRequest(5, TimeUnit.SECONDS).getBody().readUtf8()).getString("verifyToken"));
        // The dialog's buttons are reached through the first child of its content view, and the
        // third child is clicked as the retry. The index depends on the dialog layout.
        ViewGroup buttons = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        buttons.getChildAt(2).performClick();
        RiskPluginTest.feedFramesUntil(face, face::isFinishing);
        RecordedRequest retry = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("c1", new JSONObject(retry.getBody().readUtf8()).getString("verifyToken"));
        assertEquals(Integer.valueOf(0), codes.remove(0));
    }

    @Test
    public void withFacedazzleTheColourSequenceIsCapturedBeforeTheVerifyRequest() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"data\":{\"verifyId\":\"v3\"}}"));
        // facedazzle_flag true is inserted just before authentication_mode, so the key lands in
        // the same config object.
        VerityFaceNormalActivity face = open(RiskPluginTest.POLICY.replace("\"authentication_mode\"", "\"facedazzle_flag\":\"true\",\"authentication_mode\""));
        Camera camera = Camera.open();
        // 640 × 480 × 3 / 2 = 460800 bytes, the size of one NV21 frame at 640 by 480; every byte
        // is 120.
        byte[] frame = new byte[640 * 480 * 3 / 2];
        Arrays.fill(frame, (byte) 120);
        // Feeds at most 300 frames, each a fresh clone so no buffer is shared between calls. A
        // short real sleep follows each, then 200 ms of looper time.
        for (int i = 0; i < 300 && !face.isFinishing(); i++) {
            face.onPreviewFrame(frame.clone(), camera);
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
        assertEquals(Integer.valueOf(0), codes.remove(0));
        JSONObject body = new JSONObject(server.takeRequest(5, TimeUnit.SECONDS).getBody().readUtf8());
        // The three colours must be sent in this order, with one captured image for each.
        assertEquals("[\"#FFFF0000\",\"#FF00FF00\",\"#FF0000FF\"]", body.getJSONArray("colors").toString());
        assertEquals(3, body.getJSONArray("colorfulImgs").length());
    }

    @Test
    public void cancelAndNoCameraFinishWithTheirCodes() {
        VerityFaceNormalActivity face = open(RiskPluginTest.POLICY);
        // Back cancels with code 3.
        face.onBackPressed();
        assertEquals(Integer.valueOf(3), codes.remove(0));

        face = open(RiskPluginTest.POLICY);
        // Request code 1 with the camera permission denied (-1 is PERMISSION_DENIED) finishes with
        // code 4.
        face.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA}, new int[]{-1});
        assertTrue(face.isFinishing());
        assertEquals(Integer.valueOf(4), codes.remove(0));
    }
}
