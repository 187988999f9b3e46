/*
 * A text element's data: its textId, an optional resource bean, a style bean and base fields that
 * start centred and unscaled. As a data class, its equals and copy cover only these constructor
 * fields, not selection or padding.
 */
package com.jd.lib.lorretia.arch.edit.photo.editor.element.text

import com.jd.lib.lorretia.arch.edit.photo.editor.element.BaseElementData
import com.jd.lib.lorretia.editer.photo.paste.fonts.data.StyleBean
import com.jd.lib.lorretia.pub.data.ReBean

data class TextElementData(
    val textId: String,
    val reBean: ReBean? = null,
    val styleBean: StyleBean = StyleBean(),
    override var canvasElementId: String = "",
    override var pointX: Float = 0.5f,
    override var pointY: Float = 0.5f,
    override var rotation: Float = 0f,
    override var scale: Float = 1f,
    override var attachToLayerId: String = ""
) : BaseElementData()
