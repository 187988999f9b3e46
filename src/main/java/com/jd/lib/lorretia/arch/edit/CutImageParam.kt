/*
 * Crop options stored as entries in the SerialParam option map, each setter under a single-letter
 * key. getLimitSize reads the width and height limits back and yields 0 for a key that is missing
 * or not an Int.
 */
package com.jd.lib.lorretia.arch.edit

import com.jd.lib.lorretia.arch.params.SerialParam
import com.jd.lib.lorretia.pub.Size

/** Crop options of the session. */
class CutImageParam : SerialParam() {
    fun A(value: String) = option("A", value)
    fun B(value: String) = option("B", value)
    fun z(value: String) = option("z", value)
    fun C(value: Int) = option("C", value)
    fun setLimitHeight(value: Int) = option("D", value)
    fun setLimitWidth(value: Int) = option("E", value)

    /** The smallest picture the crop takes (E = width, D = height; 0 = no limit). */
    fun getLimitSize(): Size = Size(options["E"] as? Int ?: 0, options["D"] as? Int ?: 0)

    fun copy(): CutImageParam = deepCopy()

    companion object {
        @JvmField
        val CREATOR = SerialCreator(CutImageParam::class.java)
    }
}
