/*
 * Event carrying a beauty filter type and its strength progress.
 */
package lorretia.arch.capture.event

import app.dorrera.ArvrFilter

class ApplyMakeUpEvent(val type: ArvrFilter.BeautyType, val progress: Float) : CaptureSideBarEvent() {

}
