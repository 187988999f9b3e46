/*
 * Counts item loads for the album type in mType and sends one tracker event on the first load and
 * another when the count reaches the first-screen count; onLoadCancel zeroes both counters so
 * counting starts over.
 */
package app.media.edit.mat

import kotlin.math.max

/**
 * Description： 相册加载首屏监听类
 */
object AlbumLoadSpeedMonitor {

    private var firstScreenCount = 0
    private var loadCount = 0

    var mType = "image"

    /**
     * item 加载到界面上的时候调用
     */
    fun onItemLoaded(albumType: String) {
        //监听类型和当前限制类型不一致， 不调用MAT
        if (albumType != mType) return
        if (++loadCount == 1) { //相册第一次加载，出现相册后触发
            CommonMediaTracker.sendSysMatDra("ugc_apm_album_page_loaded_first", "pick_media", "251")
        } else if (loadCount == firstScreenCount) { //首屏数量加载完毕
            CommonMediaTracker.sendSysMatDra("ugc_apm_album_page_load_finished", "pick_media", "252")
        }
    }

    //设置相册首屏数量，最少为12
    fun setFirstScreenCount(firstScreenCount: Int, albumType: String) {
        if (albumType != mType) {
            return
        }
        // An input of 5 becomes 12; until this is called the count is 0, which no load count can
        // match.
        this.firstScreenCount = max(firstScreenCount, 12)
    }

    //重置数据
    fun onLoadCancel() {
        loadCount = 0
        firstScreenCount = 0
    }

    const val TAG = "AlbumLoadSpeedMatUtil"
}
