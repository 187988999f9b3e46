/*
 * Wraps a playlist player in a frame holding a full-size TextureView, and gives the texture's
 * surface to the player when the texture becomes available, if a player exists by then.
 * setVideoSources builds the player and must come before startPlay. The first startPlay begins the
 * first clip and arms a repeating 50 ms tick; every later start only resumes. Each player event
 * passes through one forwarder to whichever callback is set at that moment, so the callback can be
 * set, swapped or left null at any time. The editor-facing EasyClipPlayerViewer methods lead to
 * the same start, pause and seek paths.
 */
package com.jd.lib.lorretia.editer.video.view;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Display;
import android.view.Surface;
import android.view.TextureView;
import android.widget.FrameLayout;

import com.jd.lib.lorretia.editer.video.media.VideoInfo;

import app.video.filter.BaseImageFilter;
import app.video.kit.maker.template.model.TemplateDetail;
import download.template.EasyClipPlayerViewer;

import java.io.IOException;
import java.util.List;

import video.playback.VideoPlaylistPlayer;

/**
 * Shows a {@link VideoPlaylistPlayer} on a TextureView. While playing, each tick checks the clip
 * end and reports onPlaying to the callback.
 */
public class VideoPreviewView extends FrameLayout implements TextureView.SurfaceTextureListener, EasyClipPlayerViewer {
    /**
     * Period of the polling tick in milliseconds; at 50 the callback gets onPlaying about twenty
     * times a second.
     */
    private static final int TICK_MS = 50;

    private Display display;
    private VideoPlaylistPlayer player;
    private VideoPlaylistPlayer.PlaybackListener callback;
    /**
     * Set by the first startPlay that gets past its guards and never cleared in this class; it
     * decides between a full start and a resume.
     */
    private boolean started = false;
    /**
     * While true, the tick skips its clip-end check and its onPlaying report but keeps
     * rescheduling itself.
     */
    private boolean previewing = false;

    /**
     * Reposts itself after every run whatever the state, so it runs until release removes it; the
     * clip end is found by polling checkClipEnd here.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (player != null && !previewing && player.isPlaying()) {
                player.checkClipEnd();
                if (callback != null) callback.onPlaying();
            }
            postDelayed(this, TICK_MS);
        }
    };

    /**
     * Registered with every new player, so the callback can be set before or after
     * setVideoSources; each method drops the event when no callback is set.
     */
    private final VideoPlaylistPlayer.PlaybackListener forwarder = new VideoPlaylistPlayer.PlaybackListener() {
        @Override
        public void onStarted() {
            if (callback != null) callback.onStarted();
        }

        @Override
        public void onVideoChanged(VideoInfo videoInfo) {
            if (callback != null) callback.onVideoChanged(videoInfo);
        }

        @Override
        public void onPaused() {
            if (callback != null) callback.onPaused();
        }

        @Override
        public void onCompletion(MediaPlayer m) {
            if (callback != null) callback.onCompletion(m);
        }

        @Override
        public void onFailed(int what, String extra) {
            if (callback != null) callback.onFailed(what, extra);
        }

        @Override
        public void onPrepared() {
            if (callback != null) callback.onPrepared();
        }
    };

    public VideoPreviewView(Context context) {
        this(context, null);
    }

    public VideoPreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TextureView textureView = new TextureView(context);
        textureView.setSurfaceTextureListener(this);
        addView(textureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void initDisplay(Display display) {
        this.display = display;
    }

    /**
     * Builds a new player on every call, using the display from initDisplay, so initDisplay should
     * come first; the new player replaces any earlier one.
     */
    public void setVideoSources(List<String> paths, boolean isUa) {
        player = new VideoPlaylistPlayer(getContext(), display);
        player.setListener(forwarder);
        player.addVideos(paths, isUa);
    }

    public void setIMediaCallback(VideoPlaylistPlayer.PlaybackListener callback) {
        this.callback = callback;
    }

    /** Prepares and starts the first clip the first time, resumes after that. */
    public void startPlay() {
        // With no player or no clips, started stays false, so a later call can still do the first
        // start.
        if (player == null || player.getVideoCount() == 0) return;
        if (!started) {
            started = true;
            // An IOException from start3 is reported as onFailed through the forwarder; started
            // stays true and the tick is still armed.
            try {
                player.start3();
            } catch (IOException e) {
                forwarder.onFailed(2104, e.toString());
            }
            // Removing the tick first leaves at most one pending tick in the queue.
            removeCallbacks(tick);
            postDelayed(tick, TICK_MS);
        } else {
            player.resume();
        }
    }

    public void pausePlay() {
        // Does nothing before the first start, so a pause never reaches a player that has not
        // begun.
        if (player != null && started) player.pause();
    }

    /**
     * Takes the same path as startPlay, so before the first start this does the full start, not a
     * resume.
     */
    public void resumePlay() {
        startPlay();
    }

    public void replayVideo(int index, boolean autoPlay) {
        if (player != null) player.playAt(index, autoPlay);
    }

    public void setVideoVolume(float volume) {
        if (player != null) player.setVolume(volume);
    }

    /** Plays the music under the videos from its start. */
    public void playBackgroundMusic(String url) {
        if (player != null) player.startServiceMusic(url);
    }

    public void setBackgroundMusicVolume(float volume) {
        if (player != null) player.setServiceVolume(volume);
    }

    public VideoInfo getCurrentInfo() {
        // Returns null when there is no player.
        return player == null ? null : player.getCurrentVideoInfo();
    }

    public int getCurVideoIndex() {
        // Returns index 0 when there is no player.
        return player == null ? 0 : player.getCurrentIndex();
    }

    @Override
    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    /** Puts the template's effects on every clip. */
    @Override
    public void changeTemplateInfo(List<BaseImageFilter> filters, TemplateDetail templateInfo) {
        // Every clip gets the same filter list object, not a copy; with no player the loop runs
        // over an empty list.
        for (VideoInfo info : getVideoListInfo()) {
            info.effects = filters;
        }
    }

    @Override
    public List<VideoInfo> getVideoListInfo() {
        // A new empty list when there is no player, so callers can iterate without a null check;
        // anything added to it reaches no player.
        return player == null ? new java.util.ArrayList<>() : player.getVideoList();
    }

    @Override
    public int getCurrentPosition() {
        return player == null ? 0 : player.getCurrentPosition();
    }

    @Override
    public void seekToCurrent(int duration) {
        if (player != null) player.seekTo2(duration);
    }

    @Override
    public void start() {
        startPlay();
    }

    @Override
    public void pause() {
        pausePlay();
    }

    /** Plays the clips again from the first one when reset, else goes on. */
    @Override
    public void startGenerate(boolean reset) {
        // A reset replays only once playback has begun; before that, and whenever reset is false,
        // the call goes through startPlay.
        if (player != null && reset && started) {
            player.replay();
        } else {
            startPlay();
        }
    }

    @Override
    public void setPreviewing(boolean previewing) {
        this.previewing = previewing;
    }

    @Override
    public void release() {
        // The tick is stopped before the player is released, so no further tick polls it.
        removeCallbacks(tick);
        if (player != null) player.release();
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        // A player built by setVideoSources after this point gets no surface from here, because
        // this runs only when the texture first becomes available.
        if (player != null) player.setSurface2(new Surface(surfaceTexture));
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        // Returning true lets the TextureView release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }
}
