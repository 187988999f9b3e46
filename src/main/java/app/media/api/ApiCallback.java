/*
 * Callback contract for content requests: one method for a successful JSON response and one for an
 * error message.
 */
package app.media.api;

public interface ApiCallback {
    void onSuccess(String jsonString);
    void onError(String error);
}
