/*
 * Binds the back button and the music title area of an edit_title root, taking the ids and the
 * layout from ResourceIds. bind looks them up in order and builds the binding only when both
 * exist. The one-argument inflate forwards to the three-argument one with no parent.
 */
package app.media.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.build.ResourceIds;

/**
 * This is the view binding for the edit_title layout: the back button and the music title area.
 */
public final class EditTitleBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final ImageView btnBack;

    @NonNull
    public final LinearLayout musicTitleLayoutSum;

    private EditTitleBinding(@NonNull RelativeLayout relativeLayout, @NonNull ImageView imageView, @NonNull LinearLayout linearLayout) {
        this.rootView = relativeLayout;
        this.btnBack = imageView;
        this.musicTitleLayoutSum = linearLayout;
    }

    @NonNull
    public static EditTitleBinding bind(@NonNull View view) {
        // i always holds the id looked up last, so the exception below names the first view that
        // failed; for example, with btnBack present and musicTitleLayoutSum absent, it names
        // musicTitleLayoutSum.
        int i = ResourceIds.IdRes.btnBack;
        ImageView imageView = (ImageView) ViewBindings.findChildViewById(view, i);
        if (imageView != null) {
            i = ResourceIds.IdRes.musicTitleLayoutSum;
            LinearLayout linearLayout = (LinearLayout) ViewBindings.findChildViewById(view, i);
            if (linearLayout != null) {
                // The root must be a RelativeLayout, or the cast throws ClassCastException after
                // both lookups have succeeded.
                return new EditTitleBinding((RelativeLayout) view, imageView, linearLayout);
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    @NonNull
    public static EditTitleBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    @NonNull
    public static EditTitleBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean z) {
        // The parent is passed only so the XML root gets layout params that suit it; attaching is
        // done by hand below.
        View inflate = layoutInflater.inflate(ResourceIds.LayoutRes.edit_title, viewGroup, false);
        // When z is true, viewGroup must be non-null, because the new view is added to it.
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
