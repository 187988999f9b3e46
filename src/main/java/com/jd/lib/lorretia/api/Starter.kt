/*
 * Launches a media session flow and reports its outcome to a caller-supplied listener. The static
 * start entry builds a fresh instance, registers the customizer's modules, and turns either
 * protobuf params or picker params into a session context. It then starts the framework activity,
 * passing the context id, the first module's param and key, and the router list as extras. Later,
 * onConfirm or onCancel notify the stored listener. onConfirm also sets a result on the first
 * activity in activityList and finishes every activity in it. sessionData, activityList and
 * responseParamHandler link the launch path to the confirm path.
 */
package com.jd.lib.lorretia.api

import android.app.Activity
import android.content.Context
import android.content.Intent

import androidx.annotation.Keep

import com.jd.lib.lorretia.arch.JdmmNewBaseActivity
import com.jd.lib.lorretia.picker.MediaPickerParam
import com.jd.lib.lorretia.picker.entity.LocalMedia
import com.jd.lib.lorretia.utils.SessionHelper

import base.build.host.AppContext
import base.build.host.BridgeHandler
import app.image.util.Logger2
import app.image.util.MediaFileUtils
import app.image.util.RenderSettings
import app.media.session.ModuleCustomizer
import app.media.session.RouterDataUtils
import app.media.type.MmType
import app.params.ParamsOuterClass
import app.registry.ModuleManager
import com.weltetia.session.SessionData
import media.session.DataManage
import media.session.MediaSessionUtils
import media.session.PhotoMetaFileApi
import media.session.PickResult
import media.session.ResolutionConfig
import media.session.SessionDataManager
import media.session.StartCallBackListener

import java.util.Stack

class Starter {
    /**
     * Set only on the picker-param path; on the protobuf path it stays null and onConfirm falls
     * back to an empty Intent.
     */
    private var responseParamHandler: BridgeHandler? = null

    var listener: StartCallBackListener? = null

    /**
     * onConfirm sets the result on element 0, the earliest pushed entry, and then pops every entry
     * to finish it.
     */
    val activityList = Stack<Activity>()

    fun onCancel() {
        // The cancel report is sent only when a photo meta exists; listener exceptions are logged,
        // not rethrown.
        val photoMeta = PhotoMetaFileApi.getPhotoMeta()
        if (photoMeta != null) {
            PhotoMetaFileApi.sendPhotoMeta(photoMeta, "ugc_apm_photo_meta_cancel", "369")
        }
        try {
            listener?.onCancel()
        } catch (e: Exception) {
            Logger2.logError("listener onCancel: $e")
        }
    }

    fun onConfirm(list: ArrayList<LocalMedia>? = null, sessionContextId: String) {
        // 0 maps to false and 1 maps to true; -1 or any other value, such as 2, leaves
        // isColorBackground null.
        val id = RenderSettings.getInstance().lastTextureId
        var isColorBackground: Boolean? = null
        if (id != -1) {
            if (id == 0) {
                isColorBackground = false
            } else if (id == 1) {
                isColorBackground = true
            }
        }
        // With an empty stack no result is set, but the listener still receives onComplete below.
        if (activityList.isNotEmpty()) {
            val sessionContext = SessionDataManager.getInstance().getSessionContext(sessionContextId)
            if (null != sessionContext) {
                PhotoMetaFileApi.sendPhotoMeta(sessionContext.photoMeta, "ugc_apm_photo_meta", "268")
            }

            val activity = activityList.first()
            val intent = responseParamHandler?.createResultIntent(list)
            activity.setResult(Activity.RESULT_OK, intent ?: Intent())
            Logger2.logInfoTag("Starter", "onConfirm Activity.RESULT_OK")
        }
        // The session JSON lookup and the callback share one try, so a failure in either is logged
        // and the finishing loop still runs.
        try {
            val sessionJsonStr = SessionDataManager.getInstance().getSessionContextJsonStr(sessionData.getSessionDataById(sessionContextId))
            listener?.onComplete(PickResult(isColorBackground, list, sessionJsonStr))
            Logger2.logInfoTag("Starter", "onConfirm onComplete")
        } catch (e: Exception) {
            Logger2.logError("listener onConfirm: $e")
        }
        // Pops from the top, so later activities finish before earlier ones; activities that are
        // already finishing are skipped.
        while (activityList.isNotEmpty()) {
            val pop = activityList.pop()
            if (!pop.isFinishing) {
                Logger2.logDebug("onConfirm activity finish " + pop.javaClass.name)
                pop.finish()
            }
        }
    }

    private fun startRouter(param: StartParam) {
        param.customizer.registerModules()
        listener = param.listener

        // Stays empty when neither pbParams nor param is given, and that empty id is still put
        // into the intent.
        var contextId: String? = ""
        // pbParams takes precedence when both are set.
        if (param.pbParams != null) {
            contextId = pbPushStack(param.pbParams, param.customizer, param.originJson)
        } else if (param.param != null) {
            val isImage = MmType.AllowMediaType.IMAGE == param.param.mediaType
            responseParamHandler = AppContext.appConfig()?.createBridgeHandler(param.action, isImage)
            contextId = pushStack(param.param, param.customizer, param.originJson)
        }

        val intent = Intent()
        val routerList = param.customizer.moduleNames
        intent.putExtra("post_session_context_id", contextId)
        // 将 实现框架activity 要使用的componentName 和 param 丢进intent中
        val componentName = routerList.first()
        val pageModule = ModuleManager.getModule(componentName)
        if (null != pageModule) {
            intent.putExtra("post_param", pageModule.getParam())
            intent.putExtra("post_module_key", pageModule.getComponentName())
        }
        val localMediaList = param.param?.selectedList
        if (!localMediaList.isNullOrEmpty()) {
            intent.putExtra("post_file_data", MediaFileUtils.toLocalMediaNewList(localMediaList))
        }
        intent.setClass(param.context, JdmmNewBaseActivity::class.java)
        intent.putStringArrayListExtra("post_routers", RouterDataUtils.dropCurrentRouter(routerList))
        doStartIntent(param.context, intent, param.requestCode)
    }

    /**
     * A non-Activity context cannot receive a result, so requestCode is unused there and NEW_TASK
     * is added, which Android requires when starting an activity from outside an activity.
     */
    private fun doStartIntent(context: Context, intent: Intent, requestCode: Int) {
        if (context is Activity) {
            context.startActivityForResult(intent, requestCode)
        } else {
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
    }

    private fun pbPushStack(param: ParamsOuterClass.Params, customizer: ModuleCustomizer, originJson: String): String {
        // Both push paths apply the resolution config and store the params in DataManage. Each
        // then customizes the session param, creates a context tied to this starter and records it
        // in sessionData. They differ in the conversion used.
        ResolutionConfig.apply(this)
        val sessionParam = MediaSessionUtils.transformPbToSessionParam(param, originJson)
        DataManage.updateSessionParam(sessionParam)
        val configSessionParam = customizer.customizeModuleData(sessionParam, originJson)
        val contextId = SessionHelper.createSessionContext(this, configSessionParam, param)
        sessionData.putSessionParamData(configSessionParam)
        return contextId
    }

    private fun pushStack(param: MediaPickerParam, customizer: ModuleCustomizer, originJson: String): String? {
        ResolutionConfig.apply(this)
        DataManage.updatePickerParam(param)
        val configSessionParam = customizer.customizeModuleData(MediaSessionUtils.transformToSessionParam(param, originJson), originJson)
        // The new id is also written back onto the picker param.
        param.sessionContextId = SessionHelper.createSessionContext(this, configSessionParam, param)
        sessionData.putSessionParamData(configSessionParam)
        return param.sessionContextId
    }

    /**
     * Although declared after the methods, it is initialized at construction, before any push
     * runs.
     */
    var sessionData: SessionData = SessionData()
    companion object {
        @Keep
        @JvmStatic
        fun start(startParam: StartParam) {
            // Each call creates a new instance, so listener, handler and activity stack belong to
            // a single launch.
            Starter().startRouter(startParam)
        }
    }
}
