/*
 * Sends capture-page events through EventTracker. exposure and click pass identical arguments: the
 * channel as the parameter and fixed page strings.
 */
package com.jd.lib.lorretia.report.mta.event

import app.media.edit.EventTracker

/**
 * Exposure and click events of the capture page, with the session's channel as their param.
 */
object MtaEventReporter {
    @JvmStatic
    fun exposure(channel: String, eventId: String) {
        EventTracker.trackEvent(null, eventId, "JdmmLorreTiaActivity", channel, "maker_media")
    }

    @JvmStatic
    fun click(channel: String, eventId: String) {
        EventTracker.trackEvent(null, eventId, "JdmmLorreTiaActivity", channel, "maker_media")
    }
}
