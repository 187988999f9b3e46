/*
 * MediaPagerAdapter hands this to the front page, and that page's taps call onBlankClick.
 */
package app.media.picker.preview

/**
 * What a preview page tells its host: a tap on the media, and an event id to track.
 */
interface PreviewCallback {
    fun onBlankClick()
    fun onMessage(message: String)
}
