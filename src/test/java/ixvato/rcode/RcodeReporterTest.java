/*
 * Checks two paths of the reporting SDK: RcodeReporter.report posts device data to the test report
 * host and turns each reply into analytics events, and IxvaToMtaUtil forwards activation events
 * and ends the flow with a timing summary. setUp starts a MockWebServer and routes plain HTTP
 * through it as a proxy. It then initialises the SDK with a listener that writes each event into
 * the shared events list as "eventId param". IxvaToConfig.setTestEnv selects the host that the
 * first test expects to see in its request line.
 */
package ixvato.rcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.jd.ixvato.security.IxvaToInit;
import com.jd.ixvato.security.IxvaToMtaUtil;
import com.jd.jrapp.library.sgm.ApmTest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import ixvato.sdk.core.config.IxvaToConfig;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class RcodeReporterTest {
    /**
     * Copy-on-write, because events can arrive on the reporter's own thread while the test thread
     * reads the list in sent() or in a stream.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();
    private MockWebServer server;

    /**
     * Matches the id followed by a space, so asking for "IxvaTo_Rcode" does not also match a
     * longer id that merely starts with it.
     */
    private boolean sent(String eventId) {
        for (String event : events) {
            if (event.startsWith(eventId + " ")) {
                return true;
            }
        }
        return false;
    }

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start();
        // The test report host is reached through the loopback server acting as its proxy.
        System.setProperty("http.proxyHost", server.getHostName());
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        // Of the listener's ten parameters, only the event id and its param are kept.
        IxvaToInit.init(RuntimeEnvironment.getApplication(), "key-1", "ch-1",
                (context, eventId, param, a, b, c, d, e, f, ext) -> events.add(eventId + " " + param));
        IxvaToConfig.setTestEnv(true);
    }

    @After
    public void tearDown() throws Exception {
        // The proxy properties are JVM-wide, so they are cleared before the server they point at
        // is shut down.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.shutdown();
    }

    @Test
    public void reportPostsTheDeviceInfoAndSendsItsEvents() throws Exception {
        // Replies are served in queue order: the first report gets code "0", which the test
        // expects to yield Success, and the second gets code "7", which it expects to yield
        // Failed.
        server.enqueue(new MockResponse().setBody("{\"code\":\"0\"}"));
        server.enqueue(new MockResponse().setBody("{\"code\":\"7\"}"));
        RcodeReporter.getInstance().report();
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertNotNull(request);
        // The request line holds an absolute URL because the request reached the server as a
        // proxy.
        assertEquals("POST http://report-test.example/riskControlInfoReport HTTP/1.1", request.getRequestLine());
        JSONObject body = new JSONObject(request.getBody().readUtf8());
        assertEquals("key-1", body.getString("appKey"));
        // "data" is a JSON string inside the body, so it is parsed a second time to reach "rcode".
        JSONObject rcode = new JSONObject(body.getString("data")).getJSONObject("rcode");
        assertEquals("android", rcode.getString("client"));
        assertEquals(RuntimeEnvironment.getApplication().getPackageName(), rcode.getString("appBundleIdentifier"));
        assertTrue(rcode.has("installUuid") && rcode.has("simState") && rcode.has("vapp"));
        // Waiting is needed because the events are emitted after the response is handled, which
        // need not happen before takeRequest returns.
        ApmTest.await(() -> sent("IxvaTo_SDK_Rcode_Success"));
        assertTrue(sent("IxvaTo_SDK_Rcode_Start") && sent("IxvaTo_Rcode"));

        RcodeReporter.getInstance().report();
        ApmTest.await(() -> sent("IxvaTo_SDK_Rcode_Failed"));
        // With the server down, the third report cannot connect; its Failed event is then expected
        // to carry a "reason" in its param.
        server.shutdown();
        RcodeReporter.getInstance().report();
        ApmTest.await(() -> events.stream().anyMatch(e -> e.startsWith("IxvaTo_SDK_Rcode_Failed") && e.contains("reason")));
    }

    @Test
    public void activationTimesAreSentOnceAndSummedAtTheEnd() {
        String[] flow = {"IxvaTo_App_Activation_Start", "IxvaTo_App_Activation_Upload", "IxvaTo_App_Activation_Paste",
                "IxvaTo_SDK_Activation_Start", "IxvaTo_SDK_Activation_Privacy_Authed", "IxvaTo_SDK_Activation_Swtich",
                "IxvaTo_SDK_Activation_Body", "IxvaTo_SDK_Activation_Request", "IxvaTo_SDK_Activation_Success",
                "IxvaTo_SDK_DeepLink_Valid", "IxvaTo_App_Activation_Start", "IxvaTo_App_Activation_End"};
        for (String eventId : flow) {
            IxvaToMtaUtil.sendIxvaToMta(eventId, null);
        }
        // Twelve sends give exactly twelve events, and the last of them is the "IxvaTo_Time"
        // summary, which names the flow's ids.
        assertEquals(flow.length, events.size());
        // The first event's param carries the appKey passed to init and the SDK version.
        assertTrue(events.get(0).contains("\"appKey\":\"key-1\"") && events.get(0).contains("\"sdkVersion\":\"4.6.4\""));
        String summary = events.get(events.size() - 1);
        assertTrue(summary, summary.startsWith("IxvaTo_Time ") && summary.contains("IxvaTo_SDK_DeepLink_Valid"));
        // Once the summary has gone out, this further activation id is not forwarded to the
        // listener.
        IxvaToMtaUtil.sendIxvaToMta("IxvaTo_App_Activation_OppoOaid", null);
        assertFalse(sent("IxvaTo_App_Activation_OppoOaid"));
    }
}
