/*
 * Passes a load to the host's image API and translates its callbacks into this package's
 * ImageListener and ImageError, so callers do not depend on the host's types. A listener is
 * optional, and the four-argument load passes none.
 */
package app.lib.media.core.image.loader;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import base.build.host.AppContext;
import base.build.host.image.ImageApi;

/**
 * The media pages' image load through the host's loadImageWithListener: shows the placeholder,
 * then reports the steps to the listener. Without a host nothing is loaded.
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

    public static void load(String url, ImageView view, int placeholderRes, boolean needRoundedCorner) {
        load(url, view, placeholderRes, needRoundedCorner, null);
    }

    public static void load(final String url, ImageView view, int placeholderRes, boolean needRoundedCorner, final ImageListener listener) {
        AppContext.AppConfig host = AppContext.getAppConfig();
        if (host == null) {
            // Returning first means no placeholder is set and a listener hears nothing, not even a
            // start.
            return;
        }
        // Resource id 0 means no placeholder here; the same id is still passed to the host.
        if (placeholderRes != 0) {
            view.setImageResource(placeholderRes);
        }
        if (listener != null) {
            // Reported before the host call, so the start comes before any result even if the host
            // answers synchronously.
            listener.onLoadingStarted(url, view);
        }
        host.loadImageWithListener(url, view, placeholderRes, needRoundedCorner, new ImageApi.ImageListener() {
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
                    // The host error is rewrapped as this package's ImageError and carries only
                    // its message.
                    listener.onLoadingFailed(u, v, new ImageError(error.getMessage()));
                }
            }
        });
    }
}
