/*
 * Receives one tracking event id and its string-valued parameters.
 */
package com.selroza.risk.identity.face;

import android.os.Bundle;

public interface VerityFaceTrackerCallback {
    void logEvent(String trackId, Bundle result);
}
