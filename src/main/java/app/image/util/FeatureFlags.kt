/*
 * Holds a process-wide bit mask of parse options. Callers test bits with isFlagSet and change them
 * with setFlag, and the object initializer sets the defaults before any call reads the mask.
 */
package app.image.util

object FeatureFlags {
    const val FLAG_PARSE_INIT_ARVR = 0x1
    const val FLAG_PARSE_OPTIMIZED_ENCODER = 0x2
    const val FLAG_PARSE_ORIENTATION = 0x8
    const val FLAG_PARSE_SIZE = 0x10
    const val FLAG_PARSE_VIDEO_RESOLUTION_CORRECTION = 0x40
    const val FLAG_PARSE_VIDEO_FRAME = 0x20
    private var flags = 0
    @JvmStatic
    fun isFlagSet(flag: Int): Boolean {
        // Kotlin reads this as (flag and flags) != 0, so a mask with several bits is true when any
        // one of them is set.
        return flag and flags != 0
    }

    @JvmStatic
    fun setFlag(
        flag: Int,
        enabled: Boolean
    ) {
        flags = if (enabled) {
            flags or flag
        } else {
            flags and flag.inv()
        }
    }

    init {
        setFlag(
            FLAG_PARSE_ORIENTATION, true
        )
        setFlag(FLAG_PARSE_SIZE, true)
        setFlag(
            FLAG_PARSE_VIDEO_RESOLUTION_CORRECTION,
            false
        )
    }
}
