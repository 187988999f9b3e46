/*
 * Checks how EncoderConfigHelper derives output width, height, bitrate and frame rate from a
 * source video's size and rotation and a target resolution, and what capture size it recommends.
 * Each case builds a bare VideoInfo and compares the returned EncodeConfig field by field.
 */
package app.media.parse;

import static org.junit.Assert.assertEquals;

import com.jd.lib.lorretia.editer.video.media.VideoInfo;
import com.jd.lib.lorretia.pub.Size;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.music.picker.Resolution;
import media.mix.source.EncodeConfig;

@RunWith(RobolectricTestRunner.class)
public class EncoderConfigHelperTest {

    /**
     * Fills only width, height and rotation; every other field keeps its default.
     */
    private static VideoInfo video(int width, int height, int rotation) {
        VideoInfo info = new VideoInfo();
        info.width = width;
        info.height = height;
        info.rotation = rotation;
        return info;
    }

    @Test
    public void fullHdAt720pGives1280x720At25FpsAndTheResolutionsBitrate() {
        // The shorter edge is brought to 720 and the longer one follows the ratio: 1920 * 720 /
        // 1080 = 1280. The bitrate comes from the chosen resolution, not from the source.
        EncodeConfig config = EncoderConfigHelper.getEncoderInfo(video(1920, 1080, 0), Resolution.P720);
        assertEquals(1280, config.width);
        assertEquals(720, config.height);
        assertEquals(2621440, config.bitrate);
        assertEquals(25, config.frameRate);
    }

    @Test
    public void rotatedInputSwapsEdgesSmallInputIsNotScaledUpAndSizesAreEven() {
        // A rotation of 90 swaps the edges, so the same 1920 by 1080 source gives portrait output
        // of 720 by 1280.
        EncodeConfig rotated = EncoderConfigHelper.getEncoderInfo(video(1920, 1080, 90), Resolution.P720);
        assertEquals(720, rotated.width);
        assertEquals(1280, rotated.height);

        // The shorter edge, 360, is already below 720, so the source size is kept rather than
        // scaled up.
        EncodeConfig small = EncoderConfigHelper.getEncoderInfo(video(640, 360, 0), Resolution.P720);
        assertEquals(640, small.width);
        assertEquals(360, small.height);

        // 480 * 1001 / 563 = 853, rounded down to 852.
        EncodeConfig odd = EncoderConfigHelper.getEncoderInfo(video(1001, 563, 0), Resolution.P480);
        assertEquals(852, odd.width);
        assertEquals(480, odd.height);
    }

    @Test
    public void recommendedCaptureResolutionIs1280x720() {
        Size size = EncoderConfigHelper.getRecommendedResolution();
        assertEquals(1280, size.width);
        assertEquals(720, size.height);
    }
}
