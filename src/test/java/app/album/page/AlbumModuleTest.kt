package app.album.page

import android.app.Activity
import android.content.ContentValues
import android.provider.MediaStore
import org.robolectric.RuntimeEnvironment
import android.graphics.Bitmap
import app.media.picker.MediaPicker
import app.media.picker.grid.CompressUtil
import app.media.type.DurationLimits
import app.media.type.MmType
import media.session.SessionDataManager
import java.io.File
import kotlinx.coroutines.runBlocking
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

    private var result: PickResult? = null
    private val listener = object : StartCallBackListener {
        override fun onCancel() {}
        override fun onComplete(result: PickResult) { this@AlbumModuleTest.result = result }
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
        val param = MediaPicker.create().setMediaType(MmType.AllowMediaType.IMAGE_ONLY_HIDE_VIDEO)
            .setMaxCount(0).setSelectedMedia(arrayListOf(input)).params
        assertEquals(MmType.AllowMediaType.IMAGE, param.mediaType)
        assertEquals(DurationLimits.defaultMaxCount, param.maxCount)
        val resolver = RuntimeEnvironment.getApplication().contentResolver
        resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ContentValues().apply {
            put(MediaStore.MediaColumns.DISPLAY_NAME, "a.jpg"); put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg")
            put(MediaStore.MediaColumns.DATE_MODIFIED, 1L)
        })
        resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, ContentValues().apply {
            put(MediaStore.MediaColumns.DISPLAY_NAME, "b.mp4"); put(MediaStore.MediaColumns.MIME_TYPE, "video/mp4")
            put(MediaStore.MediaColumns.DATE_MODIFIED, 2L); put(MediaStore.Video.VideoColumns.DURATION, 3000L)
        })
        val fragment = startAlbum(param)

        assertTrue(fragment.configure is AlbumConfigure)
        assertEquals("EditModule", fragment.getRouteConfig().getDefaultRouter())
        assertEquals("/sdcard/in.jpg", SelectionManager.getInstance().selectedMedia.single().path)
        val viewModel = ViewModelProvider(fragment)[PickerViewModel::class.java]
        assertEquals("/sdcard/in.jpg", viewModel.getSelectedMediaData().value!!.single().path)
        assertEquals("image", viewModel.getCurrentMediaTypeData().value)
        assertEquals(setOf("image/jpeg", "video/mp4"), viewModel.getAllMediaData().value!!.map { it.mimeType }.toSet())
        assertTrue(viewModel.getImageMediaData().value!!.single().path.endsWith(".jpg"))
        assertEquals(3000L, viewModel.getVideoMediaData().value!!.single().duration)
    }

    @Test
    fun compressListReencodesAPngIntoTheCacheAndRecordsTheEncode() {
        val fragment = startAlbum(MediaPickerParam())
        val app = fragment.requireContext().applicationContext
        val png = File(app.cacheDir, "big.png")
        png.outputStream().use { Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        val media = LocalMedia().apply { path = png.path; mimeType = "image/png" }
        val contextId = fragment.requireArguments().getString("post_session_context_id")!!

        CompressUtil.compressList(app, arrayListOf(media), 1024 * 1024, null, contextId)

        assertTrue(media.path.endsWith(".jpg"))
        assertTrue(File(media.path).length() > 0)
        val encode = SessionDataManager.getInstance().getSessionContext(contextId)!!
            .photoMeta.videoInfo.elementEncodeList.single()
        assertTrue(encode.transcode)
        assertEquals(64, encode.width)
    }

    @Test
    fun quickPickOfPhotosNeedsSingleSelection() {
        val fragment = startAlbum(MediaPickerParam().apply { O0 = true; maxCount = 9 })
        val accessor = MediaSessionUtils.getParamDefaultAccessor()
        assertTrue(AlbumNewUtils.realQuickPick(false, accessor))
        assertFalse(AlbumNewUtils.realQuickPick(true, accessor))

        val viewModel = ViewModelProvider(fragment)[PickerViewModel::class.java]
        runBlocking { viewModel.previewMedia(LocalMedia().apply { path = "/sdcard/v.mp4" }) }
        assertEquals("/sdcard/v.mp4", result!!.list!!.single().path)
    }
}
