package media.session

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

   /** Taken media go on to the edit page (capture's edit function on); otherwise they are the result. */
   fun isEditEnabled(): Boolean = MediaSessionUtils.getCaptureParam().funcParam.isEditEnabled()

   fun isSaveToAlbum(): Boolean = getConfigParam().isSaveToAlbum
   /** How many media the session may pick. */
   fun getMaxCount(): Int = getConfigParam().canSelectMediaCount
}
