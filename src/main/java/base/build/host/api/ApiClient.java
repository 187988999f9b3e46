package base.build.host.api;

/**
 * What a host API post hands back: the server's answer or the error.
 */
public class ApiClient {

    public interface ApiListener {
        void onSuccess(ApiResponse response);

        void onError(ApiError error);
    }

    public static class ApiResponse {
        private final String body;

        public ApiResponse(String body) {
            this.body = body;
        }

        public String getBody() {
            return body;
        }
    }

    public static class ApiError {
        private final Throwable cause;

        public ApiError(Throwable cause) {
            this.cause = cause;
        }

        public Throwable getCause() {
            return cause;
        }

        public String getMessage() {
            return cause == null ? null : String.valueOf(cause.getMessage());
        }
    }
}
