/*
 * Builds short text descriptions of videos.
 */
package app.edit.video

import app.image.util.VideoMetadataUtils

object VideoEditUtils {
    /** "width x height, seconds s, bytes B" of a video, for error reports. */
    @JvmStatic
    fun getVideoSummary(path: String?): String = try {
        // Any failure, such as a null or unreadable path, gives an empty string.
        val meta = VideoMetadataUtils.retrieveMetadata(path)
        "${meta.width}x${meta.height}, ${meta.seconds}s, ${VideoMetadataUtils.getFileSize(path)}B"
    } catch (e: Throwable) {
        ""
    }
}
