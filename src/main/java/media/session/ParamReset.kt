/*
 * Companion hooks for picker parameters; reset has an empty body and getAlbumConfig returns null
 * for every key.
 */
package media.session

import com.jd.lib.lorretia.picker.MediaPickerParam

/**
 * 数据初始化
 *
 */
class ParamReset{

    companion object{
        fun reset(param: MediaPickerParam){
        }
        fun getAlbumConfig(key: String):String?{
            return null
        }
    }
}
