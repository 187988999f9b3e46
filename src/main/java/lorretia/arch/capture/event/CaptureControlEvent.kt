package lorretia.arch.capture.event

/**
 * Image Capture 模块控制事件
 */
open class CaptureControlEvent {
}
