/*
 * Holds capture switches in two ways: edit and the single-letter flags go into the inherited
 * options map, while record, filter and prop are plain fields.
 */
package com.jd.lib.lorretia.arch.capture

import com.jd.lib.lorretia.arch.params.SerialParam

/** Capture functions switched on for the session. */
class CaptureFuncParam : SerialParam() {
    fun setEditEnabled(value: Boolean) = option("m", value)
    /**
     * True only when the stored value is the Boolean true; a missing key or a value of another
     * type reads as false.
     */
    fun isEditEnabled(): Boolean = options["m"] == true
    fun o(value: Boolean) = option("o", value)
    fun l(value: Boolean) = option("l", value)

    /** switches: recording, filter and prop, each on unless turned off */
    private var recordMode: Boolean = true
    private var filterEnabled: Boolean = true
    private var propEnabled: Boolean = true

    fun isRecordMode(): Boolean = recordMode

    fun setRecordMode(value: Boolean) { recordMode = value }

    fun isFilterEnabled(): Boolean = filterEnabled

    fun setFilterEnabled(value: Boolean) { filterEnabled = value }

    fun isPropEnabled(): Boolean = propEnabled

    fun setPropEnabled(value: Boolean) { propEnabled = value }

    companion object {
        @JvmField
        val CREATOR = SerialCreator(CaptureFuncParam::class.java)
    }
}
