/*
 * Delegate contract through which callers set the capture mode.
 */
package app.capture

import app.registry.interfaces.IDelegate

interface CaptureDelegate : IDelegate {

    fun setCaptureMode(mode: CaptureMode)

}
