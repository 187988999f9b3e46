/*
 * Collects the capture page's settings. Text, mode and follow-video flags are fields, and the
 * single-letter ones are kept in the inherited options map. It also holds a nested
 * CaptureFuncParam and a default component option. copy and CREATOR work as in the other
 * SerialParam subclasses.
 */
package com.jd.lib.lorretia.arch.capture

import app.capture.CaptureComponentOption
import app.capture.CaptureMode
import app.registry.component.ComponentOption
import com.jd.lib.lorretia.arch.params.SerialParam
import media.session.MediaSessionUtils

/**
 * Capture page options: title, continuous capture, the capture mode and its functions.
 */
class CaptureParam : SerialParam() {
    var captureTitle: String = ""
    /**
     * Has no backing field: each read asks MediaSessionUtils, so the value is never held by the
     * param.
     */
    val channel: String get() = MediaSessionUtils.getChannel()
    var isContinuousCapture: Boolean = false
    private var captureMode: CaptureMode = CaptureMode.TAKE_PHOTO_MODE
    /**
     * getBase returns this same object, so replacing it changes what getBase returns.
     */
    var funcParam: CaptureFuncParam = CaptureFuncParam()
    private val components: ComponentOption = CaptureComponentOption().registerDefaultOption()

    fun setCaptureMode(value: CaptureMode) { captureMode = value }
    fun getCaptureMode(): CaptureMode = captureMode
    fun getComponents(): ComponentOption = components
    val title: String get() = captureTitle
    var guideText: String? = null
    var isGuideEnabled: Boolean = false
    /**
     * Separate from funcParam's record mode; nothing here keeps the two in step.
     */
    var isRecordable: Boolean = true
    /** Single or continuous shots are offered when continuous capture is on. */
    fun isRadioMode(): Boolean = isContinuousCapture
    /**
     * Each stores its value in options under its own name; S, P and R accept null.
     */
    fun W(value: String) = option("W", value)
    fun Y(value: Boolean) = option("Y", value)
    fun S(value: String?) = option("S", value)
    fun X(value: Boolean) = option("X", value)
    fun V(value: Boolean) = option("V", value)
    fun P(value: String?) = option("P", value)
    fun T(value: Boolean) = option("T", value)
    fun R(value: String?) = option("R", value)

    /** base: the capture functions */
    fun getBase(): CaptureFuncParam = funcParam

    /** category: third-level category of the follow videos and props */
    private var cate3: String = ""

    fun getCate3Id(): String = cate3

    /**
     * null is kept as an empty string, so getCate3Id never returns null.
     */
    fun setCate3Id(value: String?) { cate3 = value ?: "" }

    /** follow: whether follow videos are offered, and opened at once */
    private var followVideoEnabled: Boolean = false
    private var autoOpenFollowVideo: Boolean = false

    fun isFollowVideoEnabled(): Boolean = followVideoEnabled

    fun setFollowVideoEnabled(value: Boolean) { followVideoEnabled = value }

    fun isAutoOpenFollowVideo(): Boolean = autoOpenFollowVideo

    fun setAutoOpenFollowVideo(value: Boolean) { autoOpenFollowVideo = value }

    fun copy(): CaptureParam = deepCopy()

    companion object {
        @JvmField
        val CREATOR = SerialCreator(CaptureParam::class.java)
    }
}
