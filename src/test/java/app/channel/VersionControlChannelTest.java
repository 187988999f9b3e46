/*
 * Tests the version control channel against a MockWebServer that the upgrade library's init points
 * at. Five answers are queued and used in call order: two plain checks, then a limited pop, a
 * second limited pop and an unlimited pop. A check is true when the server's versionCode is above
 * the app's, as 200 is, and false for 161. The limited pop shows its dialog once per version, so a
 * second limited pop for version 200 shows nothing, while the unlimited pop shows it again.
 */
package app.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import com.jd.jdlogistic.DartSide;
import com.jd.jdlogistic.MainActivity;
import com.weltetia.sdk.jdupgrade.JDUpgrade;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class VersionControlChannelTest {
    private static final String CHANNEL = "jd.logistic.versionControl";
    /**
     * Version code 200 counts as newer than the app; the second queued answer's 161 does not.
     */
    private static final String V2 = "{\"versionCode\":200,\"versionName\":\"2.0.0\",\"description\":\"new\",\"downloadUrl\":\"https://example.com/app.apk\"}";
    private final MockWebServer server = new MockWebServer();

    @After
    public void stop() throws Exception {
        server.shutdown();
    }

    /**
     * Waits for the check's request, then for its answer on the main looper.
     */
    private void awaitCheck() throws Exception {
        server.takeRequest(5, TimeUnit.SECONDS);
        // Polls at most 100 times with a 10 ms sleep, about one second in all. Each round idles
        // the main looper so the answer posted there can run, and the loop stops as soon as a
        // dialog appears.
        for (int i = 0; i < 100 && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void comparesTheServersVersionAndPopsTheLimitedDialogOncePerVersion() throws Exception {
        server.enqueue(new MockResponse().setBody(V2));
        server.enqueue(new MockResponse().setBody("{\"versionCode\":161}"));
        server.enqueue(new MockResponse().setBody(V2));
        server.enqueue(new MockResponse().setBody(V2));
        server.enqueue(new MockResponse().setBody(V2));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // the upgrade server's setting, pointed at this test's server
        JDUpgrade.init(RuntimeEnvironment.getApplication(), server.url("/upgrade").toString());

        assertEquals(true, DartSide.call(activity, CHANNEL, "checkIsHasNewVersion", null));
        assertEquals(false, DartSide.call(activity, CHANNEL, "checkIsHasNewVersion", null));

        assertNull(DartSide.call(activity, CHANNEL, "limitedCheckAndPop", null));
        awaitCheck();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.dismiss();
        // Clearing the latest-dialog record means a null after the next call proves that call
        // opened no dialog.
        ShadowAlertDialog.reset();
        DartSide.call(activity, CHANNEL, "limitedCheckAndPop", null);
        awaitCheck();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        DartSide.call(activity, CHANNEL, "unlimitedCheckAndPop", null);
        awaitCheck();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void anAnswerThatIsNotJsonIsNoNewVersion() {
        // An HTML body and an empty body both fail to parse as JSON, and each check answers false
        // instead of throwing.
        server.enqueue(new MockResponse().setBody("<html>busy</html>"));
        server.enqueue(new MockResponse().setBody(""));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        JDUpgrade.init(RuntimeEnvironment.getApplication(), server.url("/upgrade").toString());

        assertEquals(false, DartSide.call(activity, CHANNEL, "checkIsHasNewVersion", null));
        assertEquals(false, DartSide.call(activity, CHANNEL, "checkIsHasNewVersion", null));
    }
}
