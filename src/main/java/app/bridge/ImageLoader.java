/*
 * Loads an image from a URL through Fresco's pipeline into an ImageView and reports the outcome to
 * an ImageListener. load builds one request, sized by buildResizeOptions from the view's layout or
 * measured size with caller-supplied fallbacks, auto-rotated and progressively rendered. A
 * SimpleDraweeView gets a controller for that request and displays it itself; the same request is
 * also fetched as a decoded bitmap, which is set on any other ImageView and handed to the
 * listener. Fresco must be initialized before load is called.
 */
package app.bridge;

import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;

import androidx.annotation.Nullable;

import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.common.RotationOptions;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import base.build.host.image.ImageApi.ImageError;
import base.build.host.image.ImageApi.ImageListener;

public class ImageLoader {
    public static void load(String url, ImageView view, int perWith, int perHeight, ImageListener listener) {
        ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url));
        builder.setResizeOptions(buildResizeOptions(view, perWith, perHeight));
        builder.setRotationOptions(RotationOptions.autoRotate());
        builder.setProgressiveRenderingEnabled(true);
        ImageRequest request = builder.build();
        if (view != null && view instanceof SimpleDraweeView) {
            // 针对fresco，直接设置controller
            DraweeController draweeController = Fresco.newDraweeControllerBuilder().setImageRequest(request).build();
            ((SimpleDraweeView)view).setController(draweeController);
        }

        // This fetch runs for drawee views too, so the listener hears the result either way.
        ImagePipelineFactory imagePipeline = ImagePipelineFactory.getInstance();
        DataSource<CloseableReference<CloseableImage>> dataSource = imagePipeline.getImagePipeline().fetchDecodedImage(request, null);
        // CallerThreadExecutor runs these callbacks on whichever thread delivers the result, so
        // view updates are posted to the view's thread.
        dataSource.subscribe(new BaseBitmapDataSubscriber() {
            @Override
            public void onNewResultImpl(@Nullable final Bitmap bitmap) {
                if (view != null && !(view instanceof SimpleDraweeView)) {
                    // The pipeline's bitmap is valid only during this call, so the posted runnable
                    // gets a copy; a null result clears the image.
                    final Bitmap shown = bitmap == null ? null : bitmap.copy(
                            bitmap.getConfig() != null ? bitmap.getConfig() : Bitmap.Config.ARGB_8888, false);
                    view.post(new Runnable() {
                        @Override
                        public void run() {
                            view.setImageBitmap(shown);
                        }
                    });
                }
                if (listener != null) {
                    // The listener receives the pipeline's bitmap, not the copy, so it must use or
                    // copy it before returning.
                    listener.onLoadingComplete(url, view, bitmap);
                }
            }

            @Override
            public void onCancellation(DataSource<CloseableReference<CloseableImage>> dataSource) {
                super.onCancellation(dataSource);
                if (listener != null) {
                    listener.onLoadingCancelled(url, view);
                }
            }

            @Override
            public void onFailureImpl(DataSource dataSource) {
                if (listener != null) {
                    String errInfo = "unknow";
                    try {
                        // getFailureCause may be null; the catch then keeps the default text.
                        errInfo = dataSource.getFailureCause().toString();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    listener.onLoadingFailed(url, view, new ImageError(errInfo));
                }
            }
        }, CallerThreadExecutor.getInstance());
    }

    private static ResizeOptions buildResizeOptions(View perView, int perWidth, int perHeight) {
        // 设置分辨率
        int pw = 0;
        int ph = 0;
        if (perView != null) {
            ViewGroup.LayoutParams params = perView.getLayoutParams();
            if (params != null) {
                pw = params.width;
                ph = params.height;
            }
            // Layout sizes such as MATCH_PARENT (-1) or WRAP_CONTENT (-2) are not pixel sizes, so
            // the measured size is tried next.
            if (pw <= 0) {
                pw = perView.getWidth();
            }
            if (ph <= 0) {
                ph = perView.getHeight();
            }
        }
        // E.g. layout width 300 with WRAP_CONTENT height on an unmeasured view and fallbacks 1080
        // and 1080 gives ResizeOptions(300, 1080).
        if (pw <= 0) {
            pw = perWidth;
        }
        if (ph <= 0) {
            ph = perHeight;
        }

        return new ResizeOptions(pw, ph);
    }
}
