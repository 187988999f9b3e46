package lorretia.arch.capture.event

/**
 * The microphone permission was granted.
 */
class MicPermissionEvent : CaptureSideBarEvent()
