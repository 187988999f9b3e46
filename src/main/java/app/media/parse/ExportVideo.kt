/*
 * A fun interface, so Kotlin callers can pass a lambda; exported carries the outcome.
 */
package app.media.parse

/**
 * Told when an export started by EncoderConfigHelper.exportStateDirectVideo ends.
 */
fun interface ExportVideo {
    fun onFinished(exported: Boolean)
}
