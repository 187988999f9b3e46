package app.media.picker.util;

/**
 * Whether the album's preview is up, so that another tap in the grid doesn't open a second one
 * over it.
 */
public class MediaDescriber {
    private static boolean previewShown;

    public static boolean isPreviewBlocked() {
        return previewShown;
    }

    public static void setPreviewShown(boolean shown) {
        previewShown = shown;
    }
}
