/*
 * Companion hooks for session and picker parameters; both update methods have empty bodies, and
 * getAlbumConfig returns an empty string for every key.
 */
package media.session

import app.params.SessionParamData
import com.jd.lib.lorretia.picker.MediaPickerParam

/**
 * 数据管理
 *
 */
class DataManage {

    companion object{

        fun updateSessionParam(param: SessionParamData){
        }
        fun updatePickerParam(param: MediaPickerParam){
        }
        fun getAlbumConfig(key: String):String{
            return ""
        }
    }
}
