package com.jd.lib.lorretia.arch.capture

import com.jd.lib.lorretia.arch.params.SerialParam

/** Capture functions switched on for the session. */
class CaptureFuncParam : SerialParam() {
    fun m(value: Boolean) = option("m", value)
    fun isEditEnabled(): Boolean = options["m"] == true
    fun o(value: Boolean) = option("o", value)
    fun l(value: Boolean) = option("l", value)

    companion object {
        @JvmField
        val CREATOR = SerialCreator(CaptureFuncParam::class.java)
    }
}
