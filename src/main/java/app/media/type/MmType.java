package app.media.type;

/**
 * Which media a picker allows, and which page it opens first.
 */
public class MmType {
    public enum AllowMediaType {
        BOTH, IMAGE, VIDEO, IMAGE_ONLY_HIDE_VIDEO, VIDEO_ONLY_HIDE_IMAGE
    }

    public enum ALBUM {
        ALL, IMAGE, VIDEO
    }

    public enum OpenPageType {
        ALBUM, TAKE_PHOTO, RECORD_VIDEO
    }
}
