/*
 * Decides whether album quick pick is available, based on the album and config params read from a
 * session param accessor.
 */
package app.album.page

import media.session.MediaSessionUtils
import media.session.SessionParamAccessor
import kotlin.jvm.JvmStatic

/**
 * Class description: 相册新需求
 *
 */
object AlbumNewUtils {

    const val TAG: String = AlbumModule.MODULE_ID

    /**
     * 是否支持相册快拍功能
     */
    @JvmStatic
    fun realQuickPick(isPhoto: Boolean): Boolean {
        // This overload reads the params through the session's default accessor.
        return realQuickPick(isPhoto, MediaSessionUtils.getParamDefaultAccessor())
    }

    @JvmStatic
    fun realQuickPick(isPhoto: Boolean, paramAccessor: SessionParamAccessor): Boolean {
        val albumParam = paramAccessor.getAlbumParam()
        val configParam = paramAccessor.getConfigParam()
        // 相册有是否展示快拍的开关 && 有快拍传递下来
        val canQuickPick = (albumParam.isShowQuickPick() && !albumParam.isQuickPickForbidden() && !albumParam.isQuickPickHidden())
        // Photos also need a max select count of at most 1, so a max of 1 allows quick pick and a
        // max of 9 does not. Other media need only the three album flags.
        return if (isPhoto) {
            canQuickPick && configParam.getMaxSelectCount() <= 1
        } else {
            canQuickPick
        }
    }
}
