/*
 * Posted through the compressor's handler to fail the Flutter result, passing the exception
 * message as the error code and null for the message and details.
 */
package flutter.imagecompress;

public class ErrorNotifier implements Runnable {
    public final CompressTask task;
    public final Exception exception;

    public ErrorNotifier(final CompressTask task, final Exception exception) {
        this.task = task;
        this.exception = exception;
    }

    @Override
    public void run() {
        task.result.error(exception.getMessage(), null, null);
    }
}
