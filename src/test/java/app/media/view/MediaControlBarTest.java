/*
 * Checks MediaControlBar against a fake MediaPlayerControl. It covers the total-time text, the
 * play button toggling the player, and a drag on the seek bar seeking only on release. While the
 * drag is held, progress updates coming from the player must not move the bar.
 */
package app.media.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.SeekBar;
import android.widget.TextView;

import app.R;
import download.template.MediaPlayerControl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MediaControlBarTest {

    /**
     * Records the playing state and the last seek position; -1 means no seek has happened yet.
     */
    static class Control implements MediaPlayerControl {
        boolean playing;
        int seekedTo = -1;
        @Override public void start() { playing = true; }
        @Override public void pause() { playing = false; }
        @Override public boolean isPlaying() { return playing; }
        @Override public void seekTo(int position) { seekedTo = position; }
    }

    @Test
    public void playButtonTogglesAndADragSeeksOnRelease() {
        MediaControlBar bar = new MediaControlBar(RuntimeEnvironment.getApplication());
        Control control = new Control();
        bar.setActionCb(control);
        // 3725000 ms is 3725 s, which is 62 min 5 s. It shows as "62:05", so minutes are not
        // folded into hours.
        bar.setDuration(3725000);
        assertEquals("62:05", ((TextView) bar.findViewById(R.id.total_time)).getText().toString());

        bar.findViewById(R.id.play_button).performClick();
        assertEquals(true, control.playing);
        // Once playing, the button's content description switches to this value.
        assertEquals("暂停", bar.findViewById(R.id.play_button).getContentDescription());
        bar.findViewById(R.id.play_button).performClick();
        assertEquals(false, control.playing);

        SeekBar seekBar = bar.findViewById(R.id.progress_bar);
        SeekBar.OnSeekBarChangeListener listener = shadowOf(seekBar).getOnSeekBarChangeListener();
        listener.onStartTrackingTouch(seekBar);
        seekBar.setProgress(61000);
        // While the drag is in progress, this update from the player leaves the dragged 61000 in
        // place and no seek is sent.
        bar.updateProgress(1000);
        assertEquals(61000, seekBar.getProgress());
        assertEquals(-1, control.seekedTo);
        listener.onStopTrackingTouch(seekBar);
        // Release seeks to the bar's progress as is, so progress is in the same units as the
        // positions passed to seekTo.
        assertEquals(61000, control.seekedTo);
    }
}
