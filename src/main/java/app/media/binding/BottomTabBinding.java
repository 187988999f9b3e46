/*
 * Holds the bottom_tab root together with its tab bar and its album, photo and video tab views,
 * resolved once so callers reach them as final fields. bind looks up all four under a given root
 * and builds the binding only when every one is found. inflate creates a new bottom_tab view with
 * no parent and binds it, and getRoot returns the view that bind received.
 */
package app.media.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.R;

/**
 * View binding for the bottom_tab layout: the tab bar and its album, photo and video tabs.
 */
public final class BottomTabBinding implements ViewBinding {
    @NonNull
    private final View rootView;

    @NonNull
    public final LinearLayout tabLayout;

    @NonNull
    public final TextView tvAlbum;

    @NonNull
    public final TextView tvTakePhoto;

    @NonNull
    public final TextView tvTakeVideo;

    private BottomTabBinding(@NonNull View rootView, @NonNull LinearLayout tabLayout, @NonNull TextView tvAlbum,
                             @NonNull TextView tvTakePhoto, @NonNull TextView tvTakeVideo) {
        this.rootView = rootView;
        this.tabLayout = tabLayout;
        this.tvAlbum = tvAlbum;
        this.tvTakePhoto = tvTakePhoto;
        this.tvTakeVideo = tvTakeVideo;
    }

    @NonNull
    public static BottomTabBinding bind(@NonNull View view) {
        // ViewBindings.findChildViewById searches the root's descendants but not the root itself,
        // and returns null for an id it cannot find.
        LinearLayout tabLayout = ViewBindings.findChildViewById(view, R.id.tab_layout);
        TextView tvAlbum = ViewBindings.findChildViewById(view, R.id.tv_album);
        TextView tvTakePhoto = ViewBindings.findChildViewById(view, R.id.tv_take_photo);
        TextView tvTakeVideo = ViewBindings.findChildViewById(view, R.id.tv_take_video);
        // One check covers all four views, so the message does not say which id was absent.
        if (tabLayout == null || tvAlbum == null || tvTakePhoto == null || tvTakeVideo == null) {
            throw new NullPointerException("Missing required view in bottom_tab");
        }
        return new BottomTabBinding(view, tabLayout, tvAlbum, tvTakePhoto, tvTakeVideo);
    }

    @NonNull
    public static BottomTabBinding inflate(@NonNull LayoutInflater layoutInflater) {
        // With a null parent, the XML root's layout_ attributes do not become layout params, so
        // the caller sets them when it adds the root to a container.
        return bind(layoutInflater.inflate(R.layout.bottom_tab, null, false));
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }
}
