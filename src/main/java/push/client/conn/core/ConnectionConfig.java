/*
 * Settings object owned by one MessageSender. Set heartbeatInterval, then call apply, which
 * restarts that sender's heartbeat with the value.
 */
package push.client.conn.core;

/**
 * The settings of one connection; apply puts them into force.
 */
public class ConnectionConfig {

    /** seconds between heartbeats; 0 sends none */
    public int heartbeatInterval;

    private final MessageSender sender;

    ConnectionConfig(MessageSender sender) {
        this.sender = sender;
    }

    public void apply() {
        sender.startHeartbeat(heartbeatInterval);
    }
}
