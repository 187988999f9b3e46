package com.jd.lib.lorretia.arch.capture

import app.capture.CaptureMode
import com.jd.lib.lorretia.arch.params.SerialParam
import media.session.MediaSessionUtils

/**
 * Capture page options: title, continuous capture, the capture mode and its functions.
 */
class CaptureParam : SerialParam() {
    var captureTitle: String = ""
    val channel: String get() = MediaSessionUtils.getChannel()
    var isContinuousCapture: Boolean = false
    private var captureMode: CaptureMode = CaptureMode.TAKE_PHOTO_MODE
    var funcParam: CaptureFuncParam = CaptureFuncParam()

    fun O(value: String?) { captureTitle = value ?: "" }
    fun Q(value: Boolean) { isContinuousCapture = value }
    fun U(value: CaptureMode) { captureMode = value }
    fun N(value: CaptureFuncParam) { funcParam = value }
    fun setCaptureMode(value: CaptureMode) { captureMode = value }
    fun getCaptureMode(): CaptureMode = captureMode
    fun W(value: String) = option("W", value)
    fun Y(value: Boolean) = option("Y", value)
    fun S(value: String?) = option("S", value)
    fun X(value: Boolean) = option("X", value)
    fun V(value: Boolean) = option("V", value)
    fun P(value: String?) = option("P", value)
    fun T(value: Boolean) = option("T", value)
    fun R(value: String?) = option("R", value)

    fun copy(): CaptureParam = deepCopy()

    companion object {
        @JvmField
        val CREATOR = SerialCreator(CaptureParam::class.java)
    }
}
