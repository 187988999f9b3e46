/*
 * A mutable holder of a text element's drawing settings, with no logic of its own. fontStyle holds
 * a Typeface style constant, and every instance gets its own sOffset PointF, so instances never
 * share one.
 */
package com.jd.lib.lorretia.editer.photo.paste.fonts.data

import android.graphics.PointF
import android.graphics.Typeface

/**
 * How a text element is drawn: text, font, colours (fill, background, shadow, edge) and layout.
 */
class StyleBean {
    var id: String? = null
    var text: String = ""
    var textColor: Int = 0
    var fontPath: String? = null
    var fontSize: Float = 0f
    var alignment: Int = 0
    var strokeWidth: Float = 0f
    var letterSpacing: Float = 0f
    var fontStyle: Int = Typeface.NORMAL
    var fColor: Int = 0
    var bColor: Int = 0
    var sColor: Int = 0
    var shadowBlur: Int = 0
    var sOffset: PointF = PointF()
    var eColor: Int = 0
    var edgeWidth: Int = 0
}
