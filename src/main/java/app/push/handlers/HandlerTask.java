/*
 * Wraps one handler call on one message as a Runnable for the dispatcher's executor. Any Throwable
 * from the handler is logged instead of escaping the task.
 */
package app.push.handlers;

import com.jd.push.common.util.PushLog;
import com.weltetia.jdpush_new.entity.MessagePage;

import app.push.api.MessageHandler;

public class HandlerTask implements Runnable {

    public final MessageHandler handler;
    public final MessagePage page;

    public HandlerTask(MessageDispatcher messageDispatcher,
                       MessageHandler handler, MessagePage message) {
        this.handler = handler;
        this.page = message;
    }

    @Override
    public void run() {
        try {
            handler.handle(page);
        } catch (Throwable e) {
            PushLog.e(e);
        }
    }
}
