/*
 * Runs a single background thread that keeps one socket to the push server. Each pass reads the
 * push config, connects, sends a login frame and reads frames into a dispatcher until an exception
 * ends it. The pass then closes and waits. close and wakeUp are called from other threads;
 * together they force an immediate reconnect. The socket and sender are shared under the object's
 * monitor, while the retry wait uses lock and the wake flag.
 */
package push.client.conn.core;

import android.content.Context;
import android.text.TextUtils;

import com.jd.push.JDPushConfig;
import com.jd.push.JDPushManager;
import com.jd.push.common.util.CommonUtil;
import com.jd.push.common.util.NetWorkUtil;
import com.jd.push.common.util.PushLog;
import com.jd.push.common.util.PushSPUtil;
import com.weltetia.jdpush_new.entity.MessagePage;

import app.push.handlers.ConnectResultHandler;
import app.push.handlers.MessageDispatcher;
import app.push.handlers.PushMessageHandler;
import app.push.handlers.StationMsgHandler;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * The long-connection thread: connects to the configured host and port, logs in, and hands each
 * frame it reads to a MessageDispatcher. When the connection ends it waits, until woken or for
 * RETRY_MILLIS, and connects again.
 */
public class ConnectionManager extends Thread {

    public static final short CMD_HEARTBEAT = 2000;
    public static final short CMD_LOGIN = 2001;
    public static final short CMD_LOGIN_RESULT = 2002;
    public static final short CMD_PUSH = 2003;
    public static final short CMD_STATION_MSG = 2122;
    /**
     * The retry wait is 60 000 ms, one minute; the connect timeout is 10 000 ms.
     */
    public static final long RETRY_MILLIS = 60_000;
    public static final int CONNECT_TIMEOUT = 10_000;

    /**
     * The instance is built when Holder is first touched; the constructor does not start the
     * thread.
     */
    public static class Holder {
        public static final ConnectionManager INSTANCE = new ConnectionManager();
    }

    public boolean started;
    public Context context;
    public final Object lock = new Object();
    /**
     * Replaced by each new connection; close stops whichever sender is current.
     */
    public volatile MessageSender sender;
    /** 0 connected, 1 connecting, -1 closed */
    public volatile int state = -1;

    private Socket socket;
    /**
     * Set by wakeUp, so a wake that arrives while connected or connecting is not lost: the next
     * wait is skipped.
     */
    private boolean wake;

    private ConnectionManager() {
        super("jd-push-connection");
        // Daemon, so this thread does not keep the JVM from exiting.
        setDaemon(true);
    }

    @Override
    public void run() {
        while (true) {
            try {
                // connect either returns at once (when disabled or without a host) or ends by an
                // exception, so every pass goes on to close and the wait.
                connect();
            } catch (Exception e) {
                PushLog.e("connection ended: " + e);
            }
            close();
            synchronized (lock) {
                try {
                    // With wake set the wait is skipped, so close followed by wakeUp reconnects
                    // without the minute's delay.
                    if (!wake) {
                        lock.wait(RETRY_MILLIS);
                    }
                } catch (InterruptedException e) {
                    // An interrupt is the only way the thread ends.
                    return;
                }
                // Cleared under the lock, so a later wakeUp counts for the next pass only.
                wake = false;
            }
        }
    }

    private void connect() throws IOException {
        JDPushConfig config = JDPushManager.getConfig();
        // When disabled or without a host nothing connects; the thread then retries every minute,
        // or sooner on wakeUp.
        if (!config.connectEnabled || TextUtils.isEmpty(config.host)) {
            return;
        }
        Socket s = new Socket();
        // Published under the monitor that close holds, so a close from another thread can close
        // this socket while connect is still blocking.
        synchronized (this) {
            socket = s;
            state = 1;
        }
        // Blocks for up to ten seconds; a timeout throws out of connect and into the retry path.
        s.connect(new InetSocketAddress(config.host, config.port), CONNECT_TIMEOUT);
        MessageSender out = new MessageSender(s.getOutputStream());
        // sender is published before the login so close can stop it, and the handlers reply on the
        // same instance.
        sender = out;

        MessageDispatcher dispatcher = new MessageDispatcher();
        PushMessageHandler pushHandler = new PushMessageHandler(context, out);
        dispatcher.handlers.put(CMD_LOGIN_RESULT, new ConnectResultHandler(context, out));
        dispatcher.handlers.put(CMD_PUSH, pushHandler);
        // Two more command codes go to the same push handler.
        dispatcher.handlers.put((short) 2005, pushHandler);
        dispatcher.handlers.put((short) 2007, pushHandler);
        dispatcher.handlers.put(CMD_STATION_MSG, new StationMsgHandler(context, out));

        // The login is written before any read; its result comes back through the dispatcher.
        out.send(createLogin());
        DataInputStream in = new DataInputStream(new BufferedInputStream(s.getInputStream()));
        // Only an exception leaves this loop, for example when close shuts the socket under a
        // blocked read.
        while (true) {
            dispatcher.handle(MessagePage.read(in));
        }
    }

    private MessagePage createLogin() {
        MessagePage page = new MessagePage();
        page.setCommand(CMD_LOGIN);
        try {
            JSONObject body = new JSONObject();
            body.put("dt", CommonUtil.getJdChannelDt(context));
            // A pin not yet stored is sent as an empty string.
            body.put("pin", PushSPUtil.getSP(context).getString("pin", ""));
            body.put("packageName", context.getPackageName());
            body.put("networkType", NetWorkUtil.getNetworkTypeS(context));
            page.setMsgBody(body.toString());
        } catch (JSONException e) {
            PushLog.e(e);
        }
        return page;
    }

    /**
     * Ends the current connection, if any; the thread then waits before connecting again.
     */
    public synchronized void close() {
        // Synchronized with the publishing in connect, so the socket seen here is the current one.
        state = -1;
        if (sender != null) {
            // Stopping the sender ends its heartbeat and turns later send calls into no-ops. The
            // field keeps the stopped sender until the next connect replaces it.
            sender.stop();
        }
        if (socket != null) {
            try {
                // Closing the socket makes a blocked connect or read throw in the connection
                // thread, which then runs close again and waits.
                socket.close();
            } catch (IOException e) {
                PushLog.e(e);
            }
            socket = null;
        }
    }

    /**
     * Ends the wait at once.
     */
    public void wakeUp() {
        // notify wakes the thread if it is waiting; if it is not, the flag alone makes it skip its
        // next wait.
        synchronized (lock) {
            wake = true;
            lock.notify();
        }
    }
}
