/*
 * Binds the selected-items RecyclerView and the add button of a photo_edit_thumbnail root, taking
 * the ids and the layout from ResourceIds. bind checks the strip first and the button second, and
 * builds the binding only when both are found. The inflate overloads create the view, add it to a
 * parent when asked, and bind it.
 */
package app.media.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.build.ResourceIds;

/**
 * This is the view binding for the photo_edit_thumbnail layout: the thumbnail strip and the add
 * button.
 */
public final class PhotoEditThumbnailBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final RecyclerView mSelectedRecyclerView;

    @NonNull
    public final ImageView mIvAdd;

    private PhotoEditThumbnailBinding(@NonNull LinearLayout linearLayout, @NonNull RecyclerView recyclerView, @NonNull ImageView imageView) {
        this.rootView = linearLayout;
        this.mSelectedRecyclerView = recyclerView;
        this.mIvAdd = imageView;
    }

    @NonNull
    public static PhotoEditThumbnailBinding bind(@NonNull View view) {
        // i tracks the id being looked up, so the exception names the first view that was absent:
        // mSelectedRecyclerView if the strip is missing, otherwise mIvAdd.
        int i = ResourceIds.IdRes.mSelectedRecyclerView;
        RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(view, i);
        if (recyclerView != null) {
            i = ResourceIds.IdRes.mIvAdd;
            ImageView imageView = (ImageView) ViewBindings.findChildViewById(view, i);
            if (imageView != null) {
                // The root must be a LinearLayout, or the cast throws ClassCastException.
                return new PhotoEditThumbnailBinding((LinearLayout) view, recyclerView, imageView);
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    @NonNull
    public static PhotoEditThumbnailBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    @NonNull
    public static PhotoEditThumbnailBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean z) {
        // attachToRoot is false even when a parent is given. The parent only shapes the layout
        // params, and z decides below whether addView attaches the view, which needs a non-null
        // viewGroup.
        View inflate = layoutInflater.inflate(ResourceIds.LayoutRes.photo_edit_thumbnail, viewGroup, false);
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return this.rootView;
    }
}
