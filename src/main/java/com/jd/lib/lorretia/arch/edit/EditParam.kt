/*
 * Mixes plain properties (pickAddMore, funcParam, mute) with option map entries written by the
 * letter setters and setFollowVideoId. componentOption and components build a new registry on
 * every read, from EditComponentOption and PhotoEditComponentOption respectively.
 */
package com.jd.lib.lorretia.arch.edit

import app.editor.photo.pager.PhotoEditComponentOption
import app.registry.component.ComponentOption
import com.jd.lib.lorretia.arch.params.SerialParam

/** Edit page options: whether more media can be picked, and the edit functions. */
class EditParam : SerialParam() {
    var pickAddMore: Boolean = false
    /**
     * Starts as a new EditFuncParam with no switches set.
     */
    var funcParam: EditFuncParam = EditFuncParam()
    val componentOption: ComponentOption get() = EditComponentOption().registerDefaultOption()
    /** The edited video plays and is saved without its own sound. */
    var mute: Boolean = false

    /**
     * Reads the mute property, which is false by default.
     */
    fun isMute(): Boolean = mute
    /** The photo edit page's components. */
    val components: ComponentOption get() = PhotoEditComponentOption().registerDefaultOption()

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
