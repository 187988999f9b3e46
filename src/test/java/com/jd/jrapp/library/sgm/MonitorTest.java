/*
 * Runs the monitoring library end to end against a MockWebServer. setUp starts the server, clears
 * any stored init info and initialises APM with the server as host and data encryption off, so
 * uploaded bodies read as plain JSON text; tearDown clears the init info again and shuts the
 * server down. The tests cover the blank-screen check, the HttpURLConnection and OkHttp hooks, and
 * the main-thread block detector, each reading what was uploaded through the ApmTest helpers.
 */
package com.jd.jrapp.library.sgm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;

import com.jd.jrapp.library.sgm.activity.screen.ApmScreenManagerV2;
import com.jd.jrapp.library.sgm.config.CommonConfig;
import com.jd.jrapp.library.sgm.config.CrashConfig;
import com.jd.jrapp.library.sgm.config.MonitorConfig;
import com.jd.jrapp.library.sgm.http.response.ApmInitResponseBean;
import com.jd.jrapp.library.sgm.network.okhttp.OkHttp3Hook;
import com.jd.jrapp.library.sgm.network.urlconnection.UrlConnectionHook;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class MonitorTest {
    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start();
        // Init info lives on a shared singleton, so it is cleared before init so that one test's
        // server answer doesn't carry into the next.
        ApmInstance.getInstance().setInitInfo(null);
        APM.init(RuntimeEnvironment.getApplication(), new CommonConfig().setUuid("dev-1").setAppID("app-1")
                .setHostUrl(ApmTest.host(server)).setDataEncrypt(false), new MonitorConfig(), new CrashConfig());
    }

    @After
    public void tearDown() throws Exception {
        ApmInstance.getInstance().setInitInfo(null);
        server.shutdown();
    }

    @Test
    public void blankPageIsReported() throws Exception {
        ApmInitResponseBean answer = ApmTest.answer(server);
        // Turns the white-screen check on with a colour threshold of 95 and check times 200 and
        // 100; the report is expected to carry fcc 200, the first entry.
        answer.config.uiWhiteScreenState = true;
        answer.config.uiColorThreshold = 95;
        answer.config.uiCheckTime = new ArrayList<>(Arrays.asList(200, 100));
        ApmInstance.getInstance().setInitInfo(answer);
        // An empty 200 response for the report upload to consume.
        server.enqueue(new MockResponse());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ApmScreenManagerV2 manager = ApmScreenManagerV2.createWithActivity(activity);
        manager.setPageName("BlankPage");
        manager.start();
        // One second of main-looper time, past both check delays, so the scheduled checks run on
        // the blank Activity.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        // takeRequest returns null if nothing arrives within five seconds, which the next
        // assertion catches.
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertNotNull(request);
        assertEquals("/android", request.getPath());
        String body = request.getBody().readUtf8();
        assertTrue(body, body.contains("\"url\":\"BlankPage\"") && body.contains("\"fpts\":1") && body.contains("\"fcc\":200"));
    }

    @Test
    public void urlConnectionAndOkHttpHooksRecordNetworkMonitors() throws Exception {
        // Responses are served in order: the body "a" goes to the HttpURLConnection request and
        // the 404 to the OkHttp call.
        server.enqueue(new MockResponse().setBody("a"));
        server.enqueue(new MockResponse().setResponseCode(404));
        HttpURLConnection connection = (HttpURLConnection) UrlConnectionHook.openConnection(new URL(server.url("/hooked/url").toString()).openConnection());
        assertEquals(200, connection.getResponseCode());
        connection.disconnect();
        // OkHttp does not throw on a 404; closing the response releases its connection.
        OkHttp3Hook.newInstance(new OkHttpClient()).newCall(new Request.Builder().url(server.url("/hooked/okhttp")).build()).execute().close();
        // The third queued response is the 404 for openStream.
        server.enqueue(new MockResponse().setResponseCode(404));
        try {
            // HttpURLConnection throws FileNotFoundException when reading the stream of a 404, and
            // the hook must let it through unchanged.
            UrlConnectionHook.openStream(new URL(server.url("/hooked/missing").toString()));
            fail("a missing page reads as no stream");
        } catch (Exception expected) {
            assertTrue(expected instanceof java.io.FileNotFoundException);
        }

        // Blocks until the flushed records mention both hooked paths.
        String records = ApmTest.flushUntil("/hooked/url", "/hooked/okhttp");
        assertTrue(records, records.contains("\"slt\":\"httpUrlConnection\"") && records.contains("\"slt\":\"okHttp\""));
        // At least one record must keep the 404 status.
        assertTrue(records, records.contains("\"stu\":404"));
    }

    @Test
    public void blockDetectorRecordsALongMainThreadMessage() throws Exception {
        com.jd.jrapp.library.sgm.block.BlockDetector detector = com.jd.jrapp.library.sgm.block.BlockDetector.getInstance();
        detector.start();
        // The lines copy Looper's message-logging format; the quick pair arrives with no clock
        // movement and so should not count as a block.
        detector.println(">>>>> Dispatching to Handler (quick)");
        detector.println("<<<<< Finished to Handler (quick)");
        detector.println(">>>>> Dispatching to Handler (slow)");
        // The shadow clock moves exactly 3200 ms between dispatch and finish, which is the
        // duration the block record must report as cos.
        org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofMillis(3200));
        detector.println("<<<<< Finished to Handler (slow)");
        detector.stop();
        // Waits for a record of type "b", the block record.
        String records = ApmTest.flushUntil("\"type\":\"b\"");
        assertTrue(records, records.contains("\"cos\":3200"));
    }
}
