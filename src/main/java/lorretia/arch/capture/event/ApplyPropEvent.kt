/*
 * Event asking to load a prop group, with an optional zip path.
 */
package lorretia.arch.capture.event

import com.jd.lib.lorretia.pub.data.ReGroup

class ApplyPropEvent(val group: ReGroup?, val isLoad: Boolean, val zipPath: String?) :
    CaptureSideBarEvent() {

}
