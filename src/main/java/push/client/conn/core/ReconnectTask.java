/*
 * Close ends the current connection and the wake skips the retry wait, so the thread reconnects at
 * once with freshly read config.
 */
package push.client.conn.core;

/**
 * Closes the connection and connects again at once, to the address now configured.
 */
public class ReconnectTask implements Runnable {

    @Override
    public void run() {
        ConnectionManager.Holder.INSTANCE.close();
        ConnectionManager.Holder.INSTANCE.wakeUp();
    }
}
