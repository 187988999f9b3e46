/*
 * Checks that ContentApi.getTagList posts a form to the host whose base URL comes from a system
 * property, and passes the raw response body to the callback. A MockWebServer serves one canned
 * answer, and the property is pointed at it. The test then waits on a latch for up to ten seconds,
 * since the callback may arrive on another thread. Last, it decodes the recorded request body to
 * check the function id and the JSON body.
 */
package app.media.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URLDecoder;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class ContentApiTest {
    private final MockWebServer server = new MockWebServer();

    @After
    public void tearDown() throws Exception {
        // Cleared so that later tests do not keep reaching this stopped server through the
        // property.
        System.clearProperty("jdlogistic.api.url");
        server.shutdown();
    }

    @Test
    public void getTagListPostsThroughTheHostAndHandsBackTheAnswer() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"data\":[]}"));
        server.start();
        // Set only after start, because server.url needs the port the server has bound.
        System.setProperty("jdlogistic.api.url", server.url("/").toString());
        CountDownLatch done = new CountDownLatch(1);
        AtomicReference<String> answer = new AtomicReference<>();
        ContentApi.getInstance().getTagList("VIDEO", "", new ApiCallback() {
            @Override
            public void onSuccess(String jsonString) {
                answer.set(jsonString);
                done.countDown();
            }

            @Override
            public void onError(String error) {
                // A failure also releases the latch, with a prefixed message, so it shows up in
                // the equality check rather than as a timeout.
                answer.set("error " + error);
                done.countDown();
            }
        });
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertEquals("{\"code\":0,\"data\":[]}", answer.get());
        // The body is URL-encoded form data, so it is decoded to make braces and quotes
        // comparable.
        String form = URLDecoder.decode(server.takeRequest().getBody().readUtf8(), "UTF-8");
        assertTrue(form, form.contains("functionId=getTagList"));
        // an empty cate3Id is left out of the body
        assertTrue(form, form.contains("body={\"type\":\"VIDEO\"}"));
    }
}
