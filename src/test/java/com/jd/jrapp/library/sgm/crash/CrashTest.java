/*
 * Tests the crash path. An uncaught Java exception is reported, kept on disk when its upload
 * fails, and sent again at the next init. The crash test screen starts its cases, and crash
 * summaries and tombstones are parsed correctly. decode undoes the upload's encoding so the
 * dispatcher can read each report. The dispatcher fails the first matching crash post with 500, so
 * the saved file survives until the second APM.init sends it again and the 200 answer clears the
 * directory.
 */
package com.jd.jrapp.library.sgm.crash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.util.Base64;
import android.view.View;

import com.jd.jrapp.library.sgm.APM;
import com.jd.jrapp.library.sgm.ApmTest;
import com.jd.jrapp.library.sgm.R;
import com.jd.jrapp.library.sgm.activity.CrashMainActivity;
import com.jd.jrapp.library.sgm.config.CommonConfig;
import com.jd.jrapp.library.sgm.config.CrashConfig;
import com.jd.jrapp.library.sgm.config.MonitorConfig;
import com.jd.jrapp.library.sgm.test.CrashTestService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.zip.GZIPInputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class CrashTest {

    private static String decode(String body) throws Exception {
        // Reverses the crash upload's encoding in steps: Base64 without line wraps, then AES with
        // KEY (the pass key the test's init uses), then gzip, read back as UTF-8 text.
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(ApmTest.KEY.getBytes("UTF-8"), "AES"));
        byte[] gzip = cipher.doFinal(Base64.decode(body, Base64.NO_WRAP));
        return new String(new GZIPInputStream(new ByteArrayInputStream(gzip)).readAllBytes(), "UTF-8");
    }

    @Test
    public void uncaughtExceptionIsSavedUploadedAndRetriedAtTheNextInit() throws Exception {
        MockWebServer server = new MockWebServer();
        final LinkedBlockingQueue<String> crashes = new LinkedBlockingQueue<>();
        final LinkedBlockingQueue<String> appIds = new LinkedBlockingQueue<>();
        final AtomicInteger answers = new AtomicInteger();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Every other path gets 404, the init included, so init never succeeds in this
                // test.
                if (!"/android/crash".equals(request.getPath())) {
                    return new MockResponse().setResponseCode(404);
                }
                // image loads left running by earlier tests may crash on their own threads meanwhile
                String report;
                try {
                    report = decode(request.getBody().readUtf8());
                } catch (Exception e) {
                    // A body that doesn't decode is refused with 400 rather than breaking the
                    // dispatcher.
                    return new MockResponse().setResponseCode(400);
                }
                if (!report.contains("IllegalStateException: boom")) {
                    // Reports of other crashes are acknowledged but not counted.
                    return new MockResponse().setResponseCode(200);
                }
                crashes.add(report);
                appIds.add(String.valueOf(request.getHeader("Sgm-App-Id")));
                // Only the first matching report gets 500, so its file must stay for the retry;
                // later reports get 200.
                return new MockResponse().setResponseCode(answers.getAndIncrement() == 0 ? 500 : 200);
            }
        });
        server.start();
        AtomicReference<Throwable> chained = new AtomicReference<>();
        Thread test = Thread.currentThread();
        // Installed before APM.init, so the exception APM handles is expected to reach it
        // afterwards. It keeps only exceptions from the test thread, since other threads may crash
        // in the meantime.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> {
            if (t == test) chained.set(e);
        });
        CommonConfig common = new CommonConfig().setUuid("dev-1").setAppID("app-1").setHostUrl(ApmTest.host(server)).setInitPassKey(ApmTest.KEY);
        APM.init(RuntimeEnvironment.getApplication(), common, new MonitorConfig(), new CrashConfig());

        IllegalStateException crash = new IllegalStateException("boom");
        // APM's handler is called directly instead of throwing, so the test thread survives, and
        // the same exception must then reach the handler set above.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
        assertSame(crash, chained.get());
        String report = crashes.poll(5, TimeUnit.SECONDS);
        assertNotNull(report);
        assertEquals("app-1", appIds.poll(5, TimeUnit.SECONDS));
        assertTrue(report, report.contains("\"cty\":0"));
        File dir = new File(APM.getCrashConfig().getLogDir());
        // The 500 answer left the report in the crash log directory.
        ApmTest.await(() -> dir.list().length >= 1);

        // A second init sends the saved report again, and its 200 answer lets the directory empty.
        APM.init(RuntimeEnvironment.getApplication(), common, new MonitorConfig(), new CrashConfig());
        assertNotNull(crashes.poll(5, TimeUnit.SECONDS));
        ApmTest.await(() -> dir.list().length == 0);
        server.shutdown();
    }

    @Test
    public void crashTestScreenTriggersItsCases() {
        CrashMainActivity activity = Robolectric.buildActivity(CrashMainActivity.class).setup().get();
        // The process button starts CrashTestService with type java instead of crashing in place.
        activity.findViewById(R.id.sgm_test_java_process).performClick();
        Intent service = Shadows.shadowOf(activity).getNextStartedService();
        assertEquals(CrashTestService.class.getName(), service.getComponent().getClassName());
        assertEquals("java", service.getStringExtra("type"));

        View main = activity.findViewById(R.id.sgm_test_java_main);
        // The main button throws on the test thread. The click may wrap the exception, so the
        // chain is walked to its root cause before the message is checked.
        try {
            main.performClick();
        } catch (IllegalStateException e) {
            Throwable cause = e;
            while (cause.getCause() != null) {
                cause = cause.getCause();
            }
            assertEquals("test java exception", cause.getMessage());
            return;
        }
        // Reaching this line means the click didn't throw.
        throw new AssertionError("no crash");
    }

    @Test
    public void crashSummaryPicksTheConfiguredFrameAndTombstonesAreParsed() throws Exception {
        // The filter is a regex that matches the literal package prefix ixvato.rcode, and the
        // summary picks the first frame that matches it.
        APM.init(RuntimeEnvironment.getApplication(), new CommonConfig(), new MonitorConfig(), new CrashConfig().setCrashFilters("ixvato\\.rcode"));
        Throwable crash = new RuntimeException("outer", new IllegalArgumentException("inner"));
        // The first frame is java.util.List.get and the second is ixvato.rcode.Foo.bar, so
        // crashLine skips frame one and takes Foo.java:3. crashType comes from the innermost
        // cause, not from the outer RuntimeException.
        crash.setStackTrace(new StackTraceElement[]{new StackTraceElement("java.util.List", "get", "List.java", 1),
                new StackTraceElement("ixvato.rcode.Foo", "bar", "Foo.java", 3)});
        com.jd.jrapp.library.sgm.crash.entity.CrashInfo info = com.jd.jrapp.library.sgm.crash.entity.CrashInfo.generateJavaCrashInfo(Thread.currentThread(), crash);
        assertEquals("at ixvato.rcode.Foo.bar(Foo.java:3)", info.crashLine);
        assertEquals("ixvato.rcode.Foo", info.moduleName);
        assertEquals("java.lang.IllegalArgumentException: inner", info.crashType);
        assertTrue(info.fileName.startsWith(JDDCrash.JAVA_CRASH_MARK));

        File tombstone = File.createTempFile("tombstone", ".txt");
        // The tombstone gives the pid and tid, the process name between >>> and <<<, the signal
        // line with its fault addr, and a backtrace that ends at a blank line.
        java.nio.file.Files.write(tombstone.toPath(), ("Crash time: 2026-01-01\npid: 12, tid: 34, name: worker  >>> com.jd.jdlogistic <<<\n"
                + "signal 11 (SIGSEGV), code 1 (SEGV_MAPERR), fault addr 0x0\nbacktrace:\n    #00 pc 0001 /data/app/lib/libfoo.so\n\n").getBytes("UTF-8"));
        java.util.Map<String, String> fields = com.jd.jrapp.library.sgm.crash.parser.TombstoneParser.parse(tombstone.getPath(), null);
        assertEquals("12", fields.get("pid"));
        assertEquals("com.jd.jdlogistic", fields.get("pname"));
        assertEquals("0x0", fields.get("fault addr"));
        assertEquals("2026-01-01", fields.get("Crash time"));
        // The native summary's module is the file name at the end of the backtrace frame's path.
        assertEquals("libfoo.so", com.jd.jrapp.library.sgm.crash.entity.CrashInfo.generateNativeCrashInfo(fields.get("backtrace")).moduleName);
        // A tombstone path that doesn't exist parses to null rather than throwing.
        assertEquals(null, com.jd.jrapp.library.sgm.crash.parser.TombstoneParser.parse(tombstone.getPath() + ".missing", null));
    }
}
