package com.jd.lib.lorretia.arch

import android.os.Bundle
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import app.build.ResourceIds
import app.registry.ModuleManager

/**
 * 媒体框架的宿主Activity：显示 post_module_key 指定模块的页面Fragment，
 * 页面参数（post_param、post_file_data、post_routers、post_session_context_id）作为其arguments
 */
class JdmmNewBaseActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val module = ModuleManager.getModule(intent.getStringExtra("post_module_key") ?: "")
        if (module == null) {
            finish()
            return
        }
        val container = FrameLayout(this)
        container.id = ResourceIds.IdRes.pageContainer
        setContentView(container)
        if (savedInstanceState == null) {
            val fragment = module.createFragment()
            fragment.arguments = intent.extras
            supportFragmentManager.beginTransaction()
                .replace(ResourceIds.IdRes.pageContainer, fragment, module.getComponentName())
                .commitNow()
        }
    }
}
