/*
 * A decal's data: the resource bean it shows, plus base fields that start at the photo's centre,
 * unturned and at scale 1, with an empty id and layer.
 */
package com.jd.lib.lorretia.arch.edit.photo.editor.element.decal

import com.jd.lib.lorretia.arch.edit.photo.editor.element.BaseElementData
import com.jd.lib.lorretia.pub.data.ReBean

data class DecalElementData(
    val reBean: ReBean,
    override var canvasElementId: String = "",
    override var pointX: Float = 0.5f,
    override var pointY: Float = 0.5f,
    override var rotation: Float = 0f,
    override var scale: Float = 1f,
    override var attachToLayerId: String = ""
) : BaseElementData()
