package com.jd.lib.lorretia.arch

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.media.session.JdmmSessionFragment
import app.registry.ComponentConfigure
import app.registry.JdmmBaseFragment
import app.registry.ModuleManager
import app.registry.PageModule
import app.registry.component.BaseComponent
import app.registry.interfaces.IDelegate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class JdmmNewBaseActivityTest {

    class TitleComponent(private val fragment: JdmmSessionFragment) : BaseComponent() {
        override fun createView(): View = TextView(fragment.requireContext()).apply {
            text = "session " + fragment.sessionId
        }
    }

    class TestConfigure(private val fragment: JdmmSessionFragment) : ComponentConfigure() {
        override fun onCreate() {
            componentList.add(TitleComponent(fragment))
            super.onCreate()
        }

        override fun onCreateView(containerView: ViewGroup) {
            componentList.forEach { c -> c.createView()?.let { containerView.addView(it) } }
        }
    }

    class TestModule(private val name: String, private val next: String) :
        PageModule<JdmmSessionFragment, IDelegate, Bundle>() {
        override fun getComponentName() = name
        override fun nextPage() = next
        override fun createFragment() = JdmmSessionFragment()
        override fun getParam() = Bundle()
        override fun initConfigure(fragment: JdmmBaseFragment) = TestConfigure(fragment as JdmmSessionFragment)
    }

    @Test
    fun showsTheNamedModulePageWithItsComponents() {
        ModuleManager.registerModule(TestModule("TestModule", "NextModule"))
        val intent = Intent().putExtra("post_module_key", "TestModule")
            .putExtra("post_session_context_id", "ctx-1")
            .putStringArrayListExtra("post_routers", arrayListOf("NextModule"))
        val activity = Robolectric.buildActivity(JdmmNewBaseActivity::class.java, intent).setup().get()

        val fragment = activity.supportFragmentManager.findFragmentByTag("TestModule") as JdmmSessionFragment
        val root = fragment.requireView() as ViewGroup
        assertEquals("session ctx-1", (root.getChildAt(0) as TextView).text.toString())
        assertEquals("NextModule", fragment.getRouteConfig().getDefaultRouter())
    }

    @Test
    fun finishesForAnUnknownModule() {
        val intent = Intent().putExtra("post_module_key", "NoSuchModule")
        val activity = Robolectric.buildActivity(JdmmNewBaseActivity::class.java, intent).setup().get()
        assertTrue(activity.isFinishing)
    }
}
