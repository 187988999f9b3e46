package com.jd.lib.lorretia.arch.edit.photo.editor.element

/**
 * A decal or text element placed on a photo: its clip id, centre (0..1 of the photo), rotation,
 * scale and the photo (layer) it belongs to.
 */
abstract class BaseElementData {
    abstract var canvasElementId: String
    abstract var pointX: Float
    abstract var pointY: Float
    abstract var rotation: Float
    abstract var scale: Float
    abstract var attachToLayerId: String

    /** The clip of this element on its photo's timeline. */
    val pathKey: String
        get() = canvasElementId

    /** The photo whose timeline holds this element. */
    fun getTimelineGroupPath(): String = attachToLayerId
}
