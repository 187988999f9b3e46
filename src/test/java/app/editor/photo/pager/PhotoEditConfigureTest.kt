package app.editor.photo.pager

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.Button
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.album.page.AlbumModule
import app.build.ResourceIds
import app.media.session.JdmmSessionFragment
import app.media.session.ModuleCustomizer
import app.media.type.MmType
import app.params.SessionParamData
import app.registry.ComponentConfigure
import app.registry.JdmmBaseFragment
import app.registry.ModuleManager
import app.registry.PageModule
import app.registry.interfaces.IDelegate
import com.jd.lib.lorretia.api.StartParam
import com.jd.lib.lorretia.api.Starter
import com.jd.lib.lorretia.arch.JdmmNewBaseActivity
import com.jd.lib.lorretia.arch.edit.EditParam
import com.jd.lib.lorretia.picker.MediaPickerParam
import com.jd.lib.lorretia.picker.entity.LocalMedia
import java.io.File
import media.session.PickResult
import media.session.StartCallBackListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import editor.photo.pictemplate.EditorRegistry
import media.kit.lib.core.editor.photo.crop.CropRatio
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class PhotoEditConfigureTest {

    /** The edit page as EditModule builds it for photos. */
    class PhotoEditModule : PageModule<JdmmSessionFragment, IDelegate, EditParam>() {
        override fun getComponentName() = "EditModule"
        override fun createFragment() = JdmmSessionFragment()
        override fun getParam() = EditParam().apply { I(true) }
        override fun initConfigure(fragment: JdmmBaseFragment): ComponentConfigure =
            PhotoEditConfigure(fragment.arguments!!.getParcelable("post_param")!!, fragment as JdmmSessionFragment)
    }

    private val customizer = object : ModuleCustomizer {
        override val moduleNames get() = arrayListOf("EditModule")
        override fun registerModules() {
            ModuleManager.registerModule(PhotoEditModule())
            ModuleManager.registerModule(AlbumModule())
        }
        override fun selectCondition(channel: String?, originJson: String) = true
        override fun customizeModuleData(sessionParam: SessionParamData, originJson: String) = sessionParam
    }

    private var result: PickResult? = null
    private val listener = object : StartCallBackListener {
        override fun onCancel() {}
        override fun onComplete(result: PickResult) { this@PhotoEditConfigureTest.result = result }
    }

    private fun photo(name: String) = LocalMedia().apply {
        path = File(RuntimeEnvironment.getApplication().cacheDir, name).apply { writeBytes(byteArrayOf(1)) }.path
        mimeType = "image/jpeg"
    }

    private lateinit var page: JdmmNewBaseActivity

    private fun startEdit(vararg photos: LocalMedia): PhotoEditViewModel {
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        val param = MediaPickerParam().apply { mediaType = MmType.AllowMediaType.IMAGE; maxCount = 9; selectedList = arrayListOf(*photos) }
        Starter.start(StartParam(caller, customizer, listener, param = param, action = "jd.pick", requestCode = 1))
        val intent = shadowOf(caller).nextStartedActivityForResult.intent
        page = Robolectric.buildActivity(JdmmNewBaseActivity::class.java, intent).setup().get()
        val fragment = page.supportFragmentManager.findFragmentByTag("EditModule")!!
        return ViewModelProvider(fragment)[PhotoEditViewModel::class.java]
    }

    private fun thumbnail(position: Int): View {
        val strip = page.findViewById<RecyclerView>(ResourceIds.IdRes.mSelectedRecyclerView)!!
        strip.measure(0, 0); strip.layout(0, 0, 1000, 200)
        return strip.findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun click(view: View, id: Int) = view.findViewById<View>(id)!!.performClick()

    @Test
    fun tappingAThumbnailSelectsItsPhoto() {
        val second = photo("b.jpg")
        val viewModel = startEdit(photo("a.jpg"), second)

        click(thumbnail(1), lorretia.R.id.mImageView)

        assertEquals(second.path, viewModel.selectedPhoto.value!!.path)
    }

    @Test
    fun thePreviewTurnsWithTheSelection() {
        val first = photo("a.jpg")
        val viewModel = startEdit(first, photo("b.jpg"))
        val pager = page.findViewById<androidx.viewpager.widget.ViewPager>(ResourceIds.id.edit_pager)!!
        assertEquals(2, pager.adapter!!.count)

        click(thumbnail(1), lorretia.R.id.mImageView)
        assertEquals(1, pager.currentItem)

        pager.currentItem = 0
        assertEquals(first.path, viewModel.selectedPhoto.value!!.path)
        assertTrue(viewModel.viewHolder.viewMap[0]!!.findViewById<View>(ResourceIds.id.paste_layout) != null)
    }

    @Test
    fun theEditorBarOpensTheFilterEditor() {
        startEdit(photo("a.jpg"))
        val items = ArrayList<View>()
        page.findViewById<View>(ResourceIds.IdRes.editorContainer)!!.findViewsWithText(items, "Filter", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION)

        items.single().performClick()
        ShadowLooper.idleMainLooper()

        val fragment = page.supportFragmentManager.findFragmentByTag("EditModule")!!
        assertTrue(fragment.childFragmentManager.findFragmentByTag("FilterDialogFragment") != null)
    }

    @Test
    fun theTitleOpensTheMusicPicker() {
        val viewModel = startEdit(photo("a.jpg"))

        page.findViewById<View>(ResourceIds.IdRes.musicTitleLayout)!!.performClick()
        ShadowLooper.idleMainLooper()

        val fragment = page.supportFragmentManager.findFragmentByTag("EditModule")!!
        assertTrue(fragment.childFragmentManager.findFragmentByTag("MusicDialogFragment") != null)
        assertTrue(viewModel.musicService != null)
    }

    @Test
    fun deletingPhotosAsksBeforeTheLastAndThenFinishes() {
        val viewModel = startEdit(photo("a.jpg"), photo("b.jpg"))

        click(thumbnail(0), lorretia.R.id.mDelete)
        assertEquals(listOf("b.jpg"), viewModel.mediaList.map { File(it.path).name })
        assertEquals("b.jpg", File(viewModel.selectedPhoto.value!!.path).name)

        click(thumbnail(0), lorretia.R.id.mDelete)
        assertNull(result)
        val dialog = ShadowDialog.getLatestDialog()
        val buttons = ArrayList<View>()
        dialog.window!!.decorView.findViewsWithText(buttons, "Finish", View.FIND_VIEWS_WITH_TEXT)
        buttons.filterIsInstance<Button>().single().performClick()
        ShadowLooper.idleMainLooper()

        assertEquals(listOf("b.jpg"), result!!.list!!.map { File(it.path).name })
    }

    @Test
    fun addingPhotosOpensTheImageAlbumAndTakesItsPick() {
        val first = photo("a.jpg")
        val viewModel = startEdit(first)
        val filter = com.jd.lib.lorretia.pub.data.ReBean(com.jd.lib.lorretia.pub.data.ReBean.Type.FILTER)
        viewModel.mediaList[0].reBeanFilter = filter
        val added = photo("c.jpg")

        page.findViewById<View>(ResourceIds.IdRes.mIvAdd)!!.performClick()
        val albumIntent = shadowOf(page).nextStartedActivityForResult.intent
        assertEquals(AlbumModule.MODULE_ID, albumIntent.getStringExtra("post_module_key"))
        val albumParam = albumIntent.getParcelableExtra<com.jd.lib.lorretia.arch.album.AlbumParam>("post_param")!!
        assertEquals("image", albumParam.defaultMediaType)
        shadowOf(page).receiveResult(albumIntent, Activity.RESULT_OK,
            Intent().putParcelableArrayListExtra("KEY_PARAM", arrayListOf(LocalMedia().apply { path = first.path }, added)))

        assertEquals(listOf("a.jpg", "c.jpg"), viewModel.mediaList.map { File(it.path).name })
        assertEquals(filter, viewModel.mediaList[0].reBeanFilter)
        assertEquals(added.path, viewModel.selectedPhoto.value!!.path)
    }

    @Test
    fun photosWhoseFilesAreGoneAreLeftOutAndWithNoneLeftThePageCloses() {
        val viewModel = startEdit(photo("a.jpg"), LocalMedia().apply { path = "/sdcard/gone.jpg"; mimeType = "image/jpeg" })
        assertEquals(listOf("a.jpg"), viewModel.mediaList.map { File(it.path).name })

        startEdit(LocalMedia().apply { path = "/sdcard/gone.jpg"; mimeType = "image/jpeg" })
        assertTrue(page.isFinishing)
    }

    @Test
    fun theEditBoxTakesTheCropRatioInsideThePhoto() {
        val media = LocalMedia()
        assertEquals(android.util.Size(1000, 500), EditorRegistry.calculateSize(1000, 500, media))
        media.editInfo = CropRatio.C1_1
        assertEquals(android.util.Size(500, 500), EditorRegistry.calculateSize(1000, 500, media))
        media.editInfo = CropRatio.C3_4
        assertEquals(android.util.Size(600, 800), EditorRegistry.calculateSize(600, 1000, media))
    }

    @Test
    fun doneSendsTheEditedPhotosToTheResult() {
        val photo = photo("a.jpg")
        startEdit(photo).selectedPhoto.value!!.reBeanFilter = com.jd.lib.lorretia.pub.data.ReBean(com.jd.lib.lorretia.pub.data.ReBean.Type.FILTER).apply { id = "f1" }

        page.findViewById<View>(ResourceIds.IdRes.v0).let { (it as android.view.ViewGroup).getChildAt(0) }.performClick()
        ShadowLooper.idleMainLooper()

        assertEquals("f1", result!!.list!!.single().reBeanFilter.id)
    }
}
