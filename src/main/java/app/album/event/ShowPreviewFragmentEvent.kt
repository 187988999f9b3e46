/*
 * Preview event holding the clicked media, its list position and its on-screen rect.
 */
package app.album.event

import android.graphics.Rect
import com.jd.lib.lorretia.picker.entity.LocalMedia

class
ShowPreviewFragmentEvent(
    val position: Int,
    val clickMedia: LocalMedia,
    val viewRect: Rect
) : MediaPreviewEvent()
