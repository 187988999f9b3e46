/*
 * Stateless helpers for the capture screen: view geometry, microphone permission requests, event
 * tracking, free space on the data partition and the label for the current mode and aspect ratio.
 * Every tracking call goes through EventTracker with the same page and category names. The
 * permission helper gives PermissionApi a callback that forwards a grant to the CaptureViewModel
 * as an event. reportData clears the media's tracking beans after reporting, so each bean is sent
 * once.
 */
package app.capture

import android.content.Context
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.StatFs
import android.text.TextUtils
import android.view.View
import androidx.lifecycle.lifecycleScope
import app.image.util.DensityUtils
import app.image.util.Logger2
import app.image.util.ResourceMapper
import app.build.ResourceIds
import app.registry.JdmmBaseFragment
import camera.ratio.AspectRatioMode
import com.jd.lib.lorretia.picker.entity.LocalMedia
import base.build.host.AppContext
import app.bridge.permission.PermissionApi
import app.media.edit.EventTracker
import kotlinx.coroutines.launch
import lorretia.arch.capture.event.MicPermissionEvent

object CaptureUtils {
    const val minMemory = 50

    @JvmStatic
    fun getViewScreenLocationRect(view: View): Rect{
        // The rect is the view's position from DensityUtils plus its current size; for example,
        // x=10, y=20 and 100×50 give Rect(10, 20, 110, 70).
        val locationX = DensityUtils.getViewX(view)
        val locationY = DensityUtils.getViewY(view)
        val width: Int = view.width
        val height: Int = view.height
        return Rect(locationX, locationY, locationX + width, locationY + height)
    }

    @JvmStatic
    fun hasGrantedMicroPermissions(autoRequest: Boolean, viewModel: CaptureViewModel, fragment: JdmmBaseFragment): Boolean{
        // A fragment that is being removed gets no request and is reported as not granted.
        if (fragment.isRemoving) {
            return false
        }
        val bundle = Bundle().apply {
            putString("methodName", "getPermission")
            putString("className", "JdmmLorreTiaActivity")
            putString("moduleName", "mediaPicker")
            //权限
            putStringArray("permissionNames", arrayOf(fragment.getString(ResourceIds.StringRes.PERMISSION_MICROPHONE)))
            putStringArray("permissionTips", arrayOf(fragment.getString(ResourceMapper.getRealStringRes(ResourceIds.StringRes.PERMISSION_MICROPHONE_TIP))))
            // 是否主动申请
            putBoolean("isInitiative", true);
        }
        // PermissionApi's Boolean is returned as is, and autoRequest is passed through unchanged.
        return PermissionApi.requestPermissions(fragment.requireActivity(), bundle, arrayOf(android.Manifest.permission.RECORD_AUDIO),
                autoRequest, object : PermissionApi.PermissionCallback() {
            override fun onPermissionGranted() {
                super.onPermissionGranted()
                // The event is sent inside the fragment's lifecycleScope, so the coroutine is
                // cancelled if the fragment is destroyed first.
                fragment.lifecycleScope.launch {
                    viewModel.sendEvent(MicPermissionEvent())
                }
            }

            override fun onOpenSetting() {
                super.onOpenSetting()
                AppContext.debugLogger?.debug("AmPermissionHelper", "Capture.micro::onOpenSetting()")
            }
        })
    }

    @JvmStatic
    fun errorDataReport(context: Context?, code: Int) {
        val errorMsg = StringBuffer()
        // The message has the form error_code:<code>, so code 3 gives error_code:3.
        errorMsg.append("error_code:")
        errorMsg.append(code)
        errorMsg.toString()
        EventTracker.trackEvent(context, "mm_picture_error", "JdmmLorreTiaActivity", errorMsg.toString(), "maker_media")
    }
    @JvmStatic
    fun onEventCall(context: Context?, eventId: String?, exParam: String?) {
        // Uses the same page and category as the other reports, with eventId and exParam passed
        // through.
        EventTracker.trackEvent(context, eventId, "JdmmLorreTiaActivity", exParam, "maker_media")
    }
    @JvmStatic
    fun getDataDiskFreeSize(isWrite: Boolean): Long {
        val data = Environment.getDataDirectory()
        val statFs = StatFs(data.path)
        var blkSize: Long = 0
        var sdCardFreeBlk: Long = 0
        // The result is free space in whole megabytes, truncated: 4096-byte blocks give
        // 4096*2/1024 = 8, then 8 × 1000 free blocks = 8000, /2 = 4000 and /1024 = 3. An exception
        // from the block queries is logged and -1 is returned.
        return try {
            // The Long getters are used only when isWrite is true and the API level is at least
            // JELLY_BEAN_MR2; otherwise the Int getters are widened to Long.
            if (isWrite && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                blkSize = statFs.blockSizeLong
                sdCardFreeBlk = statFs.availableBlocksLong
            } else {
                blkSize = statFs.blockSize.toLong()
                sdCardFreeBlk = statFs.availableBlocks.toLong()
            }
            (blkSize * 2 / 1024) * sdCardFreeBlk / 2 / 1024
        } catch (t: Throwable) {
            Logger2.logException("FileUtils", t)
            -1L
        }
    }

    @JvmStatic
    fun getRateStringDesc(context: Context, viewModel: CaptureViewModel): String {
        // Reads the current values of cameraRate and captureMode, which may be null.
        return buildRateStringDesc(context, viewModel.cameraRate.value, viewModel.captureMode.value)
    }

    @JvmStatic
    private fun buildRateStringDesc(context: Context, ratioMode: AspectRatioMode?, status: CaptureMode?): String {
        // A null capture mode counts as photo mode, so only RECORD_MODE selects the record label.
        val desc = if ((status ?: CaptureMode.TAKE_PHOTO_MODE) == CaptureMode.RECORD_MODE) context.getString(ResourceIds.StringRes.UGC_ALBUM_COMMON_RECORD) else
            context.getString(ResourceIds.StringRes.ALBUM_COMMON_TAKE_PICTURE)
        // The ratio label and the text from CaptureMode.getRateString are appended after the mode
        // label.
        return desc + context.getString(ResourceIds.StringRes.ALBUM_COMMON_RATIO) + CaptureMode.getRateString(
            ratioMode
        )
    }


    @JvmStatic
    fun reportData(context: Context?, media: LocalMedia?, isVideo: Boolean) {
        if (media != null) {
            // The two try blocks are independent, so the edit bean is still reported if the first
            // report throws; exceptions from either block are swallowed.
            try {
                val bean1 = media.reBean
                if (bean1 != null) {
                    // The message joins the bean id, group id and key with underscores, writing
                    // NULL for a missing group or an empty key.
                    val msg = StringBuffer().append(bean1.id).append("_").append("").append("_").append(bean1.group.let { if (it == null) "NULL" else it.id }).append(
                        "_").append(if (TextUtils.isEmpty(bean1.key)) "NULL" else bean1.key).append(
                        "_").append(if (isVideo) "" else "")
                        .toString()
                    EventTracker.trackEvent(context, "content_use", "JdmmLorreTiaActivity", msg, "maker_media")
                    // Clearing reBean stops a later call from reporting the same bean again.
                    media.reBean = null
                }
            } catch (t: Throwable) {
            }
            try {
                val bean2 = media.reBeanEdit
                if (bean2 != null) {
                    // Here the group comes from media.reGroup rather than from the bean.
                    val group = media.reGroup.let { if (it == null) "NULL" else it.id }
                    val msg = StringBuffer().append(bean2.id).append("_").append("").append("_").append(group).append("_").append(if (TextUtils.isEmpty(bean2.key)) "NULL" else bean2.key).append("_").append(if (isVideo) "" else "").toString()
                    EventTracker.trackEvent(context, "content_use", "JdmmLorreTiaActivity", msg, "maker_media")
                    // reBeanEdit and reGroup are both cleared after the report.
                    media.reBeanEdit = null
                    media.reGroup = null
                }
            } catch (t: Throwable) {
            }
        }
    }

    fun formatVideoTime(timeMs: Long): String {
        // Whole hours are removed before dividing, so the minutes value stays within 0 to 59.
        val minutes = String.format("", (timeMs % 3600000).toInt() / 60000)
        val seconds = String.format("", timeMs % 60000 / 1000)
        return minutes + ":" + seconds
    }
}
