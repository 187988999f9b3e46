/*
 * Checks MediaMixer from start to the listener's callbacks. Two clips with one video and one audio
 * track each are joined into one file, with progress in microseconds. An empty input list instead
 * fails with code 1102, and no file appears. Recorder's latch opens on the first onResult or
 * onFinish, so await returns as soon as the mix ends either way.
 */
package media.mix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.media.MediaFormat;

import org.robolectric.RuntimeEnvironment;

import com.jd.lib.lorretia.editer.video.media.VideoInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MediaMixerTest {

    static class Recorder implements MediaMixer.MixListener {
        final CountDownLatch done = new CountDownLatch(1);
        volatile boolean finished;
        /**
         * 0 means no failure has been seen.
         */
        volatile int failure;
        /**
         * Volatile because the mix threads write these fields while the test thread reads them.
         */
        volatile long now, total;

        @Override public void onResult(boolean success, int resultCode, Throwable e) {
            if (!success && failure == 0) failure = resultCode; // the first failure; the mix threads may report theirs after it
            done.countDown();
        }
        @Override public void onProgress(long now, long total) { this.now = now; this.total = total; }
        @Override public void onFinish() { finished = true; done.countDown(); }
        @Override public void onStart() { }
    }

    private static VideoInfo clip(String path, long durationMs) {
        VideoInfo info = new VideoInfo();
        info.path = path;
        // Duration in milliseconds.
        info.duration = durationMs;
        return info;
    }

    @Test
    public void clipsAreJoinedIntoOneMp4() throws Exception {
        // Each clip gets a 3000-byte video track and a 1000-byte audio track, registered by path.
        for (String path : Arrays.asList("/media/a.mp4", "/media/b.mp4")) {
            ShadowMediaExtractor.addTrack(DataSource.toDataSource(path),
                    MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 320, 240), new byte[3000]);
            ShadowMediaExtractor.addTrack(DataSource.toDataSource(path),
                    MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, 44100, 2), new byte[1000]);
        }
        File out = new File(RuntimeEnvironment.getApplication().getCacheDir(), "mix.mp4");
        List<VideoInfo> clips = Arrays.asList(clip("/media/a.mp4", 1000), clip("/media/b.mp4", 2000));
        MediaMixer mixer = new MediaMixer(1f);
        mixer.setInputs(clips, out.getPath());
        Recorder recorder = new Recorder();
        mixer.setListener(recorder);

        mixer.start();

        // Ten seconds bounds the wait, so a mix that never reports fails the test instead of
        // hanging it.
        assertTrue(recorder.done.await(10, TimeUnit.SECONDS));
        assertEquals(0, recorder.failure);
        assertTrue(recorder.finished);
        assertEquals(8000, out.length());
        // progress arrives as (now, total): the second clip starts after the first one's second
        assertEquals(3000000, recorder.total);
        // 3000000 µs is the 1000 ms + 2000 ms total, and 1000000 µs is where the second clip
        // begins.
        assertEquals(1000000, recorder.now);
    }

    @Test
    public void noClipsFailsBeforeMuxing() throws Exception {
        MediaMixer mixer = new MediaMixer(1f);
        mixer.setInputs(Collections.emptyList(), "/tmp/none.mp4");
        Recorder recorder = new Recorder();
        mixer.setListener(recorder);

        mixer.start();

        assertTrue(recorder.done.await(10, TimeUnit.SECONDS));
        // With no clips, 1102 is the first failure reported.
        assertEquals(1102, recorder.failure);
        mixer.join(5000);
        // The pause gives any late onFinish time to arrive before the test checks that none came.
        Thread.sleep(500);
        assertTrue(!recorder.finished);
        assertTrue(!new File("/tmp/none.mp4").exists());
    }
}
