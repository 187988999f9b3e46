/*
 * Lists the tabs the media provider can show, each with an id and a label string resource.
 */
package app.mediaprovider

import app.R

enum class MediaProviderTabItem(val tabId: String, val text: Int) {

    ALBUM(tabId = "album", text = R.string.tab_album),
    TAKE_PHOTO(tabId = "takePhoto",text = R.string.tab_take_photo),
    RECORD(tabId = "takeVideo", text = R.string.tab_take_video);

    companion object {
        /**
         * Linear lookup by id; an unknown id returns null.
         */
        @JvmStatic
        fun getTabItemById(tabId: String): MediaProviderTabItem? {
            MediaProviderTabItem.values().forEach {
                if (it.tabId == tabId) return it
            }
            return null
        }
    }
}
