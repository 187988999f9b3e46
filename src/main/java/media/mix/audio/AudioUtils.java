/*
 * Audio helpers that work on files of raw 16-bit little-endian PCM. transcodeToPcm decodes a time
 * range of a media file's first audio track into a PCM file, turning mono into stereo. resamplePcm
 * changes the sample rate of a stereo PCM file, mixPcm adds two PCM files sample by sample with
 * separate gains, and findTrack finds the first audio or video track. The methods share no state
 * and connect only through the files they read and write.
 */
package media.mix.audio;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;

import base.build.host.AppContext;
import app.image.util.MediaSourceUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

public class AudioUtils {
    /**
     * MediaCodec dequeue timeouts are in microseconds, so the retry loops wait i * STEP_MS: 0,
     * 1000, 2000 and 3000 µs over four attempts.
     */
    private static final long STEP_MS = 1000;

    /**
     * Returns without writing anything when endUs is before startUs or the file has no audio
     * track. Otherwise it feeds samples up to endUs into the decoder and writes every decoded
     * buffer to output until the decoder signals end of stream.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public static void transcodeToPcm(String path, String output, long startUs, long endUs) throws Throwable {
        if (endUs < startUs) return;
        File file = new File(output);
        FileChannel channel = new FileOutputStream(file).getChannel();
        // Number of attempts for each dequeue call; only the last failure is rethrown.
        int count = 4;

        MediaExtractor extractor = new MediaExtractor();
        MediaSourceUtils.setMediaDataSource(AppContext.getContext().getApplicationContext(), extractor, path);
        int audioTrack = findTrack(extractor, true);
        if (audioTrack == -1) {
            return;
        }
        extractor.selectTrack(audioTrack);
        // Seeks to the sync sample closest to startUs; samples before startUs are skipped below.
        extractor.seekTo(startUs, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
        MediaFormat audioFormat = extractor.getTrackFormat(audioTrack);
        // The compressed-sample buffer uses the track's KEY_MAX_INPUT_SIZE when the format has one
        // and 100000 bytes otherwise.
        ByteBuffer buffer = ByteBuffer.allocate(audioFormat.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE) ? audioFormat.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE) : 100000);
        MediaCodec codec = MediaCodec.createDecoderByType(audioFormat.getString(MediaFormat.KEY_MIME));
        codec.configure(audioFormat, null, null, 0);
        codec.start();
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        boolean inputDone = false;
        boolean outputDone = false;
        while (true) {
            int inputIndex = -1;
            // Once end of stream has been queued this loop is skipped, so inputIndex stays -1 and
            // only output is drained.
            for (int i = 0; i < count && !inputDone; i++) {
                try {
                    inputIndex = codec.dequeueInputBuffer(i * STEP_MS);
                    break;
                } catch (Throwable e) {
                    e.printStackTrace();
                    if (i == count - 1) throw e;
                }
            }
            if (inputIndex >= 0) {
                long pts = extractor.getSampleTime();
                while (pts >= 0 && pts < startUs) {
                    extractor.advance();
                    pts = extractor.getSampleTime();
                }
                // getSampleTime returns -1 when the extractor runs out. Either that or passing
                // endUs queues an empty buffer flagged end of stream, and continue goes straight
                // back to the top of the loop.
                if (pts == -1 || pts > endUs) {
                    codec.queueInputBuffer(inputIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                    inputDone = true;
                    continue;
                }
                info.presentationTimeUs = pts;
                info.flags = extractor.getSampleFlags();
                info.size = extractor.readSampleData(buffer, 0);
                // The sample read into the extractor buffer is copied into the codec's own input
                // buffer, which is cleared first.
                byte[] data = new byte[buffer.remaining()];
                buffer.get(data);
                ByteBuffer input = codec.getInputBuffer(inputIndex);
                input.clear();
                input.put(data);
                codec.queueInputBuffer(inputIndex, 0, info.size, info.presentationTimeUs, info.flags);
                extractor.advance();
            }
            int outputIndex = -1;
            for (int i = 0; i < count; i++) {
                try {
                    outputIndex = codec.dequeueOutputBuffer(info, i * STEP_MS);
                    break;
                } catch (Throwable e) {
                    e.printStackTrace();
                    if (i == count - 1) throw e;
                }
            }
            // Drains every output buffer that is ready; a negative index, such as a timeout or a
            // format-change code, ends the drain until the next input step.
            while (outputIndex >= 0) {
                ByteBuffer buf = codec.getOutputBuffer(outputIndex);
                boolean handled = false;
                // The channel count comes from the extractor's track format, not from the
                // decoder's output format; any count other than 1 is written unchanged.
                if (audioFormat.containsKey(MediaFormat.KEY_CHANNEL_COUNT)) {
                    int c = audioFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
                    if (c == 1) {
                        // duplicate each 16-bit mono sample into both stereo channels
                        byte[] audio = new byte[info.size];
                        byte[] stereo = new byte[info.size * 2];
                        buf.get(audio);
                        // Example: a 4-byte mono buffer holding samples s0 and s1 becomes 8 bytes
                        // laid out as s0 s0 s1 s1, so left and right are identical.
                        for (int i = 0; i < info.size; i += 2) {
                            stereo[i * 2] = audio[i];
                            stereo[i * 2 + 1] = audio[i + 1];

                            stereo[i * 2 + 2] = audio[i];
                            stereo[i * 2 + 3] = audio[i + 1];
                        }
                        ByteBuffer pcm = ByteBuffer.wrap(stereo);
                        channel.write(pcm);
                        handled = true;
                    }
                }
                if (!handled) {
                    channel.write(buf);
                }
                // The end-of-stream flag is read before the buffer is released; after that, both
                // the drain loop and the outer loop stop.
                outputDone = (info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
                codec.releaseOutputBuffer(outputIndex, false);
                if (outputDone) {
                    break;
                }
                int i;
                for (i = 0; i < 4; i++) {
                    try {
                        outputIndex = codec.dequeueOutputBuffer(info, i * STEP_MS);
                        break;
                    } catch (Throwable e) {
                        e.printStackTrace();
                        if (i == 3) throw e;
                    }
                }

            }
            if (outputDone) {
                break;
            }
        }
        codec.stop();
        codec.release();
        extractor.release();
        channel.close();
    }


    /**
     * Reads both inputs in 2048-byte chunks and writes one mixed sample for each 16-bit
     * little-endian sample of inputA, so the output is as long as inputA (rounded down to even
     * bytes per chunk) whatever the length of inputB.
     */
    public static void mixPcm(String inputA, String inputB, String output, float gainA, float gainB) throws Throwable {
        int bufferSize = 2048;
        byte[] bufferA = new byte[bufferSize];
        byte[] bufferB = new byte[bufferSize];
        byte[] tempBuffer = new byte[bufferSize];
        FileInputStream fis1 = new FileInputStream(inputA);
        FileInputStream fis2 = new FileInputStream(inputB);
        FileOutputStream fos3 = new FileOutputStream(output);
        boolean isFirstEnd = false;
        do {
            int len = 0;
            int lenA = 0;

            // stop after the first input ends; the second input restarts from its beginning when it runs out
            if (!isFirstEnd) {
                len = fis1.read(bufferA);
                if (len == -1) {
                    isFirstEnd=true;
                    break;
                }
                lenA = len;
            }
            len = fis2.read(bufferB);
            // When inputB runs out, it is reopened and read from its start, so a shorter second
            // input repeats under the first.
            if (len == -1) {
                fis2.close();
                fis2 = new FileInputStream(inputB);
                fis2.read(bufferB);
            }
            //mix the data

            int temp;
            for (int i = 0; i + 1 < lenA; i=i+2) {
                // Each sample is a*gainA + b*gainB, truncated toward zero. Example: a = 20000 with
                // gainA 1 and b = 20000 with gainB 0.5 gives 30000; with gainB 1 the sum 40000 is
                // clamped to 32767 below.
                temp = (int) (((((short)((bufferA[i]&0xff)|(bufferA[i+1]&0xff)<<8)))*gainA) + ((((short)((bufferB[i]&0xff)|(bufferB[i+1]&0xff)<<8)))*gainB));
                if (temp > 32767) {
                    temp = 32767;
                }else if(temp < -32768){
                    temp = -32768;
                }

                //fill the new data
                tempBuffer[i] = (byte) (temp & 0xFF);
                // For negative values the high byte still comes out right: -1 is 0xFFFFFFFF, and
                // masking and shifting gives 0xFF.
                tempBuffer[i+1] = (byte) ((temp & 0xFF00)>>8);
            }

            //write the mixed data
            fos3.write(tempBuffer, 0, lenA - lenA % 2);
        } while (!isFirstEnd);
        fis1.close();
        fis2.close();
        fos3.close();
    }

    /**
     * Converts raw 16-bit little-endian stereo PCM from inRate to outRate by windowed-sinc
     * interpolation, with a Kaiser window (MathApprox gives its Bessel I0).
     */
    public static void resamplePcm(String input, String output, int inRate, int outRate) throws Throwable {
        byte[] in;
        // The whole input file is held in memory, as is the whole output before it is written.
        try (FileInputStream fis = new FileInputStream(input)) {
            in = new byte[(int) fis.getChannel().size()];
            int read = 0;
            while (read < in.length) {
                int len = fis.read(in, read, in.length - read);
                if (len < 0) break;
                read += len;
            }
        }
        // Each stereo frame is 4 bytes: left then right, each 16-bit little-endian.
        int frames = in.length / 4;
        // The product is taken in long so large files don't overflow; example: 44100 frames at
        // 44100 → 48000 Hz gives 48000 output frames.
        int outFrames = (int) ((long) frames * outRate / inRate);
        // When downsampling, the low-pass cutoff drops to the rate ratio (48000 → 44100 gives
        // 0.91875) so content above the new Nyquist limit is weakened; upsampling keeps 1.
        double cutoff = Math.min(1d, (double) outRate / inRate);
        // Up to 16 input frames on each side of the output position, 32 in all, contribute to each
        // output frame.
        int half = 16;
        double beta = 6d;
        // Dividing by the window's value at its centre scales the window to 1 there and toward 0
        // at its edges.
        double norm = MathApprox.approximate(beta);
        byte[] out = new byte[outFrames * 4];
        for (int j = 0; j < outFrames; j++) {
            // Position of output frame j in input frames; example: j = 10 at 44100 → 48000 gives t
            // = 9.1875, so center = 9 and k runs from -6 to 25.
            double t = (double) j * inRate / outRate;
            int center = (int) Math.floor(t);
            double left = 0, right = 0;
            for (int k = center - half + 1; k <= center + half; k++) {
                // Near the file's ends, missing neighbours are skipped without rescaling the
                // remaining weights.
                if (k < 0 || k >= frames) continue;
                double x = t - k;
                double u = x / half;
                // Only the far tap at k = center + 16 can reach |u| = 1, when t is a whole number,
                // where the window is zero anyway.
                if (u <= -1 || u >= 1) continue;
                double arg = Math.PI * x * cutoff;
                double sinc = arg == 0 ? 1 : Math.sin(arg) / arg;
                // Multiplying by cutoff keeps the filter's gain near 1 for steady signals when the
                // cutoff is lowered.
                double weight = cutoff * sinc * MathApprox.approximate(beta * Math.sqrt(1 - u * u)) / norm;
                left += weight * (short) ((in[k * 4] & 0xff) | (in[k * 4 + 1] & 0xff) << 8);
                right += weight * (short) ((in[k * 4 + 2] & 0xff) | (in[k * 4 + 3] & 0xff) << 8);
            }
            // Each channel sum is rounded and clamped to the 16-bit range before being written
            // back little-endian.
            int l = (int) Math.max(-32768, Math.min(32767, Math.round(left)));
            int r = (int) Math.max(-32768, Math.min(32767, Math.round(right)));
            out[j * 4] = (byte) (l & 0xff);
            out[j * 4 + 1] = (byte) ((l >> 8) & 0xff);
            out[j * 4 + 2] = (byte) (r & 0xff);
            out[j * 4 + 3] = (byte) ((r >> 8) & 0xff);
        }
        try (FileOutputStream fos = new FileOutputStream(output)) {
            fos.write(out);
        }
    }

    /**
     * Returns the index of the first track whose MIME type starts with "audio/" (or "video/" when
     * audio is false), or -1 when there is none.
     */
    public static int findTrack(
            MediaExtractor extractor,
            boolean audio
    ) {
        int trackCount = extractor.getTrackCount();
        for (
                int i = 0;
                i < trackCount;
                i++
        ) {
            MediaFormat format = extractor.getTrackFormat(i);
            String mime = format.getString(MediaFormat.KEY_MIME);
            if (audio) {
                if (!TextUtils.isEmpty(mime) && mime.startsWith("audio/")) {
                    return i;
                }
            } else {
                if (!TextUtils.isEmpty(mime) && mime.startsWith("video/")) {
                    return i;
                }
            }
        }
        return -1;
    }

}
