/*
 * onSuccess carries the downloaded result as an Object, while onError carries only a message.
 */
package download.template;

/**
 * The end of a template's resource download.
 */
public interface DownloadCallback {
    void onSuccess(Object result);

    void onError(String message);
}
