/*
 * Launches an activity through the host's ActivityResultRegistry and hands the outcome to a
 * StartActivityCallback. Both public methods register a StartActivityForResult launcher keyed by
 * the callback's hash code, launch the intent, and unregister that launcher when the result
 * arrives. They differ only in whether non-OK results reach the callback.
 */
package app.media.session

import android.app.Activity
import android.content.Intent
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import app.registry.interfaces.StartActivityCallback

/**
 * 基于ActivityResultRegistry方式的页面间通信工具
 */
internal object StartActivityUtils {

    /**
     * 基于ComponentActivity的ActivityResultRegistry实现跨页面数据消息传递，仅在返回RESULT_OK时回调
     */
    @JvmStatic
    fun startActivityForOk(context: ComponentActivity, intent: Intent, callback: StartActivityCallback) {
        // The launcher is declared before registering so that the result lambda can capture it and
        // unregister it later.
        var getContent: ActivityResultLauncher<Intent>? = null
        getContent = context.activityResultRegistry.register(
            callback.hashCode().toString(),
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            onOkResult(callback, getContent, result)
        }
        getContent.launch(intent)
    }

    private fun onOkResult(
        callback: StartActivityCallback,
        getContent: ActivityResultLauncher<Intent>?,
        result: ActivityResult
    ) {
        // Any other code, such as RESULT_CANCELED, is dropped without a callback, but the launcher
        // is still unregistered.
        if (result.resultCode == Activity.RESULT_OK) {
            callback.onResult(result.data)
        }
        getContent?.unregister()
    }

    /**
     * 基于ActivityResultRegistry实现界面通信，回调结果码及返回数据
     */
    @JvmStatic
    fun startActivityForResult(context: ComponentActivity, intent: Intent, callback: StartActivityCallback) {
        var getContent: ActivityResultLauncher<Intent>? = null
        getContent = context.activityResultRegistry.register(
            callback.hashCode().toString(),
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            onResult(callback, getContent, result)
        }
        getContent.launch(intent)
    }

    private fun onResult(
        callback: StartActivityCallback,
        getContent: ActivityResultLauncher<Intent>?,
        result: ActivityResult
    ) {
        // The code and data are passed on as received, cancellations included, and the launcher is
        // then unregistered to release its key.
        callback.onResult(result.resultCode, result.data)
        getContent?.unregister()
    }
}
