/*
 * Checks that VideoRenderer anchors a clip's effect window at the first time update after
 * applyVideoInfo. The window starts at that time and lasts as long as the clip, so a start of 500
 * and a clip of 7000 − 2000 = 5000 give an end of 5500, and the later update at 900 leaves it in
 * place.
 */
package app.video.effect;

import static org.junit.Assert.assertEquals;

import com.jd.lib.lorretia.editer.video.media.VideoInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VideoRendererTest {

    @Test
    public void firstTimeAfterAClipAnchorsItsEffectWindow() {
        VideoRenderer renderer = new VideoRenderer(RuntimeEnvironment.getApplication().getResources());
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, 720, 1280);
        VideoInfo info = new VideoInfo();
        info.width = 1920;
        info.height = 1080;
        info.rotation = 90;
        info.clipStart = 2000;
        info.clipEnd = 7000;
        renderer.applyVideoInfo(info);

        // Only the first time after the clip anchors the window; the update at 900 and the draw
        // leave 500..5500 unchanged.
        renderer.updateTime(500, 10000);
        renderer.updateTime(900, 10000);
        renderer.onDrawFrame(null);

        assertEquals(500, info.effectStart);
        assertEquals(5500, info.effectEnd);
    }
}
