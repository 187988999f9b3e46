/*
 * Checks AudioUtils.resamplePcm on a 1 kHz tone at 48 kHz, 16-bit stereo. Converted to 44.1 kHz,
 * the file must shrink by the rate ratio while the tone keeps its pitch, counted in zero
 * crossings, and its level, checked by its peak.
 */
package media.mix.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

public class AudioUtilsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static short left(byte[] pcm, int frame) {
        // Little-endian 16-bit, 4 bytes per stereo frame, left channel first; masking with 0xff
        // stops sign extension of the low byte.
        return (short) ((pcm[frame * 4] & 0xff) | (pcm[frame * 4 + 1] & 0xff) << 8);
    }

    @Test
    public void resamplingKeepsPitchAndScalesLength() throws Throwable {
        // 0.1 s of a 1 kHz tone at 48 kHz, stereo 16-bit
        byte[] pcm = new byte[4800 * 4];
        // 4800 frames at 48 kHz make 0.1 s, with an amplitude of 10000.
        for (int i = 0; i < 4800; i++) {
            int v = (int) (10000 * Math.sin(2 * Math.PI * 1000 * i / 48000d));
            for (int c = 0; c < 2; c++) {
                pcm[i * 4 + c * 2] = (byte) (v & 0xff);
                pcm[i * 4 + c * 2 + 1] = (byte) ((v >> 8) & 0xff);
            }
        }
        File in = folder.newFile("in.pcm");
        File out = folder.newFile("out.pcm");
        try (FileOutputStream fos = new FileOutputStream(in)) {
            fos.write(pcm);
        }

        AudioUtils.resamplePcm(in.getPath(), out.getPath(), 48000, 44100);

        byte[] result = Files.readAllBytes(out.toPath());
        // 4800 × 44100 / 48000 = 4410 frames of 4 bytes each.
        assertEquals(4410 * 4, result.length);
        int crossings = 0;
        // Skips the first and last 100 frames, where the resampler's edges may not follow the
        // tone.
        for (int i = 100; i < 4300; i++) {
            if ((left(result, i) < 0) != (left(result, i + 1) < 0)) crossings++;
        }
        // 4200 frames at 44.1 kHz hold about 95 periods of 1 kHz, two crossings each
        assertTrue(String.valueOf(crossings), Math.abs(crossings - 190) <= 2);
        // the tone keeps its level: a sample a quarter period in stays near the peak
        int peak = 0;
        // These 100 frames cover more than two periods of about 44 frames, so they include a peak.
        for (int i = 100; i < 200; i++) peak = Math.max(peak, Math.abs(left(result, i)));
        assertTrue(String.valueOf(peak), Math.abs(peak - 10000) < 300);
    }
}
