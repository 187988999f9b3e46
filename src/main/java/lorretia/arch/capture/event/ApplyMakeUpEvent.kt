package lorretia.arch.capture.event

import app.dorrera.ArvrFilter

/**
 * Side-bar event carrying a beauty type and its strength as a float.
 */
class ApplyMakeUpEvent(val type: ArvrFilter.ENUM_BEAUTY_TYPE, val progress: Float) : CaptureSideBarEvent() {

}
