/*
 * Checks that an encoder which cannot be prepared reports error code 3101 through the listener set
 * before startRecording2. A latch and an AtomicInteger carry the code out of the callback, so the
 * test works even if the report arrives on another thread.
 */
package com.jd.lib.lorretia.maker.record.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jd.lib.lorretia.maker.record.EncodeInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import media.lib.maker.core.record.callback.RecordCallbacks;

@RunWith(RobolectricTestRunner.class)
public class TextureMovieEncoderTest {

    @Test
    public void anEncoderThatCannotBePreparedReportsError3101ToTheCallbackPassed() throws Exception {
        // No codec is installed on this device, so VideoEncoderCore cannot be built.
        TextureMovieEncoder encoder = new TextureMovieEncoder();
        // The count of one is released by the first onRecordError call.
        CountDownLatch reported = new CountDownLatch(1);
        // An AtomicInteger makes the value written in the callback visible to the test thread.
        AtomicInteger code = new AtomicInteger();
        encoder.setListener(new RecordCallbacks.RecordingCallback() {
            @Override
            public void onAudioAvailable(boolean available) {
            }

            @Override
            public void onProgress(long presentationTimeUs) {
            }

            @Override
            public void onRecordError(int errorCode, Throwable error) {
                code.set(errorCode);
                reported.countDown();
            }

            @Override
            public void onRecordStopped(long lastPresentationTimeUs) {
            }
        });
        EncodeInfo info = new EncodeInfo();
        info.bitRate = 4000000;
        info.frameRate = 25;
        info.keyFrameInterval = 1;
        info.audioBitRate = 128000;
        info.audioSampleRate = 44100;
        // The output file goes in the app's cache directory.
        String path = new File(RuntimeEnvironment.getApplication().getCacheDir(), "rec.mp4").getPath();

        encoder.startRecording2(new TextureMovieEncoder.EncoderConfig(path, 720, 1280, 720, 1280, 0, info, null));

        // await returns false after five seconds with no report, which fails the assertion.
        assertTrue(reported.await(5, TimeUnit.SECONDS));
        // Only the first reported code is checked, because the latch opens on the first error.
        assertEquals(3101, code.get());
    }
}
