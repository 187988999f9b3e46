/*
 * Runs the push client's connection thread against a local PushServer and checks login, heartbeat,
 * message replies and broadcasts to the app. The thread and its ConnectionManager live per
 * process. setUp rebinds the manager to this test's application, drains the SDK pool and waits for
 * the thread to idle. Only then does it send an address through the message-center receiver, so
 * that address starts exactly one login. Tests talk as the server with send and read the client's
 * frames with take, skipping extra logins. What reached the app is found by scanning the recorded
 * broadcasts.
 */
package com.weltetia.jdpush_new;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;

import com.jd.push.JDPushManager;
import com.jd.push.common.util.SingleThreadPool;
import com.jd.push.server.PushServer;
import com.weltetia.jdpush_new.entity.MessagePage;
import com.weltetia.sdk.baseinfo.BaseInfo;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import push.client.conn.core.ConnectionManager;

@RunWith(RobolectricTestRunner.class)
public class PushConnectionTest {

    /**
     * The singleton instance. Its state, sender and context fields are read or written directly by
     * the tests.
     */
    private final ConnectionManager manager = ConnectionManager.Holder.INSTANCE;
    private Application app;
    private PushServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        BaseInfo.init(app);
        server = new PushServer();
        JDPushManager.init(app, "dt-1");
        Robolectric.buildService(JDSPushService.class).create();
        // the connection thread is one per process and outlives a test's application
        manager.context = app;
        // reconnects queued before (by this start or by earlier tests) run before the test's own
        CountDownLatch queued = new CountDownLatch(1);
        SingleThreadPool.getInstance().execute(queued::countDown);
        // If the drain takes longer than 5 s, setUp fails.
        assertTrue(queued.await(5, TimeUnit.SECONDS));
        // and the thread waits, so the address below starts exactly one connection
        await(() -> manager.getState() == Thread.State.TIMED_WAITING);
        pointAt(server);
    }

    @After
    public void tearDown() throws Exception {
        // Only the server is closed here; the manager and its thread carry over to the next test.
        server.close();
    }

    private void sendToReceiver(int action, Bundle bundle) {
        // The action name is built from the package name, and delivery is limited to this package.
        // ACTION_INT selects the command and mBundle carries its arguments: 3 with host and port,
        // and 2 with an enable flag in the last test.
        Intent intent = new Intent(app.getPackageName() + ".JDPushMsgCenterReceiver")
                .setPackage(app.getPackageName()).putExtra("ACTION_INT", action).putExtra("mBundle", bundle);
        app.sendBroadcast(intent);
        // Idling the main looper delivers the broadcast to the receiver before the caller goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void pointAt(PushServer target) throws Exception {
        Bundle address = new Bundle();
        address.putString("host", target.getHost());
        address.putInt("port", target.getPort());
        sendToReceiver(3, address);
        // The new address must produce a login on the target within the wait of take.
        assertLogin(target);
    }

    private static void assertLogin(PushServer target) throws Exception {
        MessagePage login = target.take(5);
        assertEquals(ConnectionManager.CMD_LOGIN, login.getCommand());
        // The login body carries the dt value that setUp passed to JDPushManager.init.
        assertEquals("dt-1", new JSONObject(login.getMsgBody()).getString("dt"));
    }

    /** The next message the client sends; a pending reconnect may send another login first. */
    private MessagePage nextAfterLogins() throws Exception {
        MessagePage page = server.take(5);
        // Each take waits up to 5 s, so a client that sends only logins fails here rather than
        // looping forever.
        while (page.getCommand() == ConnectionManager.CMD_LOGIN) {
            page = server.take(5);
        }
        return page;
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 100 times at 50 ms, about 5 s in all. It then asserts once more, so a
        // condition that never holds fails with its final value.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** The last broadcast to the app of this message type, or null. */
    private Intent sentToApp(int msgType) {
        Intent found = null;
        // Scanning runs to the end, so the latest match wins.
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (intent.getIntExtra("msgType", -1) == msgType) {
                found = intent;
            }
        }
        return found;
    }

    @Test
    public void serviceConnectsAndTheConnectResultSetsTheHeartbeatOrCloses() throws Exception {
        assertTrue(shadowOf(app).hasReceiverForIntent(new Intent(app.getPackageName() + ".JDPushMsgCenterReceiver")));

        // Login result code 0 with idleTime 2 starts heartbeats, so the next frame after any
        // logins is a heartbeat. manager.state is then 0, and the app receives msgType 14 with "1"
        // and msgType 99 with the dt.
        server.send(ConnectionManager.CMD_LOGIN_RESULT, "{\"code\":0,\"idleTime\":2}");
        assertEquals(ConnectionManager.CMD_HEARTBEAT, nextAfterLogins().getCommand());
        assertEquals(0, manager.state);
        assertEquals("1", sentToApp(14).getStringExtra("msg"));
        assertEquals("dt-1", sentToApp(99).getStringExtra("msg"));

        // A non-zero login result code takes the manager to state -1 and stops the sender.
        server.send(ConnectionManager.CMD_LOGIN_RESULT, "{\"code\":1}");
        await(() -> manager.state == -1 && manager.sender.stopped);
    }

    @Test
    public void pushAndStationMessagesAreBroadcastAndAnsweredAndUnknownCommandsDropped() throws Exception {
        String push = "{\"appid\":9,\"msgId\":\"m1\",\"echo\":\"e1\",\"packageName\":\"" + app.getPackageName() + "\"}";
        // 2999 goes out first and must be dropped. The first reply is 2008, the answer to 2007,
        // carrying its msgId and echo. The app's broadcast uses the appid 9 as msgType and keeps
        // the body unchanged.
        server.send((short) 2999, push);
        server.send((short) 2007, push);
        MessagePage reply = nextAfterLogins();
        assertEquals(2008, reply.getCommand());
        JSONObject body = new JSONObject(reply.getMsgBody());
        assertEquals("m1", body.getString("msgId"));
        assertEquals("e1", body.getString("echo"));
        assertEquals(push, sentToApp(9).getStringExtra("msg"));

        String station = "{\"appid\":9,\"msgSeq\":\"s1\",\"note\":\"" + app.getPackageName() + "\"}";
        // A station message is answered with 2123 carrying msgSeq, and reaches the app as msgType
        // 15.
        server.send(ConnectionManager.CMD_STATION_MSG, station);
        reply = nextAfterLogins();
        assertEquals(2123, reply.getCommand());
        assertEquals("s1", new JSONObject(reply.getMsgBody()).getString("msgSeq"));
        assertEquals(station, sentToApp(15).getStringExtra("msg"));
    }

    @Test
    public void pushForAnotherPackageIsAnsweredButNotBroadcast() throws Exception {
        // Answered with 2004 even though packageName names another app, and no broadcast of
        // msgType 11 follows.
        server.send(ConnectionManager.CMD_PUSH, "{\"msgId\":\"m2\",\"packageName\":\"other.app\"}");
        assertEquals(2004, nextAfterLogins().getCommand());
        assertEquals(null, sentToApp(11));
    }

    @Test
    public void receiverWakesOnConnectivityAndObeysEnableAndAddress() throws Exception {
        // Code 1 stops the connection. Waiting for the thread to idle then makes the connectivity
        // broadcast the thing that starts the next login.
        server.send(ConnectionManager.CMD_LOGIN_RESULT, "{\"code\":1}");
        await(() -> manager.getState() == Thread.State.TIMED_WAITING);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertLogin(server);

        Bundle enable = new Bundle();
        enable.putBoolean("enable", false);
        // enable false brings state to -1 with the thread idle, and enable true must log in again.
        sendToReceiver(2, enable);
        await(() -> manager.state == -1 && manager.getState() == Thread.State.TIMED_WAITING);
        enable.putBoolean("enable", true);
        sendToReceiver(2, enable);
        assertLogin(server);

        // try-with-resources closes the second server once its login is seen; the test's own
        // server is closed in tearDown.
        try (PushServer other = new PushServer()) {
            pointAt(other);
        }
    }
}
