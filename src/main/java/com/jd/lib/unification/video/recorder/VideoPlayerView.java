/*
 * Stacks a VideoView and an ImageView and shows one at a time: playVideo hides the image and loops
 * the video, and playPic hides the video and shows the bitmap. resume and pause act on the video
 * only, and destory stops playback and clears the image.
 */
package com.jd.lib.unification.video.recorder;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.VideoView;

/**
 * 拍摄完成后循环播放视频，或显示照片
 */
public class VideoPlayerView extends FrameLayout {

    private final VideoView videoView;
    private final ImageView imageView;

    public VideoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        videoView = new VideoView(context);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void playVideo(String path, MediaPlayer.OnErrorListener errorListener) {
        imageView.setVisibility(View.GONE);
        videoView.setVisibility(View.VISIBLE);
        videoView.setOnErrorListener(errorListener);
        // Looping is set once the player is prepared, because the MediaPlayer exists only from
        // then on.
        videoView.setOnPreparedListener(mp -> mp.setLooping(true));
        videoView.setVideoPath(path);
        videoView.start();
    }

    public void playPic(Bitmap bitmap) {
        videoView.setVisibility(View.GONE);
        imageView.setVisibility(View.VISIBLE);
        imageView.setImageBitmap(bitmap);
    }

    public void resume() {
        // Resumes only while the video is the visible child, so it does nothing after playPic.
        if (videoView.getVisibility() == View.VISIBLE) {
            videoView.start();
        }
    }

    public void pause() {
        if (videoView.isPlaying()) {
            videoView.pause();
        }
    }

    public void destory() {
        videoView.stopPlayback();
        imageView.setImageBitmap(null);
    }
}
