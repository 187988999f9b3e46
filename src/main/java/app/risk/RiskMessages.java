/*
 * Shared message types for the identity API: the asynchronous callback interface, the codec
 * instance, and the conversion of a throwable into the error map sent back to Flutter.
 */
package app.risk;

import io.flutter.plugin.common.StandardMessageCodec;

import java.util.HashMap;
import java.util.Map;

public class RiskMessages {
    /**
     * Asynchronous error handling return type for API method returns.
     */
    public interface ResultCallback<T> {
        void success(T result);

        void error(Throwable error);
    }

    private static Map<String, Object> wrapError(Throwable exception) {
        // Example: new IllegalStateException("bad") yields message
        // java.lang.IllegalStateException: bad, code IllegalStateException, and a null details
        // entry.
        Map<String, Object> errorMap = new HashMap<>();
        errorMap.put("message", exception.toString());
        errorMap.put("code", exception.getClass().getSimpleName());
        errorMap.put("details", null);
        return errorMap;
    }


    /**
     * Use this static method to get a Map describing the exception.
     */
    public static Map errorToMap(Throwable error) {
        return wrapError(error);
    }

    public static class RiskMessageCodec extends StandardMessageCodec {
        /**
         * The private constructor makes this the only instance. It adds nothing to
         * StandardMessageCodec.
         */
        public static final RiskMessages.RiskMessageCodec INSTANCE = new RiskMessages.RiskMessageCodec();

        private RiskMessageCodec() {
        }
    }

    public interface IdentityApi {
        void checkIdentityVerity2(Map<Object, Object> params, RiskMessages.ResultCallback<String> result);
    }
}
