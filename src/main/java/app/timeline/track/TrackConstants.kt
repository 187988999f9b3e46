/*
 * Versioned schema string for timeline tracks, in the same "Name.1" form as the effect schemas.
 */
package app.timeline.track

/**
 * 定义时间轴轨道的一些默认常量
 */
object TrackConstants {
    const val TRACK_SCHEMA = "Track.1"
}
