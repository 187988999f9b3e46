package com.jd.lib.lorretia.arch.edit.photo.editor.element

import android.graphics.PointF

/**
 * Where a new element is placed: the centre of the photo.
 */
object ElementViewDefaults {
    fun center(): PointF = PointF(0.5f, 0.5f)
}
