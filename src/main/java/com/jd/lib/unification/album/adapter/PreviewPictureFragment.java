/*
 * Shows one previewed item: either a fit-centered image, or a VideoView with a play icon laid over
 * it. The media comes from the arguments bundle that newInstance fills, so the page can be rebuilt
 * from those arguments alone. Tapping the icon hides it and starts playback, and either completion
 * or onPause brings it back.
 */
package com.jd.lib.unification.album.adapter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.jd.lib.unification.album.entity.LocalMedia;
import com.jd.lib.unification.album.utils.BitmapUtil;
import com.jd.lib.unification.album.utils.PictureMimeType;

/**
 * 一页预览：图片，或点击播放的视频
 */
public class PreviewPictureFragment extends Fragment {

    private LocalMedia media;
    private VideoView videoView;
    private ImageView imageView;

    public static PreviewPictureFragment newInstance(LocalMedia media) {
        PreviewPictureFragment fragment = new PreviewPictureFragment();
        Bundle args = new Bundle();
        // The key "media" must match the one read back in onCreateView.
        args.putParcelable("media", media);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Reading from the arguments here lets a fragment recreated by the system get its media
        // back.
        media = requireArguments().getParcelable("media");
        FrameLayout root = new FrameLayout(inflater.getContext());
        imageView = new ImageView(inflater.getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // For a video the ImageView becomes a centered play button; for an image it holds the
        // decoded bitmap.
        if (PictureMimeType.isVideo(media.getPictureType())) {
            videoView = new VideoView(inflater.getContext());
            videoView.setVideoPath(media.getPath());
            root.addView(videoView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, android.view.Gravity.CENTER));
            imageView.setImageResource(com.jd.lib.unification.R.drawable.un_video_play);
            imageView.setScaleType(ImageView.ScaleType.CENTER);
            imageView.setOnClickListener(v -> startVideoAfterInitAnimationEnd());
        } else {
            imageView.setImageBitmap(BitmapUtil.getFitSampleBitmap(inflater.getContext(), media.getPath()));
        }
        // Added after the VideoView so the icon draws above the video.
        root.addView(imageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return root;
    }

    @Override
    public void onPause() {
        super.onPause();
        pauseVideo();
    }

    public boolean canDropDown() {
        // True only while the fragment's view exists.
        return getView() != null;
    }

    public String getUri() {
        // Null until onCreateView has read the arguments.
        return media == null ? null : media.getPath();
    }

    public void startVideoAfterInitAnimationEnd() {
        // Does nothing on image pages, where videoView stays null.
        if (videoView != null) {
            imageView.setVisibility(View.GONE);
            // Shows the play icon again when playback ends so the user can restart it.
            videoView.setOnCompletionListener(mp -> imageView.setVisibility(View.VISIBLE));
            videoView.start();
        }
    }

    public void pauseVideo() {
        // Acts only while playing, so calling it on an image page or a stopped video changes
        // nothing.
        if (videoView != null && videoView.isPlaying()) {
            videoView.pause();
            imageView.setVisibility(View.VISIBLE);
        }
    }
}
