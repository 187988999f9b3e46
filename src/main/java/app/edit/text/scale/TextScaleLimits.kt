/*
 * Declares module-internal scale bounds of 0.2 and 2.5.
 */
package app.edit.text.scale

// 缩放值范围
internal const val MIN_SCALE = 0.2f
internal const val MAX_SCALE = 2.5f
