/*
 * Maps old page open types to capture modes: TAKE_PHOTO gives photo mode, RECORD_VIDEO gives
 * record mode, and any other type gives photo mode.
 */
package app.capture

import app.media.type.MmType

/**
 * 旧代码向新代码的过渡类
 */ 
object CaptureMigrateUtils {

    @JvmStatic
    fun getModeByOpenType(openType: MmType.OpenPageType): CaptureMode {
        return when(openType){
            MmType.OpenPageType.TAKE_PHOTO -> CaptureMode.TAKE_PHOTO_MODE
            MmType.OpenPageType.RECORD_VIDEO -> CaptureMode.RECORD_MODE
            else -> CaptureMode.TAKE_PHOTO_MODE
        }
    }

}
