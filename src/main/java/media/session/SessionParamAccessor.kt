package media.session

import app.media.type.DurationLimits
import com.jd.lib.lorretia.arch.album.AlbumParam
import com.jd.lib.lorretia.arch.params.CommonParam
import com.jd.lib.lorretia.arch.params.MediaConfig

/**
 * sessionParam 适配类
 *
 * 对外暴露的get方法
 *
 */
interface SessionParamAccessor {

   /**
    * Only getters are declared; session parameters cannot be changed through this interface.
    */
   fun getChannel():String

   fun getAlbumParam():AlbumParam

   fun getCommonParam():CommonParam

   fun getConfigParam():MediaConfig

   /** The isUa mark of the clips the video preview plays; no session option sets it. */
   fun getPlayMode(): Boolean = false

   /** The longest video the edit page takes, in seconds: the session's maximum duration, or the default one. */
   fun getMaxOutputDuration(): Long =
      getConfigParam().maximumDuration.takeIf { it > 0 } ?: DurationLimits.DEFAULT_MAX_RECORD_TIME
   /** Taken media go on to the edit page (capture's edit function on); otherwise they are the result. */
   fun isEditEnabled(): Boolean = MediaSessionUtils.getCaptureParam().funcParam.isEditEnabled()

   fun isSaveToAlbum(): Boolean = getConfigParam().isSaveToAlbum
   /** How many media the session may pick. */
   fun getMaxCount(): Int = getConfigParam().canSelectMediaCount
}
