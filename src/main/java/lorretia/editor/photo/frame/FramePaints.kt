package lorretia.editor.photo.frame

import android.graphics.Paint

/**
 * The paint of the frame drawn around a selected element, shared by all element views.
 */
object FramePaints {
    val framePaint = Paint()
}
