/*
 * Drives the music picker dialog inside a resumed Robolectric activity against a MockWebServer,
 * which the app finds through the "jdlogistic.api.url" system property. The first test wires the
 * dialog's listener to a PhotoEditMusicService on a session fragment, then picks the only track
 * and follows playback through volume changes, closing, page pause and resume, and clearing. The
 * second test checks how a failed list and an empty list are shown. The fetch and the pick finish
 * off the main thread, so each wait sleeps and then idles the main looper until the result has
 * been posted.
 */
package app.music.picker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.build.ResourceIds;
import app.image.util.MediaFileUtils;
import app.media.session.JdmmSessionFragment;

import com.jd.lib.lorretia.editer.video.model.MusicInfo;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

import photo.edit.service.PhotoEditMusicService;

@RunWith(RobolectricTestRunner.class)
public class MusicPickerDialogTest {
    /**
     * JUnit makes a new test instance per test, so every test gets its own server, and tearDown
     * shuts it down.
     */
    private final MockWebServer server = new MockWebServer();

    @After
    public void tearDown() throws Exception {
        // Cleared so a later test never reaches a server that has been shut down.
        System.clearProperty("jdlogistic.api.url");
        server.shutdown();
    }

    /** A picked track is fetched and plays under the photos, paused with the page; volumes reach the service; clearing stops it. */
    @Test
    public void picksATrackSetsVolumesAndClearsIt() throws Exception {
        // Answers by path rather than by queue order, so repeated list requests and the track
        // download are all served: "/song.mp3" gets the body "mp3" and every other path gets the
        // list.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if (request.getPath().startsWith("/song.mp3")) {
                    return new MockResponse().setBody("mp3");
                }
                // One group "g1" ("Pop") holding one track "m1" whose musicUrl points back at this
                // same server.
                return new MockResponse().setBody("{\"rc\":200,\"rv\":[{\"groupId\":\"g1\",\"groupName\":\"Pop\",\"groupItem\":"
                        + "[{\"musicId\":\"m1\",\"musicName\":\"Song\",\"musicUrl\":\"" + server.url("/song.mp3") + "\"}]}]}");
            }
        });
        server.start();
        // Set after start, because url() needs the port the server bound.
        System.setProperty("jdlogistic.api.url", server.url("/").toString());
        List<MediaPlayer> players = new ArrayList<>();
        // Records every MediaPlayer created, so the test can check the service's player later;
        // players.get(0) expects it to be the first one created.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        // ShadowMediaPlayer needs media info for a data source before it will prepare it; this
        // registers 3000 ms of audio with no prepare delay for the path getMp3Path("m1") gives,
        // where the downloaded track is expected.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(MediaFileUtils.getMp3Path("m1")),
                new ShadowMediaPlayer.MediaInfo(3000, 0));

        // setup() takes the activity through create, start and resume, so pause() and resume()
        // further down act on a live page.
        ActivityController<FragmentActivity> page = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity activity = page.get();
        JdmmSessionFragment fragment = new JdmmSessionFragment();
        // commitNow attaches the fragment at once, before the service and the dialog's fragment
        // manager use it.
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "edit").commitNow();
        PhotoEditMusicService service = new PhotoEditMusicService(fragment);
        // The dialog opens on the service's current group, path and volumes.
        MusicPickerDialog dialog = MusicPickerDialog.newInstance(true, service.getGroupId(), service.getMusicPath(),
                service.getVideoVolume(), service.getMusicVolume(), false, true);
        // Routes the dialog's events to the service: a pick starts looped playback and applies
        // both volumes, a volume change is forwarded, and clearing stops the music.
        dialog.setCallback(new MusicPickerDialog.MusicPickerListener() {
            @Override
            public void onMusicSelected(String category, MusicInfo music, String musicPath, float originalVolume, float musicVolume) {
                service.playBackgroundMusic(category, music, musicPath, true);
                service.setVolume(originalVolume, musicVolume);
            }

            @Override
            public void onVolumesChanged(float originalVolume, float musicVolume) {
                service.setVolume(originalVolume, musicVolume);
            }

            @Override
            public void onSelectionCleared() {
                service.clearMusic();
            }

            @Override
            public void onDismiss() {
            }
        });
        dialog.show(fragment.getChildFragmentManager(), "music");
        // Runs the show transaction, so the dialog's view exists before it is searched.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView tracks = dialog.requireView().findViewById(ResourceIds.IdRes.music_list);
        // Up to 100 rounds of 20 ms, about 2 s, for the background fetch to fill the list.
        for (int i = 0; i < 100 && tracks.getChildCount() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // The pick reaches the service asynchronously, so the test waits again until the service
        // holds a music id.
        tracks.getChildAt(0).performClick();
        for (int i = 0; i < 100 && service.getMusicId() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("m1", service.getMusicId());
        assertEquals("g1", service.getGroupId());
        MediaPlayer player = players.get(0);
        assertTrue(player.isPlaying());
        assertTrue(player.isLooping());
        // the first pick raises the music from silent to half
        assertEquals(0.5f, service.getMusicVolume(), 0f);

        ((SeekBar) dialog.requireView().findViewById(ResourceIds.IdRes.original_volume_bar)).setProgress(30);
        // A progress of 30 arrives as 0.3, so the bar's progress is read as hundredths, and only
        // the original volume changes.
        assertEquals(0.3f, service.getVideoVolume(), 0f);
        assertEquals(0.5f, service.getMusicVolume(), 0f);

        // Looked up while the dialog is still shown, so the music bar's state can be checked after
        // the dialog is gone.
        View musicBar = dialog.requireView().findViewById(ResourceIds.IdRes.music_volume_bar);
        dialog.requireView().findViewById(ResourceIds.IdRes.close_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Closing removes the dialog fragment, but the music keeps playing under the page.
        assertNull(fragment.getChildFragmentManager().findFragmentByTag("music"));
        assertTrue(player.isPlaying());
        // Playback follows the page's lifecycle: pause stops the player and resume starts it
        // again.
        page.pause();
        assertFalse(player.isPlaying());
        page.resume();
        assertTrue(player.isPlaying());

        // Even after the dialog is closed, clearing goes through onSelectionCleared to the
        // service, which drops the id and stops the player, and the music bar is disabled.
        dialog.clearSelection();
        assertNull(service.getMusicId());
        assertFalse(player.isPlaying());
        assertFalse(musicBar.isEnabled());
    }

    /** A list the server fails to give is reported, and the picker stays on its empty group, as with an empty list. */
    @Test
    public void reportsAMusicListThatFailsToLoad() throws Exception {
        // Only one response is queued, so the first list request fails with 500.
        server.enqueue(new MockResponse().setResponseCode(500));
        server.start();
        System.setProperty("jdlogistic.api.url", server.url("/").toString());
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MusicPickerDialog dialog = MusicPickerDialog.newInstance(true, null, null, 1f, 0f, false, false);
        dialog.show(activity.getSupportFragmentManager(), "music");
        // Waits until some toast has been shown; the failure is reported only through a toast.
        for (int i = 0; i < 100 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("The music list could not be loaded", ShadowToast.getTextOfLatestToast());
        // Nothing was loaded, so the track list has no items.
        assertEquals(0, ((RecyclerView) dialog.requireView().findViewById(ResourceIds.IdRes.music_list)).getAdapter().getItemCount());

        // An empty list keeps the default group.
        server.enqueue(new MockResponse().setBody("{\"rc\":200,\"rv\":[]}"));
        // A second dialog on the same server takes the queued empty list.
        MusicPickerDialog empty = MusicPickerDialog.newInstance(true, null, null, 1f, 0f, false, false);
        empty.show(activity.getSupportFragmentManager(), "empty");
        // No signal marks the end of an empty load, so the test waits a fixed 50 rounds of 20 ms.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The category list still holds one entry even though the server sent no groups.
        assertEquals(1, ((RecyclerView) empty.requireView().findViewById(ResourceIds.IdRes.category_list)).getAdapter().getItemCount());
    }
}
