/*
 * Runnable switch for the connection thread: true ends any retry wait so it tries at once, and
 * false closes the current connection.
 */
package push.client.conn.core;

/**
 * Lets the connection connect now, or closes it.
 */
public class EnableConnectTask implements Runnable {

    private final boolean enable;

    public EnableConnectTask(boolean enable) {
        this.enable = enable;
    }

    @Override
    public void run() {
        if (enable) {
            ConnectionManager.Holder.INSTANCE.wakeUp();
        } else {
            ConnectionManager.Holder.INSTANCE.close();
        }
    }
}
