/*
 * Player callback event carrying one integer time value.
 */
package arch.easyclip.event

class VideoPrepareEvent(val time: Int) : PlayerCallbackEvent()
