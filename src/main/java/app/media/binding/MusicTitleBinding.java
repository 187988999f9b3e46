/*
 * Binds the five views of a music_title root: the title area, the picked-track area, its text, its
 * animated image and its close button. bind resolves them one after another through ResourceIds
 * and returns a binding only when all five exist, stopping at the first one that is absent. The
 * one-argument inflate forwards to the three-argument one with no parent, which leaves the view
 * detached.
 */
package app.media.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.build.ResourceIds;

/**
 * This is the view binding for the music_title layout: the "choose music" title and the picked
 * track with its animation and close button.
 */
public final class MusicTitleBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final RelativeLayout musicTitleLayout;

    @NonNull
    public final RelativeLayout musicTitleSelectLayout;

    @NonNull
    public final TextView musicTitleSelectText;

    @NonNull
    public final ImageView musicTitleSelectGif;

    @NonNull
    public final ImageView musicTitleSelectClose;

    private MusicTitleBinding(@NonNull FrameLayout frameLayout, @NonNull RelativeLayout relativeLayout, @NonNull RelativeLayout relativeLayout2, @NonNull TextView textView, @NonNull ImageView imageView, @NonNull ImageView imageView2) {
        this.rootView = frameLayout;
        this.musicTitleLayout = relativeLayout;
        this.musicTitleSelectLayout = relativeLayout2;
        this.musicTitleSelectText = textView;
        this.musicTitleSelectGif = imageView;
        this.musicTitleSelectClose = imageView2;
    }

    @NonNull
    public static MusicTitleBinding bind(@NonNull View view) {
        // Each step sets i before its lookup, so when a lookup fails i still holds that id and the
        // later lookups never run. For example, a missing musicTitleSelectText leaves i at
        // musicTitleSelectText, and the message names that view rather than musicTitleSelectClose.
        int i = ResourceIds.IdRes.musicTitleLayout;
        RelativeLayout relativeLayout = (RelativeLayout) ViewBindings.findChildViewById(view, i);
        if (relativeLayout != null) {
            i = ResourceIds.IdRes.musicTitleSelectLayout;
            RelativeLayout relativeLayout2 = (RelativeLayout) ViewBindings.findChildViewById(view, i);
            if (relativeLayout2 != null) {
                i = ResourceIds.IdRes.musicTitleSelectText;
                TextView textView = (TextView) ViewBindings.findChildViewById(view, i);
                if (textView != null) {
                    i = ResourceIds.IdRes.musicTitleSelectGif;
                    ImageView imageView = (ImageView) ViewBindings.findChildViewById(view, i);
                    if (imageView != null) {
                        i = ResourceIds.IdRes.musicTitleSelectClose;
                        ImageView imageView2 = (ImageView) ViewBindings.findChildViewById(view, i);
                        if (imageView2 != null) {
                            // The root must be a FrameLayout; any other type throws
                            // ClassCastException here, after all five views were found.
                            return new MusicTitleBinding((FrameLayout) view, relativeLayout, relativeLayout2, textView, imageView, imageView2);
                        }
                    }
                }
            }
        }
        // getResourceName turns the numeric id back into its package:type/name form for the
        // message.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    @NonNull
    public static MusicTitleBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    @NonNull
    public static MusicTitleBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean z) {
        // The parent is passed only so the root gets layout params that suit it. attachToRoot
        // stays false, and when z is true the view is attached by addView, which needs a non-null
        // viewGroup.
        View inflate = layoutInflater.inflate(ResourceIds.LayoutRes.music_title, viewGroup, false);
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return this.rootView;
    }
}
