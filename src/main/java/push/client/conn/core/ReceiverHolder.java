/*
 * One receiver instance, created at class load and shared by every user of this field.
 */
package push.client.conn.core;

import com.weltetia.jdpush_new.connect.MsgCenterReceiver;

/**
 * The one receiver that the push service registers.
 */
public class ReceiverHolder {

    public static final MsgCenterReceiver receiver = new MsgCenterReceiver();
}
