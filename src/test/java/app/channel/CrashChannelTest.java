/*
 * Checks the crash channel's upload: after a login sets the user and the common channel's init
 * runs, a crash with an empty stack sends nothing, while a non-empty stack is posted as JSON to
 * the /crash path of a MockWebServer. The server URL is put into ApiConfig.serverUrl before the
 * activity starts, and stop shuts the server after each test.
 */
package app.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jd.jdlogistic.DartSide;
import com.jd.jdlogistic.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

import app.logistic.api.ApiConfig;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class CrashChannelTest {
    /**
     * JUnit creates a fresh instance per test, so each test has its own server, which stop shuts
     * down.
     */
    private final MockWebServer server = new MockWebServer();

    @After
    public void stop() throws Exception {
        server.shutdown();
    }

    @Test
    public void uploadsTheDartStackForTheSignedInUser() throws Exception {
        server.enqueue(new MockResponse());
        // Set before the activity starts, so uploads go to the mock server.
        ApiConfig.serverUrl = server.url("/").toString();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The login stores pin-8 as the user, which the report carries as userId.
        DartSide.call(activity, "jd.logistic.loginChannel", "loginSuccess", "pin-8");
        DartSide.call(activity, "jd.logistic.commonChannel", "initAppOperations", null);

        // An empty stack answers null and uploads nothing, as the single request counted at the
        // end shows.
        assertNull(DartSide.call(activity, "jd.logistic.crashChannel", "uploadCrash", Collections.singletonMap("crashStack", "")));
        assertNull(DartSide.call(activity, "jd.logistic.crashChannel", "uploadCrash",
                Collections.singletonMap("crashStack", "StateError: bad state\n#0 main (file:///main.dart:3)")));
        // Waits up to 5 seconds, because the upload may arrive after the call has returned.
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("/crash", request.getPath());
        JsonObject report = JsonParser.parseString(request.getBody().readUtf8()).getAsJsonObject();
        // The report carries type flutter, the stack unchanged as message, module main_framework
        // and the logged-in user.
        assertEquals("flutter", report.get("type").getAsString());
        assertEquals("StateError: bad state\n#0 main (file:///main.dart:3)", report.get("message").getAsString());
        assertEquals("main_framework", report.get("module").getAsString());
        assertEquals("pin-8", report.get("userId").getAsString());
        // Exactly one request, so the empty stack was not uploaded.
        assertEquals(1, server.getRequestCount());
    }
}
