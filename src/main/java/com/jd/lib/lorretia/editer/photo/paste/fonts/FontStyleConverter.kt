/*
 * Turns a font id into a Typeface style constant by case-insensitive match, so "Bold_Italic" gives
 * BOLD_ITALIC; null and unknown ids give NORMAL.
 */
package com.jd.lib.lorretia.editer.photo.paste.fonts

import android.graphics.Typeface

/**
 * Maps a clip's font id to a Typeface style; ids name the style ("bold", "italic",
 * "bold_italic"), anything else is normal.
 */
object FontStyleConverter {
    fun convert(fontId: String?): Int = when (fontId?.lowercase()) {
        "bold" -> Typeface.BOLD
        "italic" -> Typeface.ITALIC
        "bold_italic" -> Typeface.BOLD_ITALIC
        else -> Typeface.NORMAL
    }
}
