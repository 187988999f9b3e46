/*
 * Ten boolean switches, each stored in the SerialParam option map under the key that matches its
 * setter's name. For example, H(true) stores true under "H".
 */
package com.jd.lib.lorretia.arch.edit

import com.jd.lib.lorretia.arch.params.SerialParam

/** Edit functions switched on for the session. */
class EditFuncParam : SerialParam() {
    fun H(value: Boolean) = option("H", value)
    fun I(value: Boolean) = option("I", value)
    fun J(value: Boolean) = option("J", value)
    fun K(value: Boolean) = option("K", value)
    fun L(value: Boolean) = option("L", value)
    fun M(value: Boolean) = option("M", value)
    fun N(value: Boolean) = option("N", value)
    fun O(value: Boolean) = option("O", value)
    fun P(value: Boolean) = option("P", value)
    fun Q(value: Boolean) = option("Q", value)

    companion object {
        @JvmField
        val CREATOR = SerialCreator(EditFuncParam::class.java)
    }
}
