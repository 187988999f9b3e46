package lorretia.arch.capture.event

/**
 * Image Capture 侧边栏事件
 */
open class CaptureSideBarEvent {
}
