/*
 * Binds the video_record layout, whose ConstraintLayout root holds a SimpleDraweeView cover and a
 * VideoRecordView. bind casts the root first, then requires both children by id and throws naming
 * the first one absent; inflate builds the layout and delegates to bind. contentLayout is the root
 * itself, so both fields and getRoot return the same ConstraintLayout.
 */
package app.media.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jd.lib.lorretia.maker.view.VideoRecordView;

import app.build.ResourceIds;

public final class VideoRecordBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ConstraintLayout contentLayout;

    @NonNull
    public final SimpleDraweeView coverImage;

    /**
     * The VideoRecordView found under video_view; the binding only holds it and does no setup on
     * it.
     */
    @NonNull
    public final VideoRecordView videoView;

    private VideoRecordBinding(@NonNull ConstraintLayout constraintLayout, @NonNull ConstraintLayout constraintLayout2, @NonNull SimpleDraweeView simpleDraweeView, @NonNull VideoRecordView videoRecordView) {
        this.rootView = constraintLayout;
        this.contentLayout = constraintLayout2;
        this.coverImage = simpleDraweeView;
        this.videoView = videoRecordView;
    }

    @NonNull
    public static VideoRecordBinding bind(@NonNull View view) {
        // The cast comes before any lookup, so a root of another type fails with
        // ClassCastException even if both children exist.
        ConstraintLayout constraintLayout = (ConstraintLayout) view;
        int i = ResourceIds.IdRes.cover_image;
        SimpleDraweeView simpleDraweeView = (SimpleDraweeView) ViewBindings.findChildViewById(view, i);
        if (simpleDraweeView != null) {
            i = ResourceIds.IdRes.video_view;
            VideoRecordView videoRecordView = (VideoRecordView) ViewBindings.findChildViewById(view, i);
            if (videoRecordView != null) {
                // The root is passed twice, filling rootView and contentLayout with the same
                // object.
                return new VideoRecordBinding(constraintLayout, constraintLayout, simpleDraweeView, videoRecordView);
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    @NonNull
    public static VideoRecordBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    @NonNull
    public static VideoRecordBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean z) {
        // With z true the view is added to viewGroup, which must then be non-null.
        View inflate = layoutInflater.inflate(ResourceIds.LayoutRes.video_record, viewGroup, false);
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return this.rootView;
    }
}
