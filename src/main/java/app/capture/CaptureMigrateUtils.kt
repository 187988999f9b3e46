package app.capture

import media.capture.photo.MmType

/**
 * 旧代码向新代码的过渡类
 */ 
object CaptureMigrateUtils {

    @JvmStatic
    fun getModeByOpenType(openType: MmType.OPEN): CaptureMode {
        // Any open type other than photo or video falls back to photo mode.
        return when(openType){
            MmType.OPEN.TAKE_PHOTO -> CaptureMode.TAKE_PHOTO_MODE
            MmType.OPEN.RECORD_VIDEO -> CaptureMode.RECORD_MODE
            else -> CaptureMode.TAKE_PHOTO_MODE
        }
    }

}
