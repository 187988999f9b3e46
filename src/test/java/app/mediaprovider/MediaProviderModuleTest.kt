/*
 * Tests the media-provider page with a customizer that registers the provider, album and capture
 * modules. The bottom tabs switch between the album and one capture fragment, and that fragment
 * changes between photo and record mode in place. Child pages receive the provider's injector,
 * which can hide the tabs and close children, going back to the album or finishing the activity.
 * startProvider launches through Starter and builds the started activity from the captured intent.
 */
package app.mediaprovider

import android.Manifest
import android.app.Activity
import android.view.View
import app.R
import app.album.page.AlbumModule
import app.capture.CaptureMode
import app.capture.CaptureModule
import app.capture.CaptureViewModel
import app.media.session.ModuleCustomizer
import app.params.SessionParamData
import app.registry.JdmmBaseFragment
import app.registry.ModuleManager
import com.jd.lib.lorretia.api.StartParam
import com.jd.lib.lorretia.api.Starter
import com.jd.lib.lorretia.arch.JdmmNewBaseActivity
import com.jd.lib.lorretia.picker.MediaPickerParam
import media.session.StartCallBackListener
import media.session.PickResult
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class MediaProviderModuleTest {

    /**
     * Accepts every channel and passes the session data through unchanged. Only the three modules
     * the provider page uses are registered, although EditModule is named in the route.
     */
    private val customizer = object : ModuleCustomizer {
        override val moduleNames get() = arrayListOf(MediaProviderModule.MODULE_ID, "EditModule")
        override fun registerModules() {
            ModuleManager.registerModule(MediaProviderModule())
            ModuleManager.registerModule(AlbumModule())
            ModuleManager.registerModule(CaptureModule())
        }
        override fun selectCondition(channel: String?, originJson: String) = true
        override fun customizeModuleData(sessionParam: SessionParamData, originJson: String) = sessionParam
    }

    private val listener = object : StartCallBackListener {
        override fun onCancel() {}
        override fun onComplete(result: PickResult) {}
    }

    private fun JdmmBaseFragment.child(moduleId: String) =
        childFragmentManager.fragments.single { (it as JdmmBaseFragment).module?.getComponentName() == moduleId } as JdmmBaseFragment

    /**
     * Throws at once if the page has no view with this id.
     */
    private fun tab(page: JdmmBaseFragment, id: Int) = page.requireView().findViewById<View>(id)!!

    private fun startProvider(): JdmmBaseFragment {
        // The capture tab's preview asks for the camera; granted, no request stays pending after the test.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        val param = MediaPickerParam().apply { Q = true; e1 = 1 }
        // The caller's request code is 1.
        Starter.start(StartParam(caller, customizer, listener, param = param, action = "jd.pick", requestCode = 1))
        val intent = shadowOf(caller).nextStartedActivityForResult.intent
        val page = Robolectric.buildActivity(JdmmNewBaseActivity::class.java, intent).setup().get()
        val provider = page.supportFragmentManager.findFragmentByTag(MediaProviderModule.MODULE_ID) as JdmmBaseFragment
        // Idled before returning so the provider's child pages have been added before any test
        // looks for them.
        ShadowLooper.idleMainLooper()
        return provider
    }

    @Test
    fun childPagesHideTheTabsAndClosingCaptureGoesBackToTheAlbum() {
        val provider = startProvider()
        tab(provider, R.id.tv_take_photo).performClick()
        ShadowLooper.idleMainLooper()
        val capture = provider.child(CaptureModule.moduleName)
        // The cast checks that the capture page was given the provider's own injector.
        val injector = capture.moduleInjector as MediaProviderInjectListener

        injector.setShowTab(false)
        ShadowLooper.idleMainLooper()
        // Hiding the tabs sets the whole tab layout to GONE.
        assertEquals(View.GONE, tab(provider, R.id.tab_layout).visibility)

        injector.closeFragment(CaptureModule.moduleName)
        ShadowLooper.idleMainLooper()
        // Closing capture removes that child, leaves the album as the only one, and selects the
        // album tab again.
        assertTrue(provider.child(AlbumModule.MODULE_ID).isVisible)
        assertEquals(1, provider.childFragmentManager.fragments.size)
        assertTrue(tab(provider, R.id.tv_album).isSelected)

        injector.closeFragment(AlbumModule.MODULE_ID)
        // Closing the album, the last child, finishes the activity.
        assertTrue(provider.requireActivity().isFinishing)
    }

    @Test
    fun bottomTabsSwitchBetweenAlbumTakePhotoAndTakeVideo() {
        val provider = startProvider()
        val album = provider.child(AlbumModule.MODULE_ID)
        assertTrue(album.isVisible)
        assertTrue(tab(provider, R.id.tv_album).isSelected)

        tab(provider, R.id.tv_take_video).performClick()
        ShadowLooper.idleMainLooper()
        val capture = provider.child(CaptureModule.moduleName)
        assertTrue(capture.isVisible)
        assertTrue(album.isHidden)
        // The capture child is placed in the sub_capture container.
        assertEquals(R.id.sub_capture, capture.id)
        val captureViewModel = CaptureViewModel.create(capture)
        // The take-video tab opens capture in record mode.
        assertEquals(CaptureMode.RECORD_MODE, captureViewModel.captureMode.value)

        tab(provider, R.id.tv_take_photo).performClick()
        ShadowLooper.idleMainLooper()
        // The photo tab changes the mode on the same view model, so capture is reused rather than
        // added again.
        assertEquals(CaptureMode.TAKE_PHOTO_MODE, captureViewModel.captureMode.value)
        assertTrue(tab(provider, R.id.tv_take_photo).isSelected)

        tab(provider, R.id.tv_album).performClick()
        ShadowLooper.idleMainLooper()
        assertTrue(album.isVisible)
        assertTrue(capture.isHidden)
        // Selecting the album tab clears the photo tab's selected state.
        assertFalse(tab(provider, R.id.tv_take_photo).isSelected)
    }
}
