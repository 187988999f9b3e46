/*
 * Checks the APM setup that the app's start runs in every Robolectric test, by reading what that
 * start sends to a loopback server. A class-wide MockWebServer is started before any test's
 * application is created, and its address goes into the jdlogistic.apm.url system property, so
 * each test's start posts its init there. One test decrypts that init with the pass key from
 * resources. The other drives activities, then reads the flushed launch records and the visit
 * trail.
 */
package com.jd.jrapp.library.sgm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jd.jrapp.library.sgm.activity.CrashMainActivity;
import com.jd.jrapp.library.sgm.utils.ApmCryptoAesUtils;
import com.jd.jrapp.library.sgm.visit.VisitManager;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.QueueDispatcher;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * APM as the program's start (LogisticApplication) sets it up.
 */
@RunWith(RobolectricTestRunner.class)
public class ApmStartTest {
    private static MockWebServer server;

    /** Each test's start posts its init here (answered 404, so no test's start inits). */
    @BeforeClass
    public static void pointTheApmSettingAtALoopbackServer() throws Exception {
        server = new MockWebServer();
        ((QueueDispatcher) server.getDispatcher()).setFailFast(true);
        server.start();
        System.setProperty("jdlogistic.apm.url", ApmTest.host(server));
    }

    @AfterClass
    public static void tearDown() throws Exception {
        System.clearProperty("jdlogistic.apm.url");
        server.shutdown();
    }

    @Test
    public void startPostsTheInitEncryptedWithTheSettingsPassKey() throws Exception {
        // Each test's application start posts one init, and this test takes the first one that
        // arrives within five seconds.
        RecordedRequest init = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("/android/init", init.getPath());
        assertEquals("jdlogistic", init.getHeader("Sgm-App-Id"));
        String body = ApmCryptoAesUtils.getDecryptResult(init.getBody().readUtf8(),
                RuntimeEnvironment.getApplication().getString(R.string.sgm_pass_key));
        assertTrue(body, body.contains("\"dev\":"));
    }

    @Test
    public void startWatchesActivitiesForLaunchTimeAndVisitTrail() throws Exception {
        // Clearing the singleton's init info keeps another test's answered config out of the
        // records checked below.
        ApmInstance.getInstance().setInitInfo(null);
        ActivityController<CrashMainActivity> first = Robolectric.buildActivity(CrashMainActivity.class).create();
        // The clock is advanced 120 ms of paused time between create and resume, and the launch
        // record is expected to show that span as "cos":120.
        ShadowSystemClock.advanceBy(Duration.ofMillis(120));
        first.start().resume();
        String records = ApmTest.flushUntil("\"cos\":120", CrashMainActivity.class.getName());
        assertTrue(records, records.contains("\"type\":\"u\""));

        String firstPath = "CrashMainActivity@" + Integer.toHexString(first.get().hashCode());
        for (int i = 0; i < 15; i++) {
            Robolectric.buildActivity(CrashMainActivity.class).setup();
        }
        // Fifteen more activities are set up after the first. The trail then holds 15 entries
        // without the first one, so older entries drop out once it is full.
        String[] path = VisitManager.pathInfo().split("→");
        assertEquals(15, path.length);
        assertFalse(Arrays.asList(path).contains(firstPath));
    }

}
