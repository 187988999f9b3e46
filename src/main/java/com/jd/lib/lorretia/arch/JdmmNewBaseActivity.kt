/*
 * Hosts one registered module page per activity. onCreate resolves the module from the intent,
 * joins the session starter's page stack and shows the module's fragment. onDestroy leaves the
 * stack and cancels the session when the last page finishes. onResume keeps the app-wide top
 * activity pointing at the newest visible host.
 */
package com.jd.lib.lorretia.arch

import android.os.Bundle
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import app.build.ResourceIds
import app.registry.ModuleManager
import base.build.host.AppContext
import media.session.ResolutionConfig

/**
 * 媒体框架的宿主Activity：显示 post_module_key 指定模块的页面Fragment，
 * 页面参数（post_param、post_file_data、post_routers、post_session_context_id）作为其arguments；
 * 加入会话Starter的页面栈，最后一个页面被关闭（未确认）时会话取消
 */
class JdmmNewBaseActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val module = ModuleManager.getModule(intent.getStringExtra("post_module_key") ?: "")
        if (module == null) {
            // Finishes before joining the stack, so onDestroy's remove fails and no cancel is sent
            // for an unknown module.
            finish()
            return
        }
        ResolutionConfig.starter?.activityList?.push(this)
        val container = FrameLayout(this)
        container.id = ResourceIds.IdRes.pageContainer
        setContentView(container)
        // Runs only on first creation; after recreation the fragment manager restores the fragment
        // into the same container id.
        if (savedInstanceState == null) {
            val fragment = module.createFragment()
            // The whole extras bundle, including the module key, becomes the fragment's arguments.
            fragment.arguments = intent.extras
            // commitNow attaches the fragment before onCreate returns.
            supportFragmentManager.beginTransaction()
                .replace(ResourceIds.IdRes.pageContainer, fragment, module.getComponentName())
                .commitNow()
        }
    }

    /** A permission's answer goes to the host bridge, which hands it to the page that asked. */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        AppContext.getAppConfig()?.onRequestPermissionsResult(this, requestCode, permissions, grantResults)
    }

    override fun onResume() {
        super.onResume()
        AppContext.setTopActivity(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // A rotation destroys the activity without finishing it: the entry is dropped but the
        // session lives on, and the new instance pushes itself in onCreate.
        val starter = ResolutionConfig.starter ?: return
        // onConfirm empties the stack before finishing, so only a page closed without a result
        // is still on it here.
        if (starter.activityList.remove(this) && isFinishing && starter.activityList.isEmpty()) {
            starter.onCancel()
        }
    }
}
