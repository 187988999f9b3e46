/*
 * A single HandlerThread, started when the holder class first creates it. Its looper backs
 * DispatchHandler, so dispatched requests run serially off the caller's thread.
 */
package dalrarix.request;

import android.os.HandlerThread;

public class RequestThread extends HandlerThread{

    private RequestThread() {
        super("light-http-request-Thread");
        this.start();
    }

    public static RequestThread getInstance() {
        return RequestThreadHolder.INSTANCE;
    }

    public static final class RequestThreadHolder {
        public static final RequestThread INSTANCE = new RequestThread();

        private RequestThreadHolder() {}
    }
}
