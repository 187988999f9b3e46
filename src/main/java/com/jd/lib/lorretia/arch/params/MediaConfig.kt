/*
 * Carries a session's selection count, duration bounds and capture options. The short-named
 * setters record their values in the inherited options map instead of in fields, and copy()
 * deep-copies the whole object through serialization.
 */
package com.jd.lib.lorretia.arch.params

import com.jd.lib.lorretia.picker.entity.LocalMedia
import lorretia.arch.easyclip.ClipConfig

/**
 * Limits of a session: how many media can be picked, record durations (max, min).
 */
class MediaConfig : SerialParam() {
    var canSelectMediaCount: Int = 0
    var maximumDuration: Long = 0
    var minimumDuration: Long = 0
    var isSaveToAlbum: Boolean = false
    /** Clips handed to the easy clip page; not parcelled. */
    @Transient var clipMedia: ArrayList<LocalMedia>? = null
    /**
     * A new ClipConfig is built on every read from the current isSaveToAlbum, so a later change to
     * that flag shows in the next read.
     */
    val clipConfig: ClipConfig get() = ClipConfig(saveToAlbum = isSaveToAlbum)
    var isSelectAllSupport: Boolean = false
    var subSource: String = ""
    /** Largest file, in bytes, a taken or picked photo is kept at before it goes on (capture, album). */
    var captureImageConfig: Int = 1024 * 1024
    /** capture: a single recording goes on to the next page as it is */
    var isSingleVideo: Boolean = false

    fun J(value: Int) = option("J", value)
    fun K(value: Int) = option("K", value)
    fun O(value: Boolean) = option("O", value)
    fun N(value: Boolean) = option("N", value)
    fun M(value: Boolean) = option("M", value)
    fun H(value: String) = option("H", value)
    fun L(value: Boolean) = option("L", value)

    fun getMaxSelectCount(): Int = canSelectMediaCount

    fun copy(): MediaConfig = deepCopy()

    companion object {
        @JvmField
        val CREATOR = SerialCreator(MediaConfig::class.java)
    }
}
