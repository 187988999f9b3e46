/*
 * Bundles one params object per page, each starting as a new default. The getters hand out those
 * same objects, so callers change a session's params in place. The setters replace a page's params
 * whole.
 */
package com.jd.lib.lorretia.arch.params

import com.jd.lib.lorretia.arch.album.AlbumParam
import com.jd.lib.lorretia.arch.capture.CaptureParam
import com.jd.lib.lorretia.arch.edit.CutImageParam
import com.jd.lib.lorretia.arch.edit.EditParam

/** All the per-page params of a session. */
class AllMediaParam : SerialParam() {
    /**
     * Never null; every getter always returns an object.
     */
    private var albumParam = AlbumParam()
    private var captureParam = CaptureParam()
    private var commonParam = CommonParam()
    private var mediaConfig = MediaConfig()
    private var cutImageParam = CutImageParam()
    private var editParam = EditParam()

    fun getAlbumParam(): AlbumParam = albumParam
    fun getCaptureParam(): CaptureParam = captureParam
    fun getCommonParam(): CommonParam = commonParam
    fun getMediaConfig(): MediaConfig = mediaConfig
    fun getCutImageParam(): CutImageParam = cutImageParam
    fun getEditParam(): EditParam = editParam

    fun setAlbumParam(value: AlbumParam) { albumParam = value }
    fun setCaptureParam(value: CaptureParam) { captureParam = value }
    fun setCommonParam(value: CommonParam) { commonParam = value }
    fun setMediaConfig(value: MediaConfig) { mediaConfig = value }
    fun setCutImageParam(value: CutImageParam) { cutImageParam = value }
    fun setEditParam(value: EditParam) { editParam = value }

    companion object {
        @JvmField
        val CREATOR = SerialCreator(AllMediaParam::class.java)
    }
}
