/*
 * Holds a media path, its extractor, and start, end and current positions.
 */
package media.mix.source;

import android.media.MediaExtractor;

public class MediaSource {
    public MediaExtractor extractor;
    public long startUs;
    public long endUs;
    public long currentUs;
    public String path;
}
