/*
 * Versioned effect schema strings; EffectModelDeserializer matches their name part by substring.
 */
package app.timeline.effect

/**
 * 定义时间轴效果的一些默认常量
 */
object EffectConstants {
    const val FILTER_SCHEMA = "FilterEffect.1"
    const val TRANSFORM_SCHEMA = "TransformEffect.1"
}
