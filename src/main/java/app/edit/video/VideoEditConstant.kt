/*
 * Log tag and page id used for event tracking and the VideoEditMat.
 */
package app.edit.video

object VideoEditConstant {
    const val TAG = "VideoEditModule"
    const val PAGE_ID = "video_edit"
}
