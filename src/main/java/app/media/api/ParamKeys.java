/*
 * Holds shared JSON field names for request and response bodies and two integer status values.
 * ContentApi reads VERSION, IS_X64 and VERSION_SHORT from it when building request bodies; the
 * other keys name fields such as music, template and text-layout properties.
 */
package app.media.api;

public class ParamKeys {

    public static final String IMAGE_URL = "imageUrl";
    public static final String TEXT = "text";
    public static final String FONT_SIZE = "fontSize";
    public static final String FONT_COLOR = "fontColor";
    public static final String FONT_WEIGHT = "fontWeight";
    public static final String ALIGN = "align";
    public static final String X = "x";
    public static final String Y = "y";
    public static final String WIDTH = "width";
    public static final String HEIGHT = "height";
    public static final String UNITS = "units";
    /**
     * The same version string is also typed directly as a literal in several ContentApi requests,
     * so the two must stay equal.
     */
    public static final String VERSION = "version";
    /**
     * Paired in the face-model request with the integer 64 or 32, not a boolean.
     */
    public static final String IS_X64 = "isX64";

    public static final String IS_OPEN_ARVR = "is_open_arvr";

    /**
     * Integer values rather than key names; 200 has the same value as the HTTP success code and 0
     * serves as the empty status.
     */
    public static final int STATUS_OK = 200;
    public static final int STATUS_NONE = 0;

    public static final String BODY = "body";
    /**
     * Short key under which the music list request carries SDK_VERSION.
     */
    public static final String VERSION_SHORT = "v";
    public static final String RETURN_VERSION = "rv";
    public static final String DATA = "data";
    public static final String RESULT_CODE = "rc";
    public static final String ERR_CODE = "errCode";

    public static final String CLIENT_VERSION = "clientVersion";
    public static final String GROUP_ID = "groupId";
    public static final String GROUP_NAME = "groupName";
    public static final String GROUP_ITEM = "groupItem";
    public static final String MUSIC_ID = "musicId";
    public static final String MUSIC_NAME = "musicName";
    public static final String MUSIC_TIME = "musicTime";
    public static final String MUSIC_IMAGE = "musicImage";
    public static final String MUSIC_URL = "musicUrl";
    public static final String MUSIC_EXTENSION = "musicExtension";
    public static final String ARTISTS_NAME = "artistsName";
    public static final String MUSIC_TIME_FRAGMENT = "musicTimeFragment";
    public static final String MOOD = "mood";

    public static final String TEMPLATE_ID = "templateId";
    public static final String TEMPLATE_NAME = "templateName";
    public static final String TEMPLATE_COVER_URL = "templateCoverUrl";
    public static final String MATERIALS = "materials";
    public static final String TYPE = "type";
}
