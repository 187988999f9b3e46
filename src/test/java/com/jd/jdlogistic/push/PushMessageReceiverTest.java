/*
 * Runs a push message from app start to notification tap against a local PushServer, whose host
 * and port reach the app through system properties. initAppOperations over the common channel
 * starts JDSPushService, which the test creates itself; it then points the process-wide
 * ConnectionManager at this application and waits for the push thread's queue to drain. After that
 * it expects a login and sends a push. The push must show a notification whose tap starts
 * MainActivity with the raw message in the "msg" extra.
 */
package com.jd.jdlogistic.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.jd.jdlogistic.DartSide;
import com.jd.jdlogistic.MainActivity;
import com.jd.push.common.util.SingleThreadPool;
import com.jd.push.server.PushServer;
import com.weltetia.jdpush_new.JDSPushService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import push.client.conn.core.ConnectionManager;

@RunWith(RobolectricTestRunner.class)
public class PushMessageReceiverTest {

    private PushServer server;

    @Before
    public void setUp() throws Exception {
        // A new server per test, closed in tearDown.
        server = new PushServer();
        // Set before MainActivity starts, because the connection is opened after
        // initAppOperations.
        System.setProperty("jdlogistic.push.host", server.getHost());
        System.setProperty("jdlogistic.push.port", String.valueOf(server.getPort()));
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty("jdlogistic.push.host");
        System.clearProperty("jdlogistic.push.port");
        server.close();
    }

    @Test
    public void aPushedMessageFromTheStartShowsANotificationWhoseTapOpensMainActivity() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The answer is not checked; the call only makes sure initAppOperations has run before the
        // service is looked for.
        DartSide.call(activity, "jd.logistic.commonChannel", "initAppOperations", null);
        // the system creates the started service; the connection thread is one per process, so one
        // that an earlier test started is handed this application and woken once the reconnects
        // queued by earlier tests have run
        Robolectric.buildService(JDSPushService.class, shadowOf(app).getNextStartedService()).create();
        ConnectionManager manager = ConnectionManager.Holder.INSTANCE;
        manager.context = app;
        // The latch task runs only after every task already queued on the single push thread, so a
        // successful await within 5 s shows those have finished.
        CountDownLatch queued = new CountDownLatch(1);
        SingleThreadPool.getInstance().execute(queued::countDown);
        assertTrue(queued.await(5, TimeUnit.SECONDS));
        manager.wakeUp();
        // The first command the server receives after the wake-up has to be a login.
        assertEquals(ConnectionManager.CMD_LOGIN, server.take(5).getCommand());

        // The title and payload of the message become the notification's title and text.
        String msg = "{\"msgId\":\"m1\",\"title\":\"Parcel\",\"payload\":\"Out for delivery\",\"packageName\":\""
                + app.getPackageName() + "\"}";
        server.send(ConnectionManager.CMD_PUSH, msg);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(notifications).getAllNotifications();
        // Up to 100 rounds of 50 ms for the push thread's work to post the notification.
        for (int i = 0; i < 100 && shown.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            shown = shadowOf(notifications).getAllNotifications();
        }
        Notification notification = shown.get(0);
        assertEquals("Parcel", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Out for delivery", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // Sending the content intent is recorded as an activity start on the application, and it
        // carries the unchanged message JSON.
        notification.contentIntent.send();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(msg, opened.getStringExtra("msg"));
    }
}
