/*
 * Inflates the preview layout with no parent and looks up the video view and cover image once, so
 * callers reach them as fields. The caller must add getRoot() to a parent itself.
 */
package com.jd.lib.lorretia.databinding;

import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.jd.lib.lorretia.R;
import com.jd.lib.lorretia.editer.video.view.VideoPreviewView;

/**
 * View binding of the preview layout: the video view under its cover image.
 */
public final class PreviewBinding {
    private final FrameLayout rootView;
    public final VideoPreviewView videoView;
    public final ImageView coverImageView;

    private PreviewBinding(FrameLayout rootView) {
        this.rootView = rootView;
        this.videoView = rootView.findViewById(R.id.videoView);
        this.coverImageView = rootView.findViewById(R.id.coverImageView);
    }

    public FrameLayout getRoot() {
        return rootView;
    }

    public static PreviewBinding inflate(LayoutInflater inflater) {
        // The layout's root must be a FrameLayout, or the cast throws ClassCastException.
        return new PreviewBinding((FrameLayout) inflater.inflate(R.layout.preview, null, false));
    }
}
