/*
 * Lazily creates one Handler bound to the shared request thread's looper and posts requests to it.
 * Dispatched requests therefore run one at a time, in posting order, on that thread.
 */
package dalrarix.request;

import android.os.Handler;

public class DispatchHandler extends Handler {

    private DispatchHandler() {
        super(RequestThread.getInstance().getLooper());
    }

    public static DispatchHandler getInstance() {
        return DispatchHandlerHolder.INSTANCE;
    }

    public static final class DispatchHandlerHolder {
        public static final DispatchHandler INSTANCE = new DispatchHandler();

        private DispatchHandlerHolder() {}
    }

    public void dispatch(HttpRequest request) {
        this.post(request);
    }
}
