package base.build.host.image;

import android.graphics.Bitmap;
import android.view.View;

/**
 * Outcome of a host image load.
 */
public class ImageApi {

    public interface ImageListener {
        void onLoadingComplete(String url, View view, Bitmap bitmap);

        void onLoadingCancelled(String url, View view);

        void onLoadingFailed(String url, View view, ImageError error);
    }

    public static class ImageError {
        private final String message;

        public ImageError(String message) {
            this.message = message;
        }

        public String getMessage() {
            return message;
        }
    }
}
