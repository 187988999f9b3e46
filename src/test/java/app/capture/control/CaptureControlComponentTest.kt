/*
 * Drives the capture page end to end: a caller activity starts a picking session through Starter
 * with a customizer that registers the capture module, the intent it started is replayed into the
 * session's activity, and the capture fragment is found by its module name. The tests then tap the
 * page's buttons and read the outcome through the session listener, the record flows of
 * CaptureViewModel, or whether the activity is finishing. The listener keeps the last PickResult
 * in a field that the photo test reads after the fake camera frames are drawn.
 */
package app.capture.control

import android.Manifest
import android.app.Activity
import android.hardware.Camera
import android.os.Looper
import android.view.View
import app.R
import app.capture.CaptureMode
import app.capture.CaptureModule
import app.capture.CaptureViewModel
import app.media.session.ModuleCustomizer
import app.media.type.MmType
import app.params.SessionParamData
import app.registry.JdmmBaseFragment
import app.registry.ModuleManager
import com.jd.lib.lorretia.api.StartParam
import com.jd.lib.lorretia.api.Starter
import com.jd.lib.lorretia.arch.JdmmNewBaseActivity
import com.jd.lib.lorretia.picker.MediaPickerParam
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import androidx.lifecycle.lifecycleScope
import media.session.PickResult
import media.session.StartCallBackListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCamera
import java.io.File

@RunWith(RobolectricTestRunner::class)
class CaptureControlComponentTest {

    /**
     * selectCondition accepts every channel and customizeModuleData returns the session data
     * unchanged, so the start is not altered by the customizer.
     */
    private val customizer = object : ModuleCustomizer {
        override val moduleNames get() = arrayListOf(CaptureModule.moduleName, "EditModule")
        override fun registerModules() {
            ModuleManager.registerModule(CaptureModule())
        }
        override fun selectCondition(channel: String?, originJson: String) = true
        override fun customizeModuleData(sessionParam: SessionParamData, originJson: String) = sessionParam
    }

    /**
     * Set by onComplete when the session finishes and left null on cancel, so the photo test's !!
     * fails if the session did not complete.
     */
    private var result: PickResult? = null
    private val listener = object : StartCallBackListener {
        override fun onCancel() {}
        override fun onComplete(result: PickResult) { this@CaptureControlComponentTest.result = result }
    }

    /**
     * Returns the fragment registered under CaptureModule.moduleName; the cast fails if something
     * else sits under that tag.
     */
    private fun startCapture(type: MmType.OpenPageType): JdmmBaseFragment {
        // The page's preview asks for the camera; granted, no request stays pending after the test.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        // showType selects which capture page opens: photo or video recording in these tests.
        val param = MediaPickerParam().apply { e1 = 1; showType = type }
        Starter.start(StartParam(caller, customizer, listener, param = param, action = "jd.pick", requestCode = 1))
        // Robolectric does not start the activity itself, so the intent Starter launched for
        // result is read from the caller's shadow and built into the session activity.
        val intent = shadowOf(caller).nextStartedActivityForResult.intent
        val page = Robolectric.buildActivity(JdmmNewBaseActivity::class.java, intent).setup().get()
        // Idling lets the transaction that adds the capture fragment run before the lookup.
        shadowOf(Looper.getMainLooper()).idle()
        return page.supportFragmentManager.findFragmentByTag(CaptureModule.moduleName) as JdmmBaseFragment
    }

    @Test
    fun theTakeButtonTakesAPictureThatIsTheSessionsResult() {
        // Adds a back camera (facing 0) and a front camera (facing 1) so the preview can open
        // either.
        for (id in 0..1) ShadowCamera.addCameraInfo(id, Camera.CameraInfo().apply { facing = id })
        val fragment = startCapture(MmType.OpenPageType.TAKE_PHOTO)
        takePhotoByHand(fragment)

        // single() requires exactly one item; the width of 360 comes from the surface size set in
        // takePhotoByHand, and TakeRate records the 9:16 ratio used there.
        val taken = result!!.list!!.single()
        assertTrue(taken.isFromCamera)
        assertTrue(File(taken.path).length() > 0)
        assertEquals(360, taken.width)
        assertEquals("9:16", taken.extras["TakeRate"])
    }

    @Test
    fun theRecordAndFinishButtonsReachThePreviewThroughTheViewModel() {
        val fragment = startCapture(MmType.OpenPageType.RECORD_VIDEO)
        // The flows are collected from the model created for this fragment, so the button taps
        // must reach this same instance for the counts to move.
        val viewModel = CaptureViewModel.create(fragment)
        assertEquals(CaptureMode.RECORD_MODE, viewModel.captureMode.value)
        val view = fragment.requireView()
        // Record mode shows the right panel and hides the left one.
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.right_panel)!!.visibility)
        assertEquals(View.GONE, view.findViewById<View>(R.id.left_panel)!!.visibility)

        var taps = 0
        var finishes = 0
        // Both collectors start in the fragment's lifecycle scope; idling before the clicks lets
        // them subscribe first, so no emission is missed.
        fragment.lifecycleScope.launch { viewModel.recordStatusFlow().collect { taps++ } }
        fragment.lifecycleScope.launch { viewModel.recordProgressFlow().collect { finishes++ } }
        shadowOf(Looper.getMainLooper()).idle()
        // Two taps of the record button must give two status emissions, and one tap of the finish
        // button one progress emission.
        view.findViewById<View>(R.id.follow_record_button)!!.performClick()
        view.findViewById<View>(R.id.follow_record_button)!!.performClick()
        view.findViewById<View>(R.id.third_color_button)!!.performClick()
        // Idling runs the emissions on the main looper before the counts are checked.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(2, taps)
        assertEquals(1, finishes)
    }

    @Test
    fun closingFromTheTitleLeavesThePageWhenNothingIsTaken() {
        val fragment = startCapture(MmType.OpenPageType.TAKE_PHOTO)
        // With no photo taken, the title's close button must finish the page's activity.
        fragment.requireView().findViewById<View>(R.id.btn_close)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(fragment.requireActivity().isFinishing)
    }
}
