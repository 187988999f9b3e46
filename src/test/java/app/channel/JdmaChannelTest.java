/*
 * Drives the tracking channel against a MockWebServer and reads each upload back as a JSON body
 * posted to /jdma. ApiConfig.serverUrl is pointed at this server, and the common channel's
 * initAppOperations runs before any tracking call. Login sets the pin that later events carry, and
 * logout leaves it as an empty string. Four responses are queued because exactly four events
 * should upload; a final call with no arguments must send nothing.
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

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import app.logistic.api.ApiConfig;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class JdmaChannelTest {
    private static final String CHANNEL = "jd.logistic.jdma.channel";
    /**
     * A new server comes with each test instance and is shut down after each test, so its port is
     * released.
     */
    private final MockWebServer server = new MockWebServer();

    @After
    public void stop() throws Exception {
        server.shutdown();
    }

    private JsonObject uploaded() throws InterruptedException {
        // takeRequest waits at most 5 seconds and gives null on timeout, so a missing upload fails
        // at getPath instead of hanging the test.
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("/jdma", request.getPath());
        return JsonParser.parseString(request.getBody().readUtf8()).getAsJsonObject();
    }

    @Test
    public void tracksEventsWithTheSignedInPinToTheUploadServer() throws Exception {
        for (int i = 0; i < 4; i++) {
            server.enqueue(new MockResponse());
        }
        ApiConfig.serverUrl = server.url("/").toString();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        DartSide.call(activity, "jd.logistic.commonChannel", "initAppOperations", null);
        assertNull(DartSide.call(activity, CHANNEL, "setDebug", true));
        assertNull(DartSide.call(activity, CHANNEL, "login", "pin-1"));

        // The first list item holds the short keys: ctp comes back as page_name and rpd as
        // lastPage. Entries of the second item land under the nested "map" object.
        Map<String, String> pageKeys = new HashMap<>();
        pageKeys.put("ctp", "home");
        pageKeys.put("rpd", "login");
        DartSide.call(activity, CHANNEL, "trackPageEvent", Arrays.asList(pageKeys, Collections.singletonMap("from", "push")));
        JsonObject pv = uploaded();
        assertEquals("pv", pv.get("type").getAsString());
        assertEquals("home", pv.get("page_name").getAsString());
        assertEquals("login", pv.get("lastPage").getAsString());
        assertEquals("pin-1", pv.get("pin").getAsString());
        assertEquals("push", pv.getAsJsonObject("map").get("from").getAsString());

        Map<String, String> clickKeys = new HashMap<>();
        clickKeys.put("cls", "order_btn");
        clickKeys.put("shp", "shop-7");
        // A null second item is accepted; the click still uploads, with cls sent as event_id and
        // shp as shop.
        DartSide.call(activity, CHANNEL, "trackClickEvent", Arrays.asList(clickKeys, null));
        JsonObject click = uploaded();
        assertEquals("order_btn", click.get("event_id").getAsString());
        assertEquals("shop-7", click.get("shop").getAsString());

        DartSide.call(activity, CHANNEL, "trackExposureEvent", Arrays.asList(Collections.singletonMap("ord", "o-9"), null));
        assertEquals("o-9", uploaded().get("orderId").getAsString());

        assertNull(DartSide.call(activity, CHANNEL, "logout", null));
        DartSide.call(activity, CHANNEL, "trackCustomEvent", Arrays.asList(Collections.singletonMap("eid", "scan"), null));
        JsonObject custom = uploaded();
        assertEquals("scan", custom.get("eid").getAsString());
        // After logout the pin field is still present but empty; if it were missing, get would
        // return null and this line would fail.
        assertEquals("", custom.get("pin").getAsString());

        // A null argument answers null and uploads nothing. Four tracked events gave four
        // requests, so the count stays 4.
        assertNull(DartSide.call(activity, CHANNEL, "trackPageEvent", null));
        assertEquals(4, server.getRequestCount());
    }
}
