/*
 * Holds the media_provider root with its album and capture container frames, resolved once as
 * final fields. bind finds both under the given root and throws unless both exist. inflate creates
 * a detached media_provider view and binds it.
 */
package app.media.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.R;

/**
 * View binding for the media_provider layout: the album and capture child page containers.
 */
public final class MediaProviderBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final FrameLayout subAlbum;

    @NonNull
    public final FrameLayout subCapture;

    private MediaProviderBinding(@NonNull RelativeLayout rootView, @NonNull FrameLayout subAlbum, @NonNull FrameLayout subCapture) {
        this.rootView = rootView;
        this.subAlbum = subAlbum;
        this.subCapture = subCapture;
    }

    @NonNull
    public static MediaProviderBinding bind(@NonNull View view) {
        FrameLayout subAlbum = ViewBindings.findChildViewById(view, R.id.sub_album);
        FrameLayout subCapture = ViewBindings.findChildViewById(view, R.id.sub_capture);
        // A single message covers both lookups, so it does not say which container was absent.
        if (subAlbum == null || subCapture == null) {
            throw new NullPointerException("Missing required view in media_provider");
        }
        // The root must be a RelativeLayout, or the cast throws ClassCastException after both
        // lookups have succeeded.
        return new MediaProviderBinding((RelativeLayout) view, subAlbum, subCapture);
    }

    @NonNull
    public static MediaProviderBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return bind(layoutInflater.inflate(R.layout.media_provider, null, false));
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }
}
