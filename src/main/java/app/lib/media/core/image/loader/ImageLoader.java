package app.lib.media.core.image.loader;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import base.build.host.image.ImageApi;

/**
 * The media pages' image load: shows the placeholder, then loads through the host's Fresco loader
 * and reports the steps to the listener.
 */
public class ImageLoader {

    public interface ImageListener {
        void onLoadingStarted(String imageUri, View view);

        void onLoadingComplete(String imageUri, View view, Bitmap loadedImage);

        void onLoadingFailed(String imageUri, View view, ImageError failReason);

        void onLoadingCancelled(String imageUri, View view);
    }

    public static class ImageError extends ImageApi.ImageError {
        public ImageError(String message) {
            super(message);
        }
    }

    public static void load(String url, ImageView view, int placeholderRes, boolean fade) {
        load(url, view, placeholderRes, fade, null);
    }

    public static void load(final String url, ImageView view, int placeholderRes, boolean fade, final ImageListener listener) {
        if (placeholderRes != 0) {
            view.setImageResource(placeholderRes);
        }
        if (listener != null) {
            listener.onLoadingStarted(url, view);
        }
        app.bridge.ImageLoader.load(url, view, 0, 0, new ImageApi.ImageListener() {
            @Override
            public void onLoadingComplete(String u, View v, Bitmap bitmap) {
                if (listener != null) {
                    listener.onLoadingComplete(u, v, bitmap);
                }
            }

            @Override
            public void onLoadingCancelled(String u, View v) {
                if (listener != null) {
                    listener.onLoadingCancelled(u, v);
                }
            }

            @Override
            public void onLoadingFailed(String u, View v, ImageApi.ImageError error) {
                if (listener != null) {
                    listener.onLoadingFailed(u, v, new ImageError(error.getMessage()));
                }
            }
        });
    }
}
