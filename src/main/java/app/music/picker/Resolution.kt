/*
 * Maps each preset to a target short side and a bitrate of codeRate mebibits; for example, P720
 * gives 2621440.
 */
package app.music.picker

enum class Resolution(@JvmField val size: Int, codeRate: Float) {
    P480(480, 1.0f),
    P540(540, 1.5f),
    P720(720, 2.5f);

    @JvmField
    val bitRate: Int

    init {
        this.bitRate = (1024 * 1024 * codeRate).toInt()
    }

    fun convertToString(): String {
        return name
    }

    companion object {

        fun fromString(str: String): Resolution? {
            val s = str.trim()
            // Trimmed, case-insensitive lookup; no match returns null.
            return values().find { it.name.equals(s, ignoreCase = true) }
        }
    }
}
