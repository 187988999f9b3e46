/*
 * Encoder settings; bitrate, width and height start at 0, the rest have defaults.
 */
package media.mix.source;

public class EncodeConfig {
    public int bitrate;
    public int width;
    public int height;
    public int bufferSize = 1024 * 1024 * 2;
    public int frameRate = 30;
    public int iFrameInterval = 1;
    public boolean keepAudio = true;
}
