/*
 * Binds the overlay_container layout: a RelativeLayout root holding a FrameLayout with id
 * overlay_container. inflate creates the layout, optionally attaches it to a parent, and passes it
 * to bind. bind looks up the frame and throws if it is absent.
 */
package app.media.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.build.ResourceIds;

public final class OverlayContainerBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final FrameLayout container;

    private OverlayContainerBinding(@NonNull RelativeLayout relativeLayout, @NonNull FrameLayout frameLayout) {
        this.rootView = relativeLayout;
        this.container = frameLayout;
    }

    @NonNull
    public static OverlayContainerBinding bind(@NonNull View view) {
        int i = ResourceIds.IdRes.overlay_container;
        // Only this one child is required. The root is cast to RelativeLayout below, so a root of
        // any other type throws ClassCastException at that cast.
        FrameLayout frameLayout = (FrameLayout) ViewBindings.findChildViewById(view, i);
        if (frameLayout != null) {
            return new OverlayContainerBinding((RelativeLayout) view, frameLayout);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    @NonNull
    public static OverlayContainerBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    @NonNull
    public static OverlayContainerBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean z) {
        // When z is true the inflated root is added to viewGroup, which must then be non-null.
        View inflate = layoutInflater.inflate(ResourceIds.LayoutRes.overlay_container, viewGroup, false);
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return this.rootView;
    }
}
