/*
 * Tests APM init, its switches and its upload against a per-test MockWebServer, and holds the
 * helpers the other APM tests share. setUp and tearDown reset the singleton ApmInstance's init
 * info, so one test's answered config never leaks into the next. Records go from the add...Monitor
 * calls into the worker's buffer. flushUntil forces them onto disk and reads them back, and tick
 * then makes the worker post them to the server that answer() names. The tests check that init
 * posts the device and app ids and applies the returned switches, that a failed init keeps
 * collecting but uploads nothing, and that only switched-on monitors are uploaded.
 */
package com.jd.jrapp.library.sgm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import com.jd.jrapp.library.sgm.config.CommonConfig;
import com.jd.jrapp.library.sgm.config.CrashConfig;
import com.jd.jrapp.library.sgm.config.MonitorConfig;
import com.jd.jrapp.library.sgm.utils.ApmUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.jd.jrapp.library.sgm.bean.ApmErrorLogMonitor;
import com.jd.jrapp.library.sgm.bean.ApmNetworkMonitor;
import com.jd.jrapp.library.sgm.http.response.ApmInitResponseBean;

import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class ApmTest {
    /**
     * Sixteen ASCII characters give a 16-byte key, the length AES-128 takes. The tests use it both
     * as the init pass key and as the answered secret, and CrashTest decrypts uploads with it.
     */
    public static final String KEY = "0123456789abcdef";
    private MockWebServer server;

    /**
     * Polls up to 200 times with 50 ms sleeps, about ten seconds in all, then asserts once more so
     * that a condition never met fails the test.
     */
    public static void await(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200 && !condition.call(); i++) {
            Thread.sleep(50);
        }
        assertTrue(condition.call());
    }

    public static String host(MockWebServer server) {
        String url = server.url("/").toString();
        return url.substring(0, url.length() - 1);
    }

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start();
        // ApmInstance is a singleton that lives across tests, so init info left by an earlier test
        // is cleared first.
        ApmInstance.getInstance().setInitInfo(null);
    }

    @After
    public void tearDown() throws Exception {
        ApmInstance.getInstance().setInitInfo(null);
        server.shutdown();
    }

    @Test
    public void initPostsTheInitRequestAndAppliesTheAnsweredSwitches() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"secret\":\"s\",\"token\":\"t\",\"config\":{\"netState\":true,\"errorState\":false,"
                + "\"reportDomain\":\"" + host(server) + "\",\"logBatchMax\":2,"
                + "\"apiPathConfig\":[{\"biz\":\"b\",\"domain\":\"api.example\",\"path\":\"/p\"}]}}"));
        APM.init(RuntimeEnvironment.getApplication(), new CommonConfig().setUuid("dev-1").setAppID("app-1")
                .setHostUrl(host(server)).setInitPassKey(KEY).setDataEncrypt(false), new MonitorConfig(), new CrashConfig());

        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertNotNull(request);
        assertEquals("/android/init", request.getPath());
        assertEquals("app-1", request.getHeader("Sgm-App-Id"));
        assertTrue(request.getBody().readUtf8().contains("\"dev\":\"dev-1\""));
        // The answer is applied asynchronously, so the test waits for the init info to appear
        // instead of reading it at once.
        await(() -> ApmInstance.getInstance().getInitInfo() != null);
        // isOpen follows the answered switches, with 2 open and 4 closed here.
        assertTrue(ApmUtils.isOpen(2));
        assertFalse(ApmUtils.isOpen(4));
        assertEquals("t", ApmInstance.getInstance().getInitInfo().token);
        // apiPathConfig names biz b for domain api.example and path /p, so updatePath keeps only
        // the b parameter: /p?x=1&b=7 becomes /p?b=7.
        assertEquals("/p?b=7", com.jd.jrapp.library.sgm.manager.ApiPathManager.updatePath("api.example", "http://api.example/p?x=1&b=7", "/p"));
    }

    @Test
    public void failedInitKeepsCollectingButUploadsNothing() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(500));
        APM.init(RuntimeEnvironment.getApplication(), new CommonConfig().setUuid("dev-1").setAppID("app-1")
                .setHostUrl(host(server)).setInitPassKey(KEY), new MonitorConfig(), new CrashConfig());
        assertNotNull(server.takeRequest(5, TimeUnit.SECONDS));
        // The init info is already null, so there is nothing to await. The pause gives a late
        // answer time to show up before the checks run.
        Thread.sleep(200);
        assertEquals(null, ApmInstance.getInstance().getInitInfo());
        // Without an answer, the 2 switch still reports open, but isUpload for it stays false.
        assertTrue(ApmUtils.isOpen(2));
        assertFalse(ApmUtils.isUpload(2));
    }

    /**
     * Flushes the worker's buffer until the written records hold every needle; returns them.
     */
    public static String flushUntil(String... needles) throws Exception {
        java.io.File dir = new java.io.File(com.jd.jrapp.library.sgm.file.APMLogFileManager.getInstance().getPath(), "11");
        StringBuilder text = new StringBuilder();
        // Each poll forces the buffer out, then rebuilds the text from every file in the record
        // directory, decrypting each file. Records written by earlier flushes are therefore read
        // again rather than counted twice.
        await(() -> {
            ApmInstance.getInstance().forceFlushBuffer();
            text.setLength(0);
            java.io.File[] files = dir.listFiles();
            for (int i = 0; files != null && i < files.length; i++) {
                text.append(com.jd.jrapp.library.sgm.file.APMLogFileManager.getInstance().decrypt(
                        com.jd.jrapp.library.sgm.upload.ApmQueueHandlerThread.readFile(files[i])));
            }
            // The poll succeeds only when every needle is present; with no needles it succeeds at
            // once.
            for (String needle : needles) {
                if (!text.toString().contains(needle)) {
                    return false;
                }
            }
            return true;
        });
        return text.toString();
    }

    /**
     * Runs the worker's upload tick. Robolectric clears the loopers' queues after each test, so the
     * tick is re-armed on the worker that an earlier test's start made.
     */
    public static void tick() throws Exception {
        // The worker is a private field of ApmInstance, so it is read through reflection.
        java.lang.reflect.Field field = ApmInstance.class.getDeclaredField("apmQueueHandlerThread");
        field.setAccessible(true);
        ((com.jd.jrapp.library.sgm.upload.ApmQueueHandlerThread) field.get(ApmInstance.getInstance())).restart();
        // Robolectric's clock is paused, so it is advanced 21 seconds, and the test relies on the
        // re-armed tick falling due within that time.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(21));
    }

    public static ApmInitResponseBean answer(MockWebServer server) {
        ApmInitResponseBean bean = new ApmInitResponseBean();
        // The secret is KEY and reportDomain is the test server, so uploads come back to this
        // server. netState and crashState are on, errorState is left unset, and logBatchMax is 2.
        bean.secret = KEY;
        bean.token = "t";
        bean.config = new ApmInitResponseBean.Config();
        bean.config.reportDomain = host(server);
        bean.config.netState = true;
        bean.config.crashState = true;
        bean.config.logBatchMax = 2;
        return bean;
    }

    @Test
    public void monitorsAreWrittenInBatchesAndUploadedSwitchedOffOnesAreNot() throws Exception {
        APM.init(RuntimeEnvironment.getApplication(), new CommonConfig().setUuid("dev-1").setAppID("app-1").setHostUrl(host(server)).setDataEncrypt(false),
                new MonitorConfig(), new CrashConfig());
        // The init info is set directly, so this test does not depend on the init request being
        // answered.
        ApmInstance.getInstance().setInitInfo(answer(server));
        // From here on every request gets an empty 200 answer, so each upload succeeds.
        server.setDispatcher(new okhttp3.mockwebserver.Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return new MockResponse();
            }
        });
        ApmErrorLogMonitor error = new ApmErrorLogMonitor();
        // The answer leaves the error switch unset, so this record must not reach any upload body.
        // Its text "off" is what the last check looks for.
        error.errorMsg = "off";
        ApmInstance.getInstance().addErrorLogMonitor(error);
        for (int i = 0; i < 2; i++) {
            ApmNetworkMonitor monitor = new ApmNetworkMonitor();
            monitor.apiUrl = "http://api.example/list?page=" + i;
            monitor.requestTime = System.currentTimeMillis() - 10;
            monitor.statusCode = 200;
            ApmInstance.getInstance().addNetworkMonitor(monitor);
        }
        java.io.File dir = new java.io.File(com.jd.jrapp.library.sgm.file.APMLogFileManager.getInstance().getPath(), "11");
        flushUntil("page\\u003d0", "page\\u003d1");
        tick();

        StringBuilder bodies = new StringBuilder();
        // Requests are read until none arrives for two seconds, because the records may be split
        // over more than one upload.
        for (RecordedRequest request; (request = server.takeRequest(2, TimeUnit.SECONDS)) != null; ) {
            assertEquals("/android", request.getPath());
            assertEquals("t", request.getHeader("Sgm-Token"));
            bodies.append(request.getBody().readUtf8());
        }
        String body = bodies.toString();
        assertTrue(body, body.contains("\"n\":[{") && body.contains("page=0") && body.contains("page=1") && body.contains("\"base\":{"));
        assertFalse(body.contains("off"));
        // Once the records are uploaded their files are removed, which leaves the directory empty.
        await(() -> dir.list().length == 0);
    }
}
