/*
 * Sends an event under the video edit page's tag and page id, so callers pass only the event id
 * and its parameter.
 */
package com.jd.lib.lorretia.arch.edit.video

import android.content.Context
import app.edit.video.VideoEditConstant
import app.media.edit.EventTracker

/** Events of the video edit page. */
object VideoEditReporter {
    @JvmStatic
    fun report(context: Context?, eventId: String, param: String) {
        EventTracker.trackEvent(context, eventId, VideoEditConstant.TAG, param, VideoEditConstant.PAGE_ID)
    }
}
