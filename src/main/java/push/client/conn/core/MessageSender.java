/*
 * Owns the buffered output stream of one connection. send writes frames under the object's
 * monitor, so heartbeat pings and replies do not interleave, and stop turns every later send into
 * a no-op. The heartbeat runs on its own scheduler thread, restarted by config.apply.
 */
package push.client.conn.core;

import com.jd.push.common.util.PushLog;
import com.weltetia.jdpush_new.entity.MessagePage;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Writes frames to the long connection, and the heartbeat that its config sets.
 */
public class MessageSender {

    public final ConnectionConfig config = new ConnectionConfig(this);
    public boolean stopped;

    private final DataOutputStream out;
    private ScheduledExecutorService heartbeat;

    public MessageSender(OutputStream out) {
        this.out = new DataOutputStream(new BufferedOutputStream(out));
    }

    public synchronized void send(MessagePage page) {
        if (stopped) {
            return;
        }
        PushLog.e("---> " + page);
        try {
            page.write(out);
        } catch (IOException e) {
            PushLog.e(e);
            // A failed write stops the sender, so the heartbeat ends and later frames are dropped
            // rather than retried.
            stop();
        }
    }

    synchronized void startHeartbeat(int seconds) {
        if (heartbeat != null) {
            // Any previous heartbeat is cancelled first, so apply can be called again to change
            // the interval or switch it off.
            heartbeat.shutdownNow();
            heartbeat = null;
        }
        if (stopped || seconds <= 0) {
            return;
        }
        final MessagePage ping = new MessagePage();
        ping.setCommand(ConnectionManager.CMD_HEARTBEAT);
        heartbeat = Executors.newSingleThreadScheduledExecutor();
        // The first ping goes after one interval: with 30 the pings fall at 30 s, 60 s and 90 s.
        // The same ping frame is sent each time.
        heartbeat.scheduleAtFixedRate(() -> send(ping), seconds, seconds, TimeUnit.SECONDS);
    }

    public synchronized void stop() {
        stopped = true;
        // The scheduler is shut down but not cleared. A later startHeartbeat shuts it again, then
        // starts none because stopped is set.
        if (heartbeat != null) {
            heartbeat.shutdownNow();
        }
    }
}
