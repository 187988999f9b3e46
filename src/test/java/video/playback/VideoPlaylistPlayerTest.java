/*
 * Plays two fake videos through the playlist player using Robolectric shadows. ShadowMediaPlayer
 * gives each path a duration, ShadowMediaMetadataRetriever reports the same duration as metadata,
 * and MusicService is bound through the shadow application. The listener appends every callback to
 * events, so their order can be compared with one list. Time moves only when the paused main
 * looper is idled for a span. The last step also uses a real thread with a join timeout.
 */
package video.playback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.WindowManager;

import com.jd.lib.lorretia.editer.video.media.MusicService;
import com.jd.lib.lorretia.editer.video.media.VideoInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VideoPlaylistPlayerTest {

    /**
     * Both shadows need the path: MediaInfo takes the duration and a preparation delay of 0 ms,
     * and the metadata duration is given as a millisecond string.
     */
    private static void addVideo(String path, int duration) {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(duration, 0));
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(duration));
    }

    @Test
    public void playsTheClipsInOrderAndPauses() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, MusicService.class);
        // Robolectric binds only to services registered this way, so bindService for this intent
        // gets the binder of a freshly created MusicService.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(app, MusicService.class),
                Robolectric.buildService(MusicService.class).create().get().onBind(intent));
        addVideo("/media/v1.mp4", 1000);
        addVideo("/media/v2.mp4", 2000);
        final List<String> events = new ArrayList<>();
        VideoPlaylistPlayer player = new VideoPlaylistPlayer(app,
                ((WindowManager) app.getSystemService(Application.WINDOW_SERVICE)).getDefaultDisplay());
        player.setListener(new VideoPlaylistPlayer.PlaybackListener() {
            @Override public void onStarted() { events.add("started"); }
            @Override public void onVideoChanged(VideoInfo videoInfo) { events.add("changed " + videoInfo.path); }
            @Override public void onPaused() { events.add("paused"); }
            @Override public void onCompletion(MediaPlayer m) { events.add("completed"); }
            @Override public void onFailed(int what, String extra) { events.add("failed " + what); }
            @Override public void onPrepared() { events.add("prepared"); }
        });
        player.addVideos(Arrays.asList("/media/v1.mp4", "/media/v2.mp4"), false);
        // Sum of the two clip durations: 1000 + 2000.
        assertEquals(3000, player.getTotalDuration());

        player.start3();
        // With no preparation delay, one idle is enough to prepare and start the first clip.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(player.isPlaying());

        // 1100 ms passes the end of the 1000 ms first clip, so completion has moved the player to
        // index 1, about 100 ms into the second clip.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals(1, player.getCurrentIndex());
        assertTrue(player.isPlaying());

        player.pause();
        assertFalse(player.isPlaying());
        // prepared appears only once: switching to the second clip reports changed and started but
        // no second prepared.
        assertEquals(Arrays.asList("prepared", "changed /media/v1.mp4", "started", "completed",
                "changed /media/v2.mp4", "started", "paused"), events);

        // A clip picked with no next clip prepared still lets the player pause once it has ended.
        player.playAt(0, false);
        // Runs clip 0 past its 1000 ms end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        // pause runs on a daemon thread with a 2 s join, so a pause that blocks fails the
        // assertion instead of hanging the test. Being a daemon, the stuck thread does not keep
        // the JVM alive.
        Thread pausing = new Thread(player::pause);
        pausing.setDaemon(true);
        pausing.start();
        pausing.join(2000);
        assertFalse(pausing.isAlive());
    }
}
