/*
 * A bound service that owns at most one looping MediaPlayer. Clients reach it through MusicBinder.
 * playMusic replaces any player and keeps the old position and the stored volume. The other
 * controls act only while a player exists and do nothing otherwise. release drops the player and
 * clears the title, and shutdown also stops the service.
 */
package com.jd.lib.lorretia.editer.video.media;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;

import app.image.util.MediaSourceUtils;

import java.io.File;

/**
 * Plays the background music of a video preview on a loop; bound by VideoPlaylistPlayer.
 */
public class MusicService extends Service {
    private final MusicBinder binder = new MusicBinder();
    private MediaPlayer player;
    private String title = "";
    /**
     * The volume is kept outside the player, so a volume set before playMusic or between tracks
     * applies to the next player.
     */
    private float left = 1f, right = 1f;

    public class MusicBinder extends Binder {
        public MusicService getService() {
            return MusicService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        release();
        super.onDestroy();
    }

    /**
     * Loads the track and plays it from the position set by seekTo.
     */
    public void playMusic(String url) {
        // The position is read before release so that the new track starts where the old one was;
        // with no player it is 0.
        int position = getCurrentPosition();
        release();
        try {
            player = new MediaPlayer();
            MediaSourceUtils.setMediaDataSource(this, player, url);
            player.setLooping(true);
            player.setVolume(left, right);
            // prepare blocks the calling thread until the track loads. Any failure releases the
            // half-built player and leaves none.
            player.prepare();
            player.seekTo(position);
            player.start();
            title = new File(url).getName();
        } catch (Exception e) {
            e.printStackTrace();
            release();
        }
    }

    /**
     * Plays from the beginning.
     */
    public void start() {
        if (player != null) {
            player.seekTo(0);
            player.start();
        }
    }

    public void pause() {
        if (player != null && player.isPlaying()) {
            player.pause();
        }
    }

    public void resume() {
        if (player != null && !player.isPlaying()) {
            player.start();
        }
    }

    /**
     * Pauses; the track stays loaded.
     */
    public void stop() {
        pause();
    }

    public void seekTo(int position) {
        if (player != null) {
            int duration = player.getDuration();
            // The position wraps around the track length: a seek to 70,000 ms in a 60,000 ms track
            // lands at 10,000. A duration of 0 or less passes the position through unchanged.
            player.seekTo(duration > 0 ? position % duration : position);
        }
    }

    public int getCurrentPosition() {
        return player == null ? 0 : player.getCurrentPosition();
    }

    /**
     * Percent of the track played.
     */
    public int getProgress() {
        if (player == null || player.getDuration() <= 0) return 0;
        // Multiplying before dividing keeps integer precision: 45,000 ms of a 60,000 ms track
        // gives 75.
        return player.getCurrentPosition() * 100 / player.getDuration();
    }

    public String getTitle() {
        return title;
    }

    public void setVolume(float left, float right) {
        this.left = left;
        this.right = right;
        if (player != null) player.setVolume(left, right);
    }

    public void release() {
        if (player != null) {
            player.release();
            player = null;
            title = "";
        }
    }

    public void shutdown() {
        release();
        stopSelf();
    }
}
