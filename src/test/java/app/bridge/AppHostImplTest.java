/*
 * Robolectric tests for the host configuration that the app start installs into AppContext; each
 * test fetches it through AppContext.getAppConfig and checks its application, screen width,
 * preferences, signed API posts, image loading and permission handling. The API tests point the
 * host at a MockWebServer through a system property, and tearDown clears that property and shuts
 * the server, so no URL or server carries over to the next test. Answers that arrive on other
 * threads or after the main looper runs are awaited with a CountDownLatch and captured in
 * AtomicReferences.
 */
package app.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import app.logistic.api.ApiConfig;
import base.build.host.AppContext;
import base.build.host.api.ApiClient;
import base.build.host.image.ImageApi;
import base.build.host.permission.PermissionApi;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class AppHostImplTest {
    /**
     * Set only by the API tests and null otherwise, which is why tearDown checks it before
     * shutting it down.
     */
    private MockWebServer server;

    @After
    public void tearDown() throws Exception {
        // Cleared before the shutdown, so the URL is gone even if shutting the server throws.
        System.clearProperty("jdlogistic.api.url");
        // Tests that never start a server leave this null, and the unreachable-server test nulls
        // it after shutting its own server, so nothing is shut twice.
        if (server != null) {
            server.shutdown();
        }
    }

    /**
     * Fails the calling test unless the installed config is an AppHostImpl, so every test first
     * proves the start installed the host.
     */
    private static AppContext.AppConfig host() {
        AppContext.AppConfig config = AppContext.getAppConfig();
        assertTrue("the start installs the host", config instanceof AppHostImpl);
        return config;
    }

    @Test
    public void startInstallsTheHostWithPreferencesAndScreenSize() {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.AppConfig host = host();
        assertSame(app, host.getApplication());
        // The host's width must equal the display metrics width of the same application.
        assertEquals(app.getResources().getDisplayMetrics().widthPixels, host.getScreenWidth(app));
        // commit writes synchronously, so a fresh lookup of the named preferences file in private
        // mode (0) on the next line already sees the value; this proves getPreferences returns
        // that file.
        host.getPreferences().edit().putString("k", "v").commit();
        assertEquals("v", app.getSharedPreferences("LorreTia", 0).getString("k", null));
    }

    /**
     * Parses a form-encoded body into a TreeMap so fields iterate in name order, as the sign check
     * needs; a repeated name keeps its last value. The split limit of 2 keeps any '=' inside a
     * value, e.g. "a=b=c" gives a mapped to "b=c".
     */
    private static Map<String, String> form(String body) throws Exception {
        Map<String, String> fields = new TreeMap<>();
        for (String pair : body.split("&")) {
            String[] kv = pair.split("=", 2);
            fields.put(kv[0], java.net.URLDecoder.decode(kv[1], "UTF-8"));
        }
        return fields;
    }

    @Test
    public void postApiSendsASignedFormAndHandsBackTheAnswer() throws Exception {
        server = new MockWebServer();
        // One queued reply, whose body must come back unchanged through onSuccess.
        server.enqueue(new MockResponse().setBody("{\"rc\":200}"));
        server.start();
        // The post's target comes from this property, so the request lands on the mock server's
        // /api path.
        System.setProperty("jdlogistic.api.url", server.url("/api").toString());
        CountDownLatch done = new CountDownLatch(1);
        AtomicReference<String> answer = new AtomicReference<>();
        host().postApi("musicList", false, new JSONObject().put("v", "9.4.0"), new ApiClient.ApiListener() {
            @Override
            public void onSuccess(ApiClient.ApiResponse response) {
                answer.set(response.getBody());
                done.countDown();
            }

            @Override
            public void onError(ApiClient.ApiError error) {
                // An error also releases the latch, so a failure surfaces as a null answer instead
                // of a 10-second wait.
                done.countDown();
            }
        });
        // await returns false on timeout, which fails the test if neither callback ran.
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertEquals("{\"rc\":200}", answer.get());

        RecordedRequest request = server.takeRequest();
        assertEquals("/api", request.getPath());
        Map<String, String> fields = form(request.getBody().readUtf8());
        assertEquals("musicList", fields.get("functionId"));
        // The body field is the JSON object serialized exactly as given.
        assertEquals("{\"v\":\"9.4.0\"}", fields.get("body"));
        // the sign is the HMAC of the sent values (all but the sign) in name order
        String sign = fields.remove("sign");
        // After the sign is removed, the TreeMap yields the other values sorted by name and keyed
        // by ApiConfig's secret; e.g. if body and functionId were the only other fields, the
        // signed text would be {"v":"9.4.0"}&musicList.
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(ApiConfig.SECRET_KEY.getBytes("UTF-8"), "HmacSHA256"));
        String signed = String.join("&", fields.values());
        // The host's sign must equal the hex form that SignUtils.toHex gives for the same MAC
        // bytes.
        assertEquals(SignUtils.toHex(mac.doFinal(signed.getBytes("UTF-8"))), sign);
    }

    @Test
    public void postApiHandsAnUnreachableServerToOnError() throws Exception {
        server = new MockWebServer();
        server.start();
        System.setProperty("jdlogistic.api.url", server.url("/").toString());
        // The server is started only to obtain a free local URL and then shut down, so the post
        // hits a port with nothing listening; nulling the field keeps tearDown from shutting it
        // again.
        server.shutdown();
        server = null;
        CountDownLatch done = new CountDownLatch(1);
        AtomicReference<ApiClient.ApiError> error = new AtomicReference<>();
        // The body is null here; only the error path is checked.
        host().postApi("musicList", false, null, new ApiClient.ApiListener() {
            @Override
            public void onSuccess(ApiClient.ApiResponse response) {
                done.countDown();
            }

            @Override
            public void onError(ApiClient.ApiError e) {
                error.set(e);
                done.countDown();
            }
        });
        assertTrue(done.await(10, TimeUnit.SECONDS));
        // Any ApiError passes; its kind is not checked.
        assertNotNull(error.get());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void loadImageShowsTheFileInTheView() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A 4x4 opaque red PNG in the cache directory, addressed by a file URI, so no network is
        // involved.
        File file = new File(app.getCacheDir(), "red.png");
        Bitmap source = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        source.eraseColor(0xffff0000);
        try (FileOutputStream out = new FileOutputStream(file)) {
            source.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // A set-up activity gives the ImageView a window to be attached to.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ImageView view = new ImageView(activity);
        activity.setContentView(view);
        CountDownLatch done = new CountDownLatch(1);
        AtomicReference<Bitmap> loaded = new AtomicReference<>();
        // Every listener outcome releases the latch, but only completion stores a bitmap, so a
        // cancel or failure fails the first assertNotNull below.
        host().loadImageWithListener(Uri.fromFile(file).toString(), view, 0, false, new ImageApi.ImageListener() {
            @Override
            public void onLoadingComplete(String url, View v, Bitmap bitmap) {
                loaded.set(bitmap);
                done.countDown();
            }

            @Override
            public void onLoadingCancelled(String url, View v) {
                done.countDown();
            }

            @Override
            public void onLoadingFailed(String url, View v, ImageApi.ImageError error) {
                done.countDown();
            }
        });
        // Loading may need both a background thread and the main looper: each round runs pending
        // main-looper tasks, then waits up to 100 ms for the latch, for at most 100 rounds, about
        // 10 seconds.
        for (int i = 0; i < 100 && done.getCount() > 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            done.await(100, TimeUnit.MILLISECONDS);
        }
        assertNotNull(loaded.get());
        // One more idle lets any main-thread step that sets the drawable after the callback run
        // before the view is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(view.getDrawable());
    }

    @Test
    public void permissionsAreCheckedRequestedAndAnswered() {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.AppConfig host = host();
        String[] both = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
        // With neither permission held the state is 0, with one of the two it is 1, and after the
        // camera grant below it is 2.
        assertEquals(0, host.checkPermissionState(both));
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        assertEquals(1, host.checkPermissionState(both));

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AtomicReference<String> outcome = new AtomicReference<>();
        // Only onGranted is overridden; outcome records whether the grant path ran.
        PermissionApi.PermissionCallback callback = new PermissionApi.PermissionCallback() {
            @Override
            public void onGranted() {
                outcome.set("granted");
            }

        };
        // Audio is already held, so the host must ask only for the camera.
        host.requestPermissionsAuto(activity, null, both, true, callback);
        // Idling lets a request posted to the main looper reach the activity before the shadow's
        // last request is read.
        shadowOf(Looper.getMainLooper()).idle();
        org.robolectric.shadows.ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertNotNull(asked);
        assertEquals(java.util.Arrays.asList(Manifest.permission.CAMERA), java.util.Arrays.asList(asked.requestedPermissions));
        // The grant is made before the result is delivered, so a recheck by the host also sees the
        // camera as granted.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // The recorded request code and permissions are fed back with result 0,
        // PERMISSION_GRANTED, so the host can route the answer to the callback.
        host.onRequestPermissionsResult(activity, asked.requestCode, asked.requestedPermissions, new int[]{0});
        assertEquals("granted", outcome.get());
        assertEquals(2, host.checkPermissionState(both));

        // With both permissions held, requestPermissionsAuto returns true.
        assertTrue(host.requestPermissionsAuto(activity, null, both, true, callback));
    }
}
