/*
 * Drives the request layer end to end against a local MockWebServer. Each test builds a
 * RequestFactory from DalraRix.newBuilder(), dispatches a form, JSON or file request, and blocks
 * on a latch-backed callback until the asynchronous answer arrives. setUp starts the server and
 * points DalraRix at its /api path, so every form request lands there and can be read back with
 * takeRequest in arrival order. The form body is parsed as a query string to check the signing
 * parameters, the plain retry after a rejected signature, error reporting, gzip decoding and
 * downloads.
 */
package dalrarix.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.net.Uri;
import android.util.Base64;

import org.robolectric.RuntimeEnvironment;

import app.http.DalraRix;
import app.http.HttpConfig;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import dalrarix.sign.SignerFactory;

@RunWith(RobolectricTestRunner.class)
public class SignedFormRequestTest {

    /**
     * One server per test instance; it is started in setUp and shut down in tearDown, so the
     * queued responses and recorded requests never carry over between tests.
     */
    private final MockWebServer server = new MockWebServer();

    /**
     * Records whichever callback fires first and releases the latch, so the test thread can wait
     * for a request that completes on another thread.
     */
    static class Answer implements ResponseCallback {
        final CountDownLatch done = new CountDownLatch(1);
        String response;
        Throwable cause;

        @Override
        public void onSuccess(String response) {
            this.response = response;
            done.countDown();
        }

        @Override
        public void onError(Throwable cause, String err) {
            this.cause = cause;
            done.countDown();
        }

        Answer await() throws InterruptedException {
            // Fails the test if neither onSuccess nor onError arrives within 10 seconds, instead
            // of hanging.
            assertTrue(done.await(10, TimeUnit.SECONDS));
            return this;
        }
    }

    @Before
    public void setUp() throws IOException {
        server.start();
        Application app = RuntimeEnvironment.getApplication();
        // The server picks a new port on every start, so DalraRix is initialised again in each
        // test with that port's /api URL.
        DalraRix.init(new HttpConfig.Builder(app).setBaseUrl(server.url("/api").toString()).build());
    }

    @After
    public void tearDown() throws IOException {
        server.shutdown();
    }

    private static Uri form(RecordedRequest request) {
        // The form is sent url-encoded, so prefixing "?" lets Uri parse the whole body as a query
        // string and getQueryParameter decode each field.
        return Uri.parse("?" + request.getBody().readUtf8());
    }

    private Answer post(RequestFactory factory, String body) throws InterruptedException {
        Answer answer = new Answer();
        // Every form request in this class uses the function id queryOrders, which the first test
        // reads back from the functionId field.
        factory.createFormRequest().setFunctionId("queryOrders").setBody(body).setCallback(answer).dispatch();
        return answer.await();
    }

    @Test
    public void dispatchesAnEnvelopeSignedFormAndHandsOnTheAnswer() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":0}"));
        Answer answer = post(DalraRix.newBuilder().setAppId("logistic").build(), "{\"id\":7}");

        assertEquals("{\"code\":0}", answer.response);
        RecordedRequest request = server.takeRequest();
        assertEquals("POST", request.getMethod());
        assertEquals("/api", request.getPath());
        assertEquals("gzip", request.getHeader("Accept-Encoding"));
        Uri form = form(request);
        assertEquals("queryOrders", form.getQueryParameter("functionId"));
        assertEquals("logistic", form.getQueryParameter("appid"));
        assertEquals("1", form.getQueryParameter("ef"));
        assertEquals("1", form.getQueryParameter("bef"));
        assertNotNull(form.getQueryParameter("ep"));
        // Only the signature's length is checked, since its value depends on fields such as ep
        // that differ per request.
        assertEquals(64, form.getQueryParameter("sign").length());
        // the sensitive values travel only inside ep, the body only encrypted
        assertNull(form.getQueryParameter("uuid"));
        // The plain body {"id":7} contains "id", so its absence shows that the body was encrypted
        // before sending.
        assertFalse(form.getQueryParameter("body").contains("id"));
        // the build number, not the API server
        assertFalse(form.getQueryParameter("build").contains("http"));
    }

    @Test
    public void fieldEncryptionEncodesTheSensitiveValuesInPlace() throws Exception {
        server.enqueue(new MockResponse().setBody("{}"));
        // Field-encryption mode, with an explicit SDK version name that should be sent as
        // sdkVersion.
        post(DalraRix.newBuilder().setSignMode(SignerFactory.MODE_FIELD_ENCRYPT).setSdkVersionName("2.1").build(), "{\"id\":7}");

        Uri form = form(server.takeRequest());
        // The body arrives as Base64 of the bitwise complement of its UTF-8 bytes; for example '{'
        // is 0x7B and travels as 0x84, so flipping every byte back restores the JSON.
        byte[] body = Base64.decode(form.getQueryParameter("body"), Base64.DEFAULT);
        for (int i = 0; i < body.length; i++) {
            body[i] = (byte) ~body[i];
        }
        assertEquals("{\"id\":7}", new String(body, "UTF-8"));
        assertEquals("2.1", form.getQueryParameter("sdkVersion"));
        // This mode leaves out ef, which the default envelope mode sets to 1.
        assertNull(form.getQueryParameter("ef"));
    }

    @Test
    public void aRejectedSignatureIsRetriedPlainOnlyWhenFallbackIsAllowed() throws Exception {
        // Code 604 is the answer that triggers the plain retry; the second queued response answers
        // that retry.
        server.enqueue(new MockResponse().setBody("{\"code\":604}"));
        server.enqueue(new MockResponse().setBody("{\"code\":0}"));
        assertEquals("{\"code\":0}", post(DalraRix.newBuilder().build(), "{}").response);
        // Discards the first, signed request, so the next takeRequest returns the retry.
        server.takeRequest();
        Uri retry = form(server.takeRequest());
        assertNull(retry.getQueryParameter("ef"));
        assertEquals("{}", retry.getQueryParameter("body"));

        server.enqueue(new MockResponse().setBody("{\"code\":604}"));
        // With fallback disallowed and a retry limit of 1, a single rejection is handed to the
        // caller as it stands.
        RequestFactory strict = DalraRix.newBuilder().setFallbackAllowed(false).setRetryLimitProvider(() -> 1).build();
        assertEquals("{\"code\":604}", post(strict, "{}").response);
        // Three requests in all: the signed one and its retry from the first exchange, plus this
        // single strict one, which was not retried.
        assertEquals(3, server.getRequestCount());
        // the limit is reached: later requests of this factory go plain at once
        server.takeRequest();
        server.enqueue(new MockResponse().setBody("{\"code\":0}"));
        post(strict, "{}");
        // No ef field means that the request was sent without the envelope.
        assertNull(form(server.takeRequest()).getQueryParameter("ef"));
    }

    @Test
    public void aNetworkFailureIsReported() throws Exception {
        // With the server shut down the connection fails, so onError must fire with an IOException
        // and response stays null.
        server.shutdown();
        Answer answer = post(DalraRix.newBuilder().build(), "{}");
        assertNull(answer.response);
        assertTrue(answer.cause instanceof IOException);
    }

    @Test
    public void aJsonRequestPostsItsBodyAndReadsAGzippedAnswer() throws Exception {
        // The answer is gzip-compressed and says so in Content-Encoding, so the callback must
        // receive the decompressed text.
        server.enqueue(new MockResponse().setHeader("Content-Encoding", "gzip")
                .setBody(new Buffer().write(gzip("{\"ok\":true}"))));
        Answer answer = new Answer();
        DalraRix.newBuilder().build().createJsonRequest(server.url("/json").toString())
                .setBodyText("{\"q\":1}").setCallback(answer).dispatch();

        assertEquals("{\"ok\":true}", answer.await().response);
        RecordedRequest request = server.takeRequest();
        assertEquals("{\"q\":1}", request.getBody().readUtf8());
        // startsWith allows a charset suffix after the media type.
        assertTrue(request.getHeader("Content-Type").startsWith("application/json"));
    }

    /**
     * Shares Answer's latch, so whichever of onSuccess, onError or onFileNotFound arrives releases
     * await.
     */
    static class FileAnswer extends Answer implements FileCallback {
        File missing;

        @Override
        public void onFileNotFound(File file, FileNotFoundException err) {
            missing = file;
            done.countDown();
        }
    }

    @Test
    public void aDownloadReportsThroughItsFileCallback() throws Exception {
        RequestFactory factory = DalraRix.newBuilder().build();
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "logo.bin");
        server.enqueue(new MockResponse().setBody("image"));
        FileAnswer saved = new FileAnswer();
        factory.createFileRequest(server.url("/logo").toString(), file).setCallback(saved).dispatch();
        // On success the callback receives the saved file's path as its response, and the file
        // holds the downloaded body.
        assertEquals(file.getPath(), saved.await().response);
        assertEquals("image", new String(java.nio.file.Files.readAllBytes(file.toPath()), "UTF-8"));

        // A 404 is reported through onFileNotFound, with the same target File object that was
        // passed in.
        server.enqueue(new MockResponse().setResponseCode(404));
        FileAnswer missing = new FileAnswer();
        factory.createFileRequest(server.url("/gone").toString(), file).setCallback(missing).dispatch();
        missing.await();
        assertEquals(file, missing.missing);
    }

    /**
     * The try block closes the GZIPOutputStream before toByteArray, so the gzip trailer is
     * written; without it the server would send a truncated stream.
     */
    private static byte[] gzip(String text) throws IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        try (java.util.zip.GZIPOutputStream zip = new java.util.zip.GZIPOutputStream(out)) {
            zip.write(text.getBytes("UTF-8"));
        }
        return out.toByteArray();
    }
}
