package media.session

import com.jd.lib.lorretia.picker.entity.LocalMedia

/** What a session hands its caller: the media, the background flag and the session JSON. */
class PickResult(
    val isColorBackground: Boolean?,
    val list: ArrayList<LocalMedia>?,
    val sessionJson: String,
)
