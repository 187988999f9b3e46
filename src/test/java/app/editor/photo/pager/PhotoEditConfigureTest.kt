/*
 * Starts the real photo edit page the way a caller would: Starter.start with a test customizer and
 * listener, then builds the recorded activity intent under Robolectric and takes the page's
 * PhotoEditViewModel from its "EditModule" fragment. Each test drives the page through its views
 * (thumbnail strip, editor bar, dialogs, pager, album) and checks the view model, the page's views
 * or the PickResult the listener captures. Photos are small cache files because the page leaves
 * out media whose files are missing. page is shared state that every startEdit replaces, so the
 * helpers act on the most recently started page.
 */
package app.editor.photo.pager

import android.app.Activity
import android.view.View
import android.widget.Button
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.album.page.AlbumModule
import app.build.ResourceIds
import app.media.session.ModuleCustomizer
import app.media.type.MmType
import app.params.SessionParamData
import app.registry.ModuleManager
import arch.edit.EditModule
import app.params.ParamsOuterClass
import app.lorretia.decal.DecalView
import com.jd.lib.lorretia.MainLooper
import com.jd.lib.lorretia.api.StartParam
import com.jd.lib.lorretia.api.Starter
import com.jd.lib.lorretia.arch.JdmmNewBaseActivity
import com.jd.lib.lorretia.arch.edit.photo.editor.element.PasteLayoutV2
import com.jd.lib.lorretia.arch.edit.photo.editor.element.decal.DecalElementData
import com.jd.lib.lorretia.editer.photo.FilterImageView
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

    /**
     * Registers the edit and album modules when asked and accepts every channel, passing session
     * params through unchanged; the album module is what the add-photos test opens.
     */
    private val customizer = object : ModuleCustomizer {
        override val moduleNames get() = arrayListOf("EditModule")
        override fun registerModules() {
            ModuleManager.registerModule(EditModule())
            ModuleManager.registerModule(AlbumModule())
        }
        override fun selectCondition(channel: String?, originJson: String) = true
        override fun customizeModuleData(sessionParam: SessionParamData, originJson: String) = sessionParam
    }

    /**
     * Stays null until the page completes; the deletion test relies on this to prove no result
     * came before confirming.
     */
    private var result: PickResult? = null
    private val listener = object : StartCallBackListener {
        override fun onCancel() {}
        override fun onComplete(result: PickResult) { this@PhotoEditConfigureTest.result = result }
    }

    /**
     * One byte is enough for the file to exist, which is what keeps the photo in the page's list.
     */
    private fun photo(name: String) = LocalMedia().apply {
        path = File(RuntimeEnvironment.getApplication().cacheDir, name).apply { writeBytes(byteArrayOf(1)) }.path
        mimeType = "image/jpeg"
    }

    private lateinit var page: JdmmNewBaseActivity

    /**
     * Starts the session from a plain caller activity, then builds the edit activity from the
     * intent Robolectric recorded, since nothing launches it otherwise. Asking ViewModelProvider
     * with the "EditModule" fragment as owner returns the instance the page itself uses.
     */
    private fun startEdit(vararg photos: LocalMedia): PhotoEditViewModel {
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        val param = MediaPickerParam().apply { mediaType = MmType.AllowMediaType.IMAGE; maxCount = 9; selectedList = arrayListOf(*photos) }
        // The edit page's "add more" is a session option of the protobuf params.
        val pb = ParamsOuterClass.Params.newBuilder().setPickAddMore(true).setCanSelectMediaCount(9).build()
        Starter.start(StartParam(caller, customizer, listener, pb, param, action = "jd.pick", requestCode = 1))
        // Each startEdit uses a fresh caller, so this reads the intent its own start recorded.
        val intent = shadowOf(caller).nextStartedActivityForResult.intent
        page = Robolectric.buildActivity(JdmmNewBaseActivity::class.java, intent).setup().get()
        val fragment = page.supportFragmentManager.findFragmentByTag("EditModule")!!
        return ViewModelProvider(fragment)[PhotoEditViewModel::class.java]
    }

    /**
     * measure(0, 0) asks for an unspecified size; the layout then binds the visible holders so the
     * one at the position can be found, and the !! fails the test if it was not bound.
     */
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

        // Clicks the image inside the thumbnail, which is what selects it.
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
        // The selection moves the pager to the thumbnail's position.
        assertEquals(1, pager.currentItem)

        // The reverse direction: turning the pager changes the selection back.
        pager.currentItem = 0
        assertEquals(first.path, viewModel.selectedPhoto.value!!.path)
        // Page 0's view is kept in viewMap and holds the paste layout.
        assertTrue(viewModel.viewHolder.viewMap[0]!!.findViewById<View>(ResourceIds.id.paste_layout) != null)
    }

    /**
     * Finds editor bar entries by content description; single() fails the test if the label
     * matches none or several.
     */
    private fun openEditor(label: String) {
        val items = ArrayList<View>()
        page.findViewById<View>(ResourceIds.IdRes.editorContainer)!!.findViewsWithText(items, label, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION)
        items.single().performClick()
        ShadowLooper.idleMainLooper()
    }

    @Test
    fun theEditorBarOpensTheFilterEditor() {
        startEdit(photo("a.jpg"))

        openEditor("Filter")

        val fragment = page.supportFragmentManager.findFragmentByTag("EditModule")!!
        assertTrue(fragment.childFragmentManager.findFragmentByTag("FilterDialogFragment") != null)
    }

    @Test
    fun theEditorBarPutsATypedTextOnThePhoto() {
        val viewModel = startEdit(photo("a.jpg"))

        openEditor("Text")
        // The text editor is an alert dialog with an edit field; the positive button commits the
        // typed text.
        val dialog = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()
        dialog.findViewById<android.widget.EditText>(android.R.id.edit).setText("Hello")
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()

        // The typed text becomes the only element on the selected photo's paste layout.
        val text = viewModel.pasteLayoutProvider().layout()!!.mElementList.single() as app.edit.text.scale.TextPasteElement
        assertEquals("Hello", text.mElementData.styleBean.text)
    }

    @Test
    fun theEditorBarCropsThePhoto() {
        val file = File(RuntimeEnvironment.getApplication().cacheDir, "c.png")
        // A real 400 × 300 PNG, so the crop works on decodable pixels.
        file.outputStream().use { android.graphics.Bitmap.createBitmap(400, 300, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, it) }
        val viewModel = startEdit(LocalMedia().apply { path = file.path; mimeType = "image/png" })

        openEditor("Crop")
        val fragment = page.supportFragmentManager.findFragmentByTag("EditModule")!!
        val dialog = fragment.childFragmentManager.findFragmentByTag("ClipDialog")!!.requireView()
        dialog.findViewById<View>(ResourceIds.IdRes.ratio1to1).performClick()
        dialog.findViewById<View>(ResourceIds.IdRes.finishText).performClick()
        ShadowLooper.idleMainLooper()

        // The chosen ratio is stored on the photo as editInfo, and the shown source bitmap becomes
        // square: 400 × 300 cropped 1:1 has equal sides.
        assertEquals(CropRatio.C1_1, viewModel.selectedPhoto.value!!.editInfo)
        val image = viewModel.viewHolder.viewMap[0]!!.findViewById<com.jd.lib.lorretia.editer.photo.FilterImageView>(ResourceIds.id.edit_image_view)
        assertEquals(image.srcBitmap.width, image.srcBitmap.height)
    }

    @Test
    fun theTitleOpensTheMusicPicker() {
        val viewModel = startEdit(photo("a.jpg"))

        page.findViewById<View>(ResourceIds.IdRes.musicTitleLayout)!!.performClick()
        ShadowLooper.idleMainLooper()

        val fragment = page.supportFragmentManager.findFragmentByTag("EditModule")!!
        assertTrue(fragment.childFragmentManager.findFragmentByTag("MusicDialogFragment") != null)
        // Opening the picker leaves the view model with a music service.
        assertTrue(viewModel.musicService != null)
    }

    @Test
    fun deletingPhotosAsksBeforeTheLastAndThenFinishes() {
        val viewModel = startEdit(photo("a.jpg"), photo("b.jpg"))

        // Deleting one of two removes it at once and moves the selection to the remaining photo.
        click(thumbnail(0), lorretia.R.id.mDelete)
        assertEquals(listOf("b.jpg"), viewModel.mediaList.map { File(it.path).name })
        assertEquals("b.jpg", File(viewModel.selectedPhoto.value!!.path).name)

        click(thumbnail(0), lorretia.R.id.mDelete)
        // Deleting the last photo asks first, so no result exists yet.
        assertNull(result)
        val dialog = ShadowDialog.getLatestDialog()
        val buttons = ArrayList<View>()
        dialog.window!!.decorView.findViewsWithText(buttons, "Finish", View.FIND_VIEWS_WITH_TEXT)
        // filterIsInstance keeps only the button among views showing that text.
        buttons.filterIsInstance<Button>().single().performClick()
        ShadowLooper.idleMainLooper()

        // Finishing from the prompt hands back the photo the delete was about.
        assertEquals(listOf("b.jpg"), result!!.list!!.map { File(it.path).name })
    }

    private fun pageOf(viewModel: PhotoEditViewModel, position: Int) = viewModel.viewHolder.viewMap[position]

    @Test
    fun addingPhotosOpensTheImageAlbumAndTakesItsPickAndThePagesKeepTheirEdits() {
        val first = photo("a.jpg")
        val second = photo("b.jpg")
        val viewModel = startEdit(first, second)
        val filter = com.jd.lib.lorretia.pub.data.ReBean(com.jd.lib.lorretia.pub.data.ReBean.Type.FILTER)
        // A per-photo filter on the first photo, which the later apply-all must leave in place.
        viewModel.mediaList[0].reBeanFilter = filter
        // Filter "inv" from the panel (a server id, its table downloaded) at half strength, applied to all.
        val inv = com.jd.lib.lorretia.pub.data.ReBean(com.jd.lib.lorretia.pub.data.ReBean.Type.FILTER).apply { id = "inv"; name = "Invert"; path = "/sdcard/filters/inv.png" }
        viewModel.filterApplyAll = true
        viewModel.filterBean = inv
        viewModel.filterIntensity = 0.5f
        // Applies inv at 0.5 to the photos listed now; the asserts below show the photo added
        // later gets it too.
        viewModel.timelineHolder.store.handleAction(editor.photo.filter.action.FilterApplyAction(viewModel.mediaList, inv, 0.5f))
        // a star on the first photo
        val star = com.jd.lib.lorretia.pub.data.ReBean(com.jd.lib.lorretia.pub.data.ReBean.Type.DECALS).apply { id = "star" }
        val layout = pageOf(viewModel, 0)!!.findViewById<PasteLayoutV2>(ResourceIds.id.paste_layout)
        // Attached to the first photo's layer by its path, so the star belongs to that photo.
        layout.addElement(DecalView(DecalElementData(star, "d1", attachToLayerId = first.path), page))
        val resolver = RuntimeEnvironment.getApplication().contentResolver
        // The album lists device media, so the added photo is inserted into MediaStore; its DATA
        // column gives the path, and a byte is written there so the file exists.
        val uri = resolver.insert(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, android.content.ContentValues().apply {
            put(android.provider.MediaStore.MediaColumns.DISPLAY_NAME, "c.jpg"); put(android.provider.MediaStore.MediaColumns.MIME_TYPE, "image/jpeg")
        })!!
        val added = resolver.query(uri, arrayOf(android.provider.MediaStore.MediaColumns.DATA), null, null, null)!!.use { it.moveToFirst(); it.getString(0) }
        File(added).apply { parentFile!!.mkdirs(); writeBytes(byteArrayOf(1)) }

        page.findViewById<View>(ResourceIds.IdRes.mIvAdd)!!.performClick()
        val albumIntent = shadowOf(page).nextStartedActivityForResult.intent
        // The add button starts the album for a result; its parameters ask for images by default.
        val albumParam = albumIntent.getParcelableExtra<com.jd.lib.lorretia.arch.album.AlbumParam>("post_param")!!
        assertEquals("image", albumParam.defaultMediaType)
        // The album (the real page, above this one) picks the photo and its done hands the pick back.
        val album = Robolectric.buildActivity(JdmmNewBaseActivity::class.java, albumIntent).setup().get()
        ShadowLooper.idleMainLooper()
        val grid = album.supportFragmentManager.fragments.filterIsInstance<app.media.picker.grid.MediaGridFragment>().first { it.isVisible }
        // Ticks the first media of the visible grid.
        grid.recyclerView.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(ResourceIds.IdRes.media_check)!!.performClick()
        ShadowLooper.idleMainLooper()
        val done = ArrayList<View>()
        album.window.decorView.findViewsWithText(done, "Done", View.FIND_VIEWS_WITH_TEXT)
        done.single().performClick()
        assertTrue(album.isFinishing)
        // Robolectric delivers no result by itself, so the album's result code and intent are fed
        // to the edit page by hand.
        shadowOf(page).receiveResult(albumIntent, shadowOf(album).resultCode, shadowOf(album).resultIntent)

        // The pick is appended after the existing photos, in order.
        assertEquals(listOf(first.path, second.path, added), viewModel.mediaList.map { it.path })
        assertEquals(filter, viewModel.mediaList[0].reBeanFilter)
        // Formats each photo as id@scale; all three, the added one too, carry inv at 0.5.
        assertEquals(listOf("inv@0.5", "inv@0.5", "inv@0.5"), viewModel.mediaList.map { "${it.reBean?.id}@${it.scale}" })
        assertEquals(added, viewModel.selectedPhoto.value!!.path)
        // the added photo's page shows the filter; turned away from (dropped) and back to, the first photo's page is bound again
        val filtered = { position: Int -> pageOf(viewModel, position)?.findViewById<FilterImageView>(ResourceIds.id.edit_image_view)?.matchesFilter(inv.path, 0.5f) == true }
        MainLooper.idleUntil { filtered(2) }
        val pager = page.findViewById<ViewPager>(ResourceIds.id.edit_pager)!!
        // At position 2, page 0 is beyond the pager's default one-page offscreen limit, so it is
        // dropped; going back to 0 rebuilds it.
        for (position in listOf(1, 2, 0)) pager.setCurrentItem(position, false)
        val bound = { pageOf(viewModel, 0)!!.findViewById<PasteLayoutV2>(ResourceIds.id.paste_layout) }
        // A layout other than the old one proves page 0 was rebuilt; the star found on it must
        // have been restored from the photo's own data.
        MainLooper.idleUntil { bound() !== layout && filtered(0) }
        assertEquals(listOf("star"), bound().mElementList.map { (it.mElementData as DecalElementData).reBean.id })
        assertTrue(filtered(1))
    }

    @Test
    fun photosWhoseFilesAreGoneAreLeftOutAndWithNoneLeftThePageCloses() {
        val viewModel = startEdit(photo("a.jpg"), LocalMedia().apply { path = "/sdcard/gone.jpg"; mimeType = "image/jpeg" })
        // The missing file is dropped, leaving only a.jpg.
        assertEquals(listOf("a.jpg"), viewModel.mediaList.map { File(it.path).name })
        // A first photo that is gone leaves the next one selected.
        val goneFirst = startEdit(LocalMedia().apply { path = "/sdcard/gone.jpg"; mimeType = "image/jpeg" }, photo("b.jpg"))
        assertEquals("b.jpg", File(goneFirst.selectedPhoto.value!!.path).name)

        // With no existing file left, the page finishes instead of showing.
        startEdit(LocalMedia().apply { path = "/sdcard/gone.jpg"; mimeType = "image/jpeg" })
        assertTrue(page.isFinishing)
    }

    @Test
    fun theEditBoxTakesTheCropRatioInsideThePhoto() {
        val media = LocalMedia()
        // Worked numbers: with no ratio the box is the whole 1000 × 500; 1:1 in 1000 × 500 is
        // bounded by height, 500 × 500; 3:4 in 600 × 1000 is bounded by width, 600 wide and 600 ·
        // 4/3 = 800 high.
        assertEquals(android.util.Size(1000, 500), EditorRegistry.calculateSize(1000, 500, media))
        media.editInfo = CropRatio.C1_1
        assertEquals(android.util.Size(500, 500), EditorRegistry.calculateSize(1000, 500, media))
        media.editInfo = CropRatio.C3_4
        assertEquals(android.util.Size(600, 800), EditorRegistry.calculateSize(600, 1000, media))
    }

    @Test
    fun doneSendsTheEditedPhotosWithThePickedMusicToTheSessionAndTheResult() {
        val photo = photo("a.jpg")
        val viewModel = startEdit(photo)
        viewModel.selectedPhoto.value!!.reBeanFilter = com.jd.lib.lorretia.pub.data.ReBean(com.jd.lib.lorretia.pub.data.ReBean.Type.FILTER).apply { id = "f1" }
        viewModel.musicService!!.musicId = "m1"

        // Clicking the first child of the v0 container completes the edit, as the result checked
        // below shows.
        page.findViewById<View>(ResourceIds.IdRes.v0).let { (it as android.view.ViewGroup).getChildAt(0) }.performClick()
        ShadowLooper.idleMainLooper()

        assertEquals("f1", result!!.list!!.single().reBeanFilter.id)
        // The picked music's id reaches the result as propId, and the session JSON lists the
        // photo's path in its first editPart.
        assertEquals("m1", result!!.list!!.single().propId)
        val editPart = org.json.JSONObject(result!!.sessionJson).getJSONObject("videoInfo").getJSONArray("editPart").getJSONObject(0)
        assertEquals(photo.path, editPart.getString("filePath"))
    }

    @Test
    fun aJpegInTheThumbnailStripIsTranscodedWithoutACrash() {
        val jpeg = photo("c.jpg")
        java.io.FileOutputStream(jpeg.path).use {
            android.graphics.Bitmap.createBitmap(400, 300, android.graphics.Bitmap.Config.ARGB_8888)
                .compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, it)
        }
        val crashes = java.util.concurrent.CopyOnWriteArrayList<Throwable>()
        // Collects throwables from any thread, since decoding runs off the main thread and a crash
        // there would not fail the test by itself.
        Thread.setDefaultUncaughtExceptionHandler { _, e -> crashes += e }
        startEdit(jpeg)
        // Laying out the strip starts its thumbnail load.
        thumbnail(0)
        // A resized fetch of the same file goes through the same transcoder; its end marks the strip's.
        val fetch = com.facebook.drawee.backends.pipeline.Fresco.getImagePipeline().fetchDecodedImage(
            com.facebook.imagepipeline.request.ImageRequestBuilder.newBuilderWithSource(android.net.Uri.parse(jpeg.uriString))
                .setResizeOptions(com.facebook.imagepipeline.common.ResizeOptions(100, 100)).build(), null)

        // Waits for the fetch to end or the first crash; the crash list must then be empty.
        com.jd.lib.lorretia.MainLooper.idleUntil { fetch.isFinished || crashes.isNotEmpty() }
        assertEquals(emptyList<Throwable>(), crashes)
    }
}
