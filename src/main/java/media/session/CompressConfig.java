/*
 * Immutable holder of four image compression settings, filled once through the constructor and
 * read through getters. Nothing here checks ranges or applies them, so the getters return whatever
 * values the caller passed.
 */
package media.session;

/**
 * How picked images are compressed: on or off, the size threshold, the JPEG quality and the
 * longest side.
 */
public class CompressConfig {
    private final boolean enabled;
    private final int threshold;
    private final int quality;
    private final int maxSide;

    public CompressConfig(boolean enabled, int threshold, int quality, int maxSide) {
        this.enabled = enabled;
        this.threshold = threshold;
        this.quality = quality;
        this.maxSide = maxSide;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public int getThreshold() {
        return threshold;
    }

    public int getQuality() {
        return quality;
    }

    public int getMaxSide() {
        return maxSide;
    }
}
