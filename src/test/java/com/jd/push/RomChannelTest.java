/*
 * Checks how the push SDK picks between its two vendor channels, keeps only one token, forwards
 * tokens and notification clicks to the app as broadcasts, and sets launcher badges. Anything the
 * SDK hands to SingleThreadPool is drained by flushPool before a stored token is read.
 * tokenSentToApp scans the app's recorded broadcasts for the token message of one channel. The
 * chosen channel depends on which package is installed on the shadow package manager. The badge
 * test registers Launcher under an authority so that the SDK's provider calls land in its list.
 */
package com.jd.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import com.jd.jdlogistic.DartSide;
import com.jd.jdlogistic.MainActivity;
import com.jd.push.common.util.PushSPUtil;
import com.jd.push.common.util.SingleThreadPool;
import com.jd.push.emui.v2.HmsChannel;
import com.jd.push.emui.v2.HuaWeiService;
import com.jd.push.emui.v2.MyBridgeActivity;
import com.jd.push.honor.HonorBridgeActivity;
import com.jd.push.honor.HonorChannel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class RomChannelTest {

    private Application app;

    /** Plays the phone's launcher, which takes badge counts. */
    public static class Launcher extends ContentProvider {
        /**
         * Extras of every change_badge call, in arrival order. The badge test reads index 0 for
         * the set and index 1 for the clear.
         */
        final List<Bundle> badges = new ArrayList<>();

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            // Other method names are ignored, and null is returned either way, so the caller never
            // gets a reply bundle.
            if ("change_badge".equals(method)) {
                badges.add(extras);
            }
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return "vnd.android.cursor.dir/badge";
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String s, String[] a) {
            return 0;
        }
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    /** Waits for the SDK's thread, and for the task that its running task queued. */
    private static void flushPool() throws InterruptedException {
        // With a single worker thread, a latch counted down means every task queued earlier has
        // finished. The second round also covers work those tasks queued in turn. A wait that
        // passes 5 s fails the test.
        for (int i = 0; i < 2; i++) {
            CountDownLatch done = new CountDownLatch(1);
            SingleThreadPool.getInstance().execute(done::countDown);
            assertTrue(done.await(5, TimeUnit.SECONDS));
        }
    }

    private Intent tokenSentToApp(int channel) {
        Intent found = null;
        // Scanning runs to the end, so the latest match wins. It returns null when no broadcast
        // has msgType 5 with this channel, and callers then fail on getStringExtra.
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (intent.getIntExtra("msgType", -1) == 5 && intent.getIntExtra("channel", -1) == channel) {
                found = intent;
            }
        }
        return found;
    }

    @Test
    public void newHuaweiTokenIsRegisteredAndReplacesTheHonorToken() throws Exception {
        // The token is seeded under 12 so the test can see it erased. Storing the new token under
        // 3 must leave 12 as the empty string.
        PushSPUtil.saveToken(app, 12, "honor-old");
        HuaWeiService service = Robolectric.buildService(HuaWeiService.class).create().get();
        // onNewToken hands its work to the pool, so flushPool has to run before preferences are
        // read.
        service.onNewToken("hms-new", new Bundle());
        flushPool();
        assertEquals("hms-new", PushSPUtil.getToken(app, 3));
        assertEquals("", PushSPUtil.getToken(app, 12));
        assertEquals("hms-new", tokenSentToApp(3).getStringExtra("msg"));
    }

    @Test
    public void startPicksHonorOnAnHonorPhoneAndItsTokenReplacesTheHuaweiToken() throws Exception {
        PackageInfo agent = new PackageInfo();
        // Installing this package alone decides the channel. With it present, init stores a token
        // under 12 and clears the one seeded under 3.
        agent.packageName = "com.hihonor.android.pushagent";
        shadowOf(app.getPackageManager()).installPackage(agent);
        PushSPUtil.saveToken(app, 3, "hms-old");

        JDPushManager.init(app, "dt-1");
        flushPool();
        String token = PushSPUtil.getToken(app, 12);
        assertFalse(token.isEmpty());
        assertEquals("", PushSPUtil.getToken(app, 3));
        assertEquals(token, tokenSentToApp(12).getStringExtra("msg"));
    }

    @Test
    public void startWithHmsInstalledGetsAHuaweiTokenForTheAppIdSetting() throws Exception {
        PackageInfo hms = new PackageInfo();
        hms.packageName = "com.huawei.hwid";
        shadowOf(app.getPackageManager()).installPackage(hms);

        // Here the start comes from DartSide.call on a real MainActivity, with the channel name,
        // method initAppOperations and null arguments, instead of from JDPushManager.init.
        DartSide.call(Robolectric.buildActivity(MainActivity.class).setup().get(),
                "jd.logistic.commonChannel", "initAppOperations", null);
        flushPool();
        String token = PushSPUtil.getToken(app, 3);
        assertFalse(token.isEmpty());
        assertEquals(token, tokenSentToApp(3).getStringExtra("msg"));
    }

    @Test
    public void notificationClicksReachTheAppThroughBothBridgesAndOpenMainActivity() {
        // Both bridges must behave the same way. Each finishes in onCreate and broadcasts the
        // click as msgType 4 with msg unchanged. After the looper runs, each has started
        // MainActivity with the same msg.
        for (Class<? extends Activity> bridge : List.of(MyBridgeActivity.class, HonorBridgeActivity.class)) {
            Intent click = new Intent(app, bridge).putExtra("msg", "{\"id\":\"" + bridge.getSimpleName() + "\"}");
            Activity activity = Robolectric.buildActivity(bridge, click).create().get();
            assertTrue(activity.isFinishing());
            List<Intent> sent = shadowOf(app).getBroadcastIntents();
            // The last entry is used because the recorded list keeps growing; on the second round
            // the first bridge's broadcast is still in it.
            Intent last = sent.get(sent.size() - 1);
            assertEquals(4, last.getIntExtra("msgType", -1));
            assertEquals(click.getStringExtra("msg"), last.getStringExtra("msg"));
            // The looper is idled before reading, so a start posted to the main looper is
            // included. getNextStartedActivity consumes the entry, so the second round reads its
            // own start.
            shadowOf(Looper.getMainLooper()).idle();
            Intent opened = shadowOf(app).getNextStartedActivity();
            assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
            assertEquals(click.getStringExtra("msg"), opened.getStringExtra("msg"));
        }
    }

    @Test
    public void badgeIsSetAndClearedOnTheLauncherThatAnswers() {
        // Only this authority is registered, yet both HmsChannel.setBadgeNum and
        // HonorChannel.clearBadge must reach it, for two calls in total.
        Launcher launcher = Robolectric.buildContentProvider(Launcher.class)
                .create("com.hihonor.android.launcher.settings").get();
        new HmsChannel().setBadgeNum(app, 5);
        new HonorChannel().clearBadge(app);
        assertEquals(2, launcher.badges.size());
        assertEquals(5, launcher.badges.get(0).getInt("badgenumber"));
        assertEquals("com.jd.jdlogistic.MainActivity", launcher.badges.get(0).getString("class"));
        // Clearing arrives as another change_badge call with badgenumber 0, not as a separate
        // method.
        assertEquals(0, launcher.badges.get(1).getInt("badgenumber"));
    }
}
