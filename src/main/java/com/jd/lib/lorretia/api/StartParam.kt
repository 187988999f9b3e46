package com.jd.lib.lorretia.api

import android.content.Context
import app.media.session.DefaultModuleCustomizer
import app.media.session.ModuleCustomizer
import app.params.ParamsOuterClass
import com.jd.lib.lorretia.picker.MediaPickerParam
import media.session.StartCallBackListener

/**
 * What Starter.start needs: the caller's context and listener, the page customizer (the default
 * one's pages when none is given), and either
 * protobuf params or a MediaPickerParam; action and requestCode name the result.
 */
class StartParam(
    val context: Context,
    val customizer: ModuleCustomizer = DefaultModuleCustomizer(),
    val listener: StartCallBackListener?,
    val pbParams: ParamsOuterClass.Params? = null,
    val param: MediaPickerParam? = null,
    val originJson: String = "",
    val action: String = "",
    val requestCode: Int = 0,
)
