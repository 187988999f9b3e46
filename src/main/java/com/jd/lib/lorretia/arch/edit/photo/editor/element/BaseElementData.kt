/*
 * Mutable state shared by placed elements. Subclasses supply the id, position, rotation, scale and
 * layer as properties, and this class adds selection, frame values and helpers over them.
 * Positions are fractions of the parent, turned into pixels by getCenterPoint. copyFrom carries
 * every stored value across except selection.
 */
package com.jd.lib.lorretia.arch.edit.photo.editor.element

import android.graphics.Color
import android.graphics.Point

/**
 * A decal or text element placed on a photo: its clip id, centre (0..1 of the photo), rotation,
 * scale and the photo (layer) it belongs to. Its view draws a frame around it when selected, with
 * the close handle on the top-left corner and the resize handle on the bottom-right one.
 */
abstract class BaseElementData {
    abstract var canvasElementId: String
    /**
     * A fraction of the parent width. getCenterPoint turns 0.25 in a 1080 px parent into x = 270.
     */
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

    /** Space (dp) between the element's content and its frame. */
    var padding: Float = 8f

    /**
     * copyFrom does not copy this, so an element keeps its own selection.
     */
    private var selected = false

    fun isSelected(): Boolean = selected

    fun setSelected(selected: Boolean) {
        this.selected = selected
    }

    /**
     * Writes the subclass's scale directly, with no clamping here.
     */
    fun setFinalScale(finalScale: Float) {
        scale = finalScale
    }

    /**
     * The frame is always white and 1 wide; only the padding differs between elements.
     */
    fun getFrameColor(): Int = Color.WHITE

    fun getFrameWidth(): Float = 1f

    fun getFramePadding(): Float = padding

    /** Corner (0 lt, 1 rt, 2 rb, 3 lb) of the resize handle. */
    fun getResizeLocation(): Int = 2

    /** Corner of the close handle. */
    fun getCloseLocation(): Int = 0

    /** The element's centre in a parent of the given size. */
    fun getCenterPoint(parentWidth: Int, parentHeight: Int): Point =
        Point((pointX * parentWidth).toInt(), (pointY * parentHeight).toInt())

    /** Takes the place, turn and scale of another element's data. */
    fun copyFrom(other: BaseElementData) {
        // After copying, both elements share the same id and layer.
        canvasElementId = other.canvasElementId
        pointX = other.pointX
        pointY = other.pointY
        rotation = other.rotation
        scale = other.scale
        attachToLayerId = other.attachToLayerId
        padding = other.padding
    }
}
