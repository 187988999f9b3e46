package lorretia.arch.easyclip

import com.jd.lib.lorretia.arch.params.SerialParam

/** Easy clip page options, handed to the page under "post_param". */
class EasyClipParam : SerialParam() {
    companion object {
        @JvmField
        val CREATOR = SerialCreator(EasyClipParam::class.java)
    }
}
