package app.bridge;

import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;

import e.b.q0;

import g.c.d.c.i_2;
import g.c.k.f.f_2;
import g.c.k.g.l_2;

import base.build.host.image.ImageApi.ImageError;
import base.build.host.image.ImageApi.ImageListener;

public class ImageLoader {
    /**
     * Fetches through the pipeline for every view, so the listener is notified even when view is
     * null or a drawee.
     */
    public static void load(String url, ImageView view, int perWith, int perHeight, ImageListener listener) {
        g.c.k.v.d_2 builder = g.c.k.v.d_2.x(Uri.parse(url));
        builder.L(buildResizeOptions(view, perWith, perHeight));
        builder.N(f_2.a());
        builder.y(true);
        ImageRequest request = builder.a();
        // Drawee views display through their own controller, which is why the bitmap callback
        // below skips them.
        if (view != null && view instanceof SimpleDraweeView) {
            // 针对fresco，直接设置controller
            g.c.g.e.a_2 draweeController = ((g.c.g.c.a.f_2) g.c.g.c.a.d_2.j().R(request)).P(request).build();
            ((SimpleDraweeView)view).setController(draweeController);
        }

        l_2 imagePipeline = l_2.l();
        g.c.e.d_2<g.c.d.j.a_2<g.c.k.m.b_2>> dataSource = imagePipeline.j().i(request, null);
        dataSource.f(new g.c.k.h.b_2() {
            @Override
            public void g(@q0 final Bitmap bitmap) {
                if (view != null && !(view instanceof SimpleDraweeView)) {
                    // Posted so the bitmap is set on the view's UI thread. The listener below runs
                    // at once and may fire before the image shows.
                    view.post(new Runnable() {
                        @Override
                        public void run() {
                            view.setImageBitmap(bitmap);
                        }
                    });
                }
                if (listener != null) {
                    listener.onLoadingComplete(url, view, bitmap);
                }
            }

            @Override
            public void a(g.c.e.d_2<g.c.d.j.a_2<g.c.k.m.b_2>> dataSource) {
                // super is invoked before the listener is told of the cancel.
                super.a(dataSource);
                if (listener != null) {
                    listener.onLoadingCancelled(url, view);
                }
            }

            @Override
            public void e(g.c.e.d_2 dataSource) {
                if (listener != null) {
                    // If reading the error throws, including on a null result, the text stays
                    // "unknow".
                    String errInfo = "unknow";
                    try {
                        errInfo = dataSource.e().toString();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    listener.onLoadingFailed(url, view, new ImageError(errInfo));
                }
            }
        }, i_2.f());
    }

    private static g.c.k.f.e_2 buildResizeOptions(View perView, int perWidth, int perHeight) {
        // 设置分辨率
        int pw = 0;
        int ph = 0;
        // The size comes from the positive layout-param size first, then the measured size, then
        // the caller's fallback. MATCH_PARENT (-1) and WRAP_CONTENT (-2) fall through. For
        // example, WRAP_CONTENT on a view not yet laid out (width 0) with perWidth 1080 gives
        // 1080.
        if (perView != null) {
            ViewGroup.LayoutParams params = perView.getLayoutParams();
            if (params != null) {
                pw = params.width;
                ph = params.height;
            }
            if (pw <= 0) {
                pw = perView.getWidth();
            }
            if (ph <= 0) {
                ph = perView.getHeight();
            }
        }
        // The result can still be 0 or negative if the fallback is.
        if (pw <= 0) {
            pw = perWidth;
        }
        if (ph <= 0) {
            ph = perHeight;
        }

        return new g.c.k.f.e_2(pw, ph);
    }
}
