/*
 * Routes each incoming message to the handler registered under its command number. Handlers run on
 * a single background thread, so they run one at a time in submission order.
 */
package app.push.handlers;

import com.jd.push.common.util.PushLog;
import com.weltetia.jdpush_new.entity.MessagePage;

import app.push.api.MessageHandler;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MessageDispatcher implements MessageHandler {

    public final HashMap<Short, MessageHandler<MessagePage>> handlers = new HashMap<>();

    /**
     * Static, so every dispatcher instance shares the same single worker thread and queue.
     */
    public static final ExecutorService executor = Executors.newSingleThreadExecutor();

    @Override
    public void handle(Object msg) {
        MessagePage message = (MessagePage) msg;
        PushLog.e("<--- " + message.toString());

        short command = message.getCommand();
        // The short command is boxed to Short for the lookup, matching the map's key type.
        MessageHandler<MessagePage> handler = handlers.get(command);

        if (handler != null) {
            executor.execute(new HandlerTask(this, handler, message));
        } else {
            PushLog.e("no handler for msg :" + message);
        }
    }
}
