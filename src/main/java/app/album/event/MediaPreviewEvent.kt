/*
 * Open base class extended by the clear-mode and show-preview events.
 */
package app.album.event

open class MediaPreviewEvent
