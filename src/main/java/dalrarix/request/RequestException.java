/*
 * An IOException subtype that marks request failures, such as a failed connection in fetch, with
 * the usual four constructor forms.
 */
package dalrarix.request;

import java.io.IOException;

public class RequestException extends IOException {
    public RequestException() {
        super();
    }

    public RequestException(String msg) {
        super(msg);
    }

    public RequestException(String msg,Throwable throwable) {
        super(msg,throwable);
    }

    public RequestException(Throwable throwable) {
        super(throwable);
    }
}
