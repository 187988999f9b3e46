/*
 * Preview event carrying one flag, true when clear mode starts.
 */
package app.album.event

class PreviewScreenClearModeEvent(val start: Boolean) : MediaPreviewEvent()
