/*
 * Callback that receives tracking events as an id plus result Bundle.
 */
package com.selroza.risk.identity.verify;

import android.os.Bundle;

/**
 * 身份核验埋点回调
 */
public interface IdentityTrackerCallback {
    void logEvent(String trackId, Bundle result);
}
