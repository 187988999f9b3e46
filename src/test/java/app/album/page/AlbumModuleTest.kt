package app.album.page

import android.app.Activity
import androidx.lifecycle.ViewModelProvider
import app.media.picker.selection.SelectionManager
import app.media.session.ModuleCustomizer
import app.params.SessionParamData
import app.registry.JdmmBaseFragment
import app.registry.ModuleManager
import com.jd.lib.lorretia.api.StartParam
import com.jd.lib.lorretia.api.Starter
import com.jd.lib.lorretia.arch.JdmmNewBaseActivity
import com.jd.lib.lorretia.picker.MediaPickerParam
import com.jd.lib.lorretia.picker.entity.LocalMedia
import media.session.MediaSessionUtils
import media.session.PickResult
import media.session.StartCallBackListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AlbumModuleTest {

    private val customizer = object : ModuleCustomizer {
        override val moduleNames get() = arrayListOf(AlbumModule.MODULE_ID, "EditModule")
        override fun registerModules() {
            ModuleManager.registerModule(AlbumModule())
        }
        override fun selectCondition(channel: String?, originJson: String) = true
        override fun customizeModuleData(sessionParam: SessionParamData, originJson: String) = sessionParam
    }

    private val listener = object : StartCallBackListener {
        override fun onCancel() {}
        override fun onComplete(result: PickResult) {}
    }

    private fun startAlbum(param: MediaPickerParam): JdmmBaseFragment {
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        Starter.start(StartParam(caller, customizer, listener, param = param, action = "jd.pick", requestCode = 1))
        val intent = shadowOf(caller).nextStartedActivityForResult.intent
        val page = Robolectric.buildActivity(JdmmNewBaseActivity::class.java, intent).setup().get()
        return page.supportFragmentManager.findFragmentByTag(AlbumModule.MODULE_ID) as JdmmBaseFragment
    }

    @Test
    fun albumPageStartsWithTheInputMediaSelected() {
        val input = LocalMedia().apply { path = "/sdcard/in.jpg"; mimeType = "image/jpeg" }
        val fragment = startAlbum(MediaPickerParam().apply { selectedList = arrayListOf(input) })

        assertTrue(fragment.configure is AlbumConfigure)
        assertEquals("EditModule", fragment.getRouteConfig().getDefaultRouter())
        assertEquals("/sdcard/in.jpg", SelectionManager.getInstance().selectedMedia.single().path)
        val viewModel = ViewModelProvider(fragment)[PickerViewModel::class.java]
        assertEquals("/sdcard/in.jpg", viewModel.getSelectedMediaData().value!!.single().path)
        assertEquals("all", viewModel.getCurrentMediaTypeData().value)
    }

    @Test
    fun quickPickOfPhotosNeedsSingleSelection() {
        startAlbum(MediaPickerParam().apply { O0 = true; maxCount = 9 })
        val accessor = MediaSessionUtils.getParamDefaultAccessor()
        assertTrue(AlbumNewUtils.realQuickPick(false, accessor))
        assertFalse(AlbumNewUtils.realQuickPick(true, accessor))
    }
}
