/*
 * Tests that JdmmNewBaseActivity shows the module named by post_module_key, carries the session
 * id, routes to the next page, and finishes when the module is unknown. TestModule builds a
 * JdmmSessionFragment whose TestConfigure adds a TitleComponent and places each component's view
 * in the fragment's container. ModuleManager is called statically, so each test registers the
 * modules its intent names before opening the page.
 */
package com.jd.lib.lorretia.arch

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.media.session.JdmmSessionFragment
import app.media.session.RouterDataUtils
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
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class JdmmNewBaseActivityTest {

    class TitleComponent(private val fragment: JdmmSessionFragment) : BaseComponent() {
        /**
         * Shows the fragment's sessionId, which the tests compare with post_session_context_id.
         */
        override fun createView(): View = TextView(fragment.requireContext()).apply {
            text = "session " + fragment.sessionId
        }
    }

    class TestConfigure(private val fragment: JdmmSessionFragment) : ComponentConfigure() {
        override fun onCreate() {
            // The component goes into the list before super.onCreate() runs, so the list is
            // already filled at that point.
            componentList.add(TitleComponent(fragment))
            super.onCreate()
        }

        override fun onCreateView(containerView: ViewGroup) {
            // Components without a view are skipped, and views are added in list order, so the
            // title is child 0.
            componentList.forEach { c -> c.createView()?.let { containerView.addView(it) } }
        }
    }

    class TestModule(private val name: String, private val next: String) :
        PageModule<JdmmSessionFragment, IDelegate, Bundle>() {
        override fun getComponentName() = name
        /**
         * This is the module's own next page, which the second test shows is used once the intent
         * carries no routers.
         */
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

        // The fragment is tagged with its module's name.
        val fragment = activity.supportFragmentManager.findFragmentByTag("TestModule") as JdmmSessionFragment
        val root = fragment.requireView() as ViewGroup
        assertEquals("session ctx-1", (root.getChildAt(0) as TextView).text.toString())
        // The default router is the first entry of post_routers.
        assertEquals("NextModule", fragment.getRouteConfig().getDefaultRouter())
    }

    @Test
    fun routerMovesToTheNextPage() {
        ModuleManager.registerModule(TestModule("First", "Default"))
        ModuleManager.registerModule(TestModule("Second", "Default"))
        val intent = Intent().putExtra("post_module_key", "First")
            .putExtra("post_session_context_id", "ctx-2")
            .putStringArrayListExtra("post_routers", arrayListOf("Second"))
        val first = Robolectric.buildActivity(JdmmNewBaseActivity::class.java, intent).setup().get()
        val fragment = first.supportFragmentManager.findFragmentByTag("First") as JdmmSessionFragment

        // First's routers name Second, so the router page is Second, not First's own nextPage,
        // Default.
        val next = RouterDataUtils.getRouterPage(fragment)
        val nextIntent = RouterDataUtils.buildFragmentIntent(fragment, null, Bundle(), next)!!
        first.startActivity(nextIntent)
        val started = shadowOf(first).nextStartedActivity
        assertEquals("Second", started.getStringExtra("post_module_key"))
        // Routing to Second uses up the only router, so the next intent carries an empty list.
        assertTrue(started.getStringArrayListExtra("post_routers")!!.isEmpty())

        val second = Robolectric.buildActivity(JdmmNewBaseActivity::class.java, started).setup().get()
        val page = second.supportFragmentManager.findFragmentByTag("Second") as JdmmSessionFragment
        // The session id travels with the routed intent.
        assertEquals("ctx-2", page.sessionId)
        // With no routers left, the route falls back to the module's nextPage, Default.
        assertEquals("Default", RouterDataUtils.getRouterPage(page))
    }

    @Test
    fun finishesForAnUnknownModule() {
        val intent = Intent().putExtra("post_module_key", "NoSuchModule")
        val activity = Robolectric.buildActivity(JdmmNewBaseActivity::class.java, intent).setup().get()
        // An unregistered module name leaves nothing to show, so the activity finishes.
        assertTrue(activity.isFinishing)
    }
}
