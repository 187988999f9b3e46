/*
 * Fetches the music groups through ContentApi and hands the parsed records, or an error string
 * resource, to the PlaybackListener. It also keeps at most one MediaPlayer preview. play replaces
 * any current preview with a looping one read from the track's local mp3 path, and stop, or
 * turning auto play off, releases it. Because play reads from disk, the track's file has to be
 * downloaded before play can play it.
 */
package app.media.editor.core.music.picker.list;

import android.media.MediaPlayer;

import app.R;
import app.image.util.MediaFileUtils;
import app.media.api.ApiCallback;
import app.media.api.ContentApi;
import app.media.parse.ResponseParser;

import com.jd.lib.lorretia.editer.video.model.MusicInfo;
import com.jd.lib.lorretia.editer.video.model.MusicRecord;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Loads the music groups from the content API (the V2 list when asked) and, while auto play is
 * on, plays the picked track as a looping preview. Auto play starts off: the pickers hand the
 * track's path to their listener, which plays it.
 */
public class MusicPlayer {
    private final PlaybackListener listener;
    private final boolean openV2;
    private boolean autoPlayEnabled = false;
    /**
     * The one live preview player; null when nothing is playing.
     */
    private MediaPlayer preview;

    public interface PlaybackListener {
        void onMusicRecordsLoaded(ArrayList<MusicRecord> records);

        void showErrorMessage(int resId);
    }

    public MusicPlayer(PlaybackListener listener, boolean openV2) {
        this.listener = listener;
        this.openV2 = openV2;
    }

    public void initialize() {
        ContentApi.getInstance().getMusicList(openV2, new ApiCallback() {
            @Override
            public void onSuccess(String jsonString) {
                try {
                    // Parse and JSON errors both land in the catch and are reported with the same
                    // message as a network error.
                    listener.onMusicRecordsLoaded(ResponseParser.parseMusicRecords(new JSONObject(jsonString)));
                } catch (Exception e) {
                    listener.showErrorMessage(R.string.music_load_failed);
                }
            }

            @Override
            public void onError(String error) {
                listener.showErrorMessage(R.string.music_load_failed);
            }
        });
    }

    public void setAutoPlayEnabled(boolean enabled) {
        autoPlayEnabled = enabled;
        if (!enabled) {
            // Turning auto play off also ends any preview that is playing.
            stop();
        }
    }

    /**
     * local is true for a track of the local history group.
     */
    public void play(MusicInfo music, boolean local) {
        // Returns at once while auto play is off, so callers can call play on every pick without
        // checking.
        if (!autoPlayEnabled || music == null) {
            return;
        }
        // The previous preview is released first, so two previews never play together.
        stop();
        try {
            preview = new MediaPlayer();
            preview.setDataSource(MediaFileUtils.getMp3Path(music.musicId));
            preview.setLooping(true);
            // prepare runs synchronously on the calling thread; a missing or unreadable file
            // throws into the catch and is reported as a play failure.
            preview.prepare();
            preview.start();
        } catch (Exception e) {
            listener.showErrorMessage(R.string.music_play_failed);
        }
    }

    public void stop() {
        if (preview != null) {
            // Nulling the field after release makes a repeated stop do nothing.
            preview.release();
            preview = null;
        }
    }
}
