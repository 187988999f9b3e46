/*
 * Receives either the decoded response text, or the failure and its message, from a request.
 */
package dalrarix.request;

public interface ResponseCallback {
    void onSuccess(String response);
    void onError(Throwable cause, String err);
}
