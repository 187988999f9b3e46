package com.jd.lib.lorretia.arch.edit

import com.jd.lib.lorretia.arch.params.SerialParam

/** Edit page options: whether more media can be picked, and the edit functions. */
class EditParam : SerialParam() {
    var pickAddMore: Boolean = false
    var funcParam: EditFuncParam = EditFuncParam()

    fun I(value: Boolean) { pickAddMore = value }
    fun G(value: EditFuncParam) { funcParam = value }
    fun J(value: Boolean) = option("J", value)
    fun K(value: Boolean) = option("K", value)
    fun L(value: Boolean) = option("L", value)
    fun F(value: String) = option("F", value)
    /** follow: the id of the video a recording follows */
    fun setFollowVideoId(id: String) = option("followVideoId", id)

    fun copy(): EditParam = deepCopy()

    companion object {
        @JvmField
        val CREATOR = SerialCreator(EditParam::class.java)
    }
}
