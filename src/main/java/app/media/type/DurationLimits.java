package app.media.type;

/**
 * Default limits of a media session (durations in seconds, sizes in bytes).
 */
public class DurationLimits {
    public static final long maxDuration = 60;
    public static final long DEFAULT_MAX_RECORD_TIME = 15;
    public static final int MAX_SELECT_COUNT = 9;
    public static final int defaultMaxCount = MAX_SELECT_COUNT;
    public static final long defaultMinSize = 0;
    public static final long defaultMaxSize = Long.MAX_VALUE;
}
