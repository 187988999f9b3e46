/*
 * Defines the two capture modes. The companion holds record-state codes and converts a camera
 * aspect-ratio value to a display string or an int.
 */
package app.capture

import camera.ratio.AspectRatioMode as CameraRateEnum

enum class CaptureMode {

    TAKE_PHOTO_MODE, RECORD_MODE;

    companion object {
        const val RECORD_NULL = -1
        const val RECORD_FINISH = 0
        const val RECORD_START = 1
        const val RECORD_STOP = 2

        @JvmStatic
        fun getRateString(cameraRateEnum: CameraRateEnum?): String {
            val strRatio: String
            // Null, or any value other than the three matched here, falls through to "1:1".
            strRatio = if (cameraRateEnum == CameraRateEnum.MODE_POR_16_9) {
                "16:9"
            } else if (cameraRateEnum == CameraRateEnum.MODE_PRO_3_4) {
                "3:4"
            } else if (cameraRateEnum == CameraRateEnum.MODE_POR_9_16) {
                "9:16"
            } else {
                "1:1"
            }
            return strRatio
        }

        /** The ratio as the session's record metadata stores it. */
        @JvmStatic
        fun toAspectRatioStyle(cameraRateEnum: CameraRateEnum?): Int = cameraRateEnum?.ordinal ?: 0
    }
}
