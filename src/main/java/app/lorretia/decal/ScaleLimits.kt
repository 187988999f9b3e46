/*
 * Lower and upper bounds on a decal's scale factor.
 */
package app.lorretia.decal

/** 贴纸缩放上下限 */
internal const val MIN_SCALE = 0.2f
internal const val MAX_SCALE = 2.5f
