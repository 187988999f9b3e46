/*
 * Tests Starter's two ways in, a picker param and a protobuf Params, and the two ways a session
 * ends. customizer registers two page modules and always agrees to handle the request. Starter
 * opens the first module as the page, passes the rest as routers, stores a session context under
 * an id carried in the intent, and fills MediaSessionUtils from the params. The tests then open
 * JdmmNewBaseActivity with that intent and check either that releasing media reports back to the
 * listener or that closing the page cancels.
 */
package com.jd.lib.lorretia.api

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.view.ViewGroup
import org.robolectric.RuntimeEnvironment
import app.media.session.JdmmSessionFragment
import app.media.session.ModuleCustomizer
import app.media.type.MmType
import app.params.ParamsOuterClass
import app.params.SessionParamData
import app.registry.ComponentConfigure
import app.registry.JdmmBaseFragment
import app.registry.ModuleManager
import app.registry.PageModule
import app.registry.interfaces.IDelegate
import com.jd.lib.lorretia.arch.JdmmNewBaseActivity
import com.jd.lib.lorretia.picker.MediaPickerParam
import com.jd.lib.lorretia.picker.entity.LocalMedia
import media.session.MediaSessionUtils
import media.session.PickResult
import media.session.ResolutionConfig
import media.session.SessionDataManager
import media.session.StartCallBackListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StarterTest {

    /**
     * A page module with only a name, whose fragment's configure builds no views.
     */
    class PageModuleUnderTest(private val name: String) : PageModule<JdmmSessionFragment, IDelegate, Bundle>() {
        override fun getComponentName() = name
        override fun createFragment() = JdmmSessionFragment()
        override fun getParam() = Bundle().apply { putString("page", name) }
        override fun initConfigure(fragment: JdmmBaseFragment) = object : ComponentConfigure() {
            override fun onCreateView(containerView: ViewGroup) {}
        }
    }

    private val customizer = object : ModuleCustomizer {
        // The first name is opened as the page and the rest become its routers.
        override val moduleNames get() = arrayListOf("PickPage", "EditPage")
        override fun registerModules() {
            ModuleManager.registerModule(PageModuleUnderTest("PickPage"))
            ModuleManager.registerModule(PageModuleUnderTest("EditPage"))
        }
        // Always true, and the data is returned as given, so these modules are chosen for any
        // channel.
        override fun selectCondition(channel: String?, originJson: String) = true
        override fun customizeModuleData(sessionParam: SessionParamData, originJson: String) = sessionParam
    }

    /**
     * Keeps what Starter reports back so the tests can check it after the page finishes.
     */
    private class Listener : StartCallBackListener {
        var result: PickResult? = null
        var cancelled = false
        override fun onCancel() { cancelled = true }
        override fun onComplete(result: PickResult) { this.result = result }
    }

    @Test
    fun pickerSessionStartsForResultAndConfirmReachesTheListener() {
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        val listener = Listener()
        val param = MediaPickerParam().apply { mediaType = MmType.AllowMediaType.IMAGE; f = "shop"; Q = true }
        // An Activity caller gets the page started for result with requestCode 7.
        Starter.start(StartParam(caller, customizer, listener, param = param, action = "jd.pick", requestCode = 7))

        val started = shadowOf(caller).nextStartedActivityForResult
        assertEquals(7, started.requestCode)
        val intent = started.intent
        assertEquals("PickPage", intent.getStringExtra("post_module_key"))
        // With PickPage opened first, only EditPage is left to route to.
        assertEquals(arrayListOf("EditPage"), intent.getStringArrayListExtra("post_routers"))
        val contextId = intent.getStringExtra("post_session_context_id")!!
        val context = SessionDataManager.getInstance().getSessionContext(contextId)!!
        assertTrue(context.photoMeta.videoInfo.sessionId.isNotEmpty())
        // The "shop" set on the param comes back as the channel, and the image media type comes
        // back as mainMediaType image.
        assertEquals("shop", MediaSessionUtils.getChannel())
        assertEquals("image", MediaSessionUtils.getAlbumParam().mainMediaType)
        assertEquals("album", MediaSessionUtils.getCommonParam().mainPages)

        val page = Robolectric.buildActivity(JdmmNewBaseActivity::class.java, intent).setup().get()
        val media = LocalMedia().apply { path = "/sdcard/a.jpg" }
        // Releasing media for this context ends the session. The page returns RESULT_OK with the
        // action, the listener gets the paths and the session JSON, and the page finishes.
        ResolutionConfig.release(arrayListOf(media), contextId)

        assertEquals(Activity.RESULT_OK, shadowOf(page).resultCode)
        assertEquals("jd.pick", shadowOf(page).resultIntent.action)
        val result = listener.result!!
        assertEquals("/sdcard/a.jpg", result.list!![0].path)
        assertTrue(result.sessionJson.contains(context.photoMeta.videoInfo.sessionId))
        assertTrue(page.isFinishing)
    }

    @Test
    fun protobufSessionStartsAndClosingItsPageCancels() {
        val app = RuntimeEnvironment.getApplication()
        val listener = Listener()
        val params = ParamsOuterClass.Params.newBuilder().setChannel("live").setMainPages("takePhoto,album")
            .setAllowMediaTypes("image, video").setCanSelectMediaCount(3).build()
        // An Application caller takes no result, so the page is found among the plain started
        // activities.
        Starter.start(StartParam(app, customizer, listener, pbParams = params))

        val intent = shadowOf(app).nextStartedActivity
        assertNotNull(SessionDataManager.getInstance().getSessionContext(intent.getStringExtra("post_session_context_id")!!))
        // The first entry of mainPages becomes defaultPage, and allowing both image and video
        // reads as all.
        assertEquals("takePhoto", MediaSessionUtils.getCommonParam().defaultPage)
        assertEquals("all", MediaSessionUtils.getAlbumParam().mainMediaType)
        assertEquals(3, MediaSessionUtils.getConfigParam().canSelectMediaCount)

        val page = Robolectric.buildActivity(JdmmNewBaseActivity::class.java, intent).setup()
        // Finishing and destroying the page without releasing any media reports a cancel.
        page.get().finish()
        page.destroy()
        assertTrue(listener.cancelled)
    }
}
