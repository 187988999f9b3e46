/*
 * Binds a FrameLayout with id frame_container that is inflated straight into a caller-supplied
 * parent. inflate attaches the layout's content to that parent and then binds the parent itself,
 * so rootView is the parent rather than a view created from the layout.
 */
package app.media.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.build.ResourceIds;

import java.util.Objects;

public final class FrameContainerBinding implements ViewBinding {
    @NonNull
    private final View rootView;

    @NonNull
    public final FrameLayout container;

    private FrameContainerBinding(@NonNull View view, @NonNull FrameLayout frameLayout) {
        this.rootView = view;
        this.container = frameLayout;
    }

    @NonNull
    public static FrameContainerBinding bind(@NonNull View view) {
        int i = ResourceIds.IdRes.frame_container;
        FrameLayout frameLayout = (FrameLayout) ViewBindings.findChildViewById(view, i);
        if (frameLayout != null) {
            return new FrameContainerBinding(view, frameLayout);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    @NonNull
    public static FrameContainerBinding inflate(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        // A parent is required because inflate(int, ViewGroup) attaches the new content to it, and
        // bind then searches that same parent for the frame.
        Objects.requireNonNull(viewGroup, "parent");
        layoutInflater.inflate(ResourceIds.LayoutRes.frame_container, viewGroup);
        return bind(viewGroup);
    }

    @Override
    @NonNull
    public View getRoot() {
        return this.rootView;
    }
}
