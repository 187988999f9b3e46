package timeline

/**
 * 时间线store的状态基类
 */
open class TimelineState
