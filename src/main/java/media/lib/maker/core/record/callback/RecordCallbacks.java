package media.lib.maker.core.record.callback;

public class RecordCallbacks {

    /**
     * What the encoder reports while it records: whether the microphone records, the presentation
     * time of each video sample (microseconds), errors and the end.
     */
    public interface RecordingCallback {
        void onAudioAvailable(boolean available);

        void onProgress(long presentationTimeUs);

        void onRecordError(int code, Throwable error);

        void onRecordStopped(long lastPresentationTimeUs);
    }
}
