package com.jd.lib.lorretia.report.track.event

import app.media.edit.mat.MediaTracker

/** Sends an exposure event of the tracker's page. */
fun MediaTracker.sendExpo(eventId: String) = sendExposureData(eventId)
