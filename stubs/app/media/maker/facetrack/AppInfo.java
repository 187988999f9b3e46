package app.media.maker.facetrack;

/**
 * Stand-in for the face tracker engine's load result callback (part of the native AR engine).
 */
public class AppInfo {
    public interface ErrorCallback {
        void onError(int errorCode);

        void onSuccess();
    }
}
