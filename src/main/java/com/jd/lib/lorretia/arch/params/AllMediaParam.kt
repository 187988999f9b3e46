package com.jd.lib.lorretia.arch.params

import com.jd.lib.lorretia.arch.album.AlbumParam
import com.jd.lib.lorretia.arch.capture.CaptureParam
import com.jd.lib.lorretia.arch.edit.CutImageParam
import com.jd.lib.lorretia.arch.edit.EditParam

/** All the per-page params of a session. */
class AllMediaParam : SerialParam() {
    private var albumParam = AlbumParam()
    private var captureParam = CaptureParam()
    private var commonParam = CommonParam()
    private var mediaConfig = MediaConfig()
    private var cutImageParam = CutImageParam()
    private var editParam = EditParam()

    fun l(): AlbumParam = albumParam
    fun m(): CaptureParam = captureParam
    fun o(): CommonParam = commonParam
    fun t(): MediaConfig = mediaConfig
    fun w(): CutImageParam = cutImageParam
    fun x(): EditParam = editParam

    fun z(value: AlbumParam) { albumParam = value }
    fun A(value: CaptureParam) { captureParam = value }
    fun B(value: CommonParam) { commonParam = value }
    fun C(value: MediaConfig) { mediaConfig = value }
    fun D(value: CutImageParam) { cutImageParam = value }
    fun E(value: EditParam) { editParam = value }

    companion object {
        @JvmField
        val CREATOR = SerialCreator(AllMediaParam::class.java)
    }
}
