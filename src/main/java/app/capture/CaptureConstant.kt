/*
 * Capture constants; PAGE_ID is the page id CaptureConfigure passes to MediaTracker.
 */
package app.capture

object CaptureConstant {

    const val TAG: String = "JdmmLorreTiaActivity"

    const val PAGE_ID: String = "maker_media"

    const val KEY_IS_SHOW_VIDEO_GUIDE: String = "KEY_IS_SHOW_VIDEO_GUIDE"

}
