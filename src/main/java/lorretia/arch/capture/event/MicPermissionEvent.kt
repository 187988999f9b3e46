package lorretia.arch.capture.event

/**
 * Control event: the microphone permission was granted.
 */
class MicPermissionEvent : CaptureControlEvent()
