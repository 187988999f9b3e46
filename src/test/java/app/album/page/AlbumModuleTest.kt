/*
 * Robolectric tests of the album picker page, driven end to end. Each test seeds MediaStore rows
 * and files, then starts a session through Starter with a customizer that registers AlbumModule
 * and EditModule. It builds the page activity from the intent the caller would have started.
 * Grids, cells and the preview are then tapped directly, and the main looper is idled, so the
 * PickerViewModel, toasts and session data can be checked. Grid order runs from the newest
 * DATE_MODIFIED, so each test picks its modified values to fix the positions it taps.
 */
package app.album.page

import android.app.Activity
import android.content.ContentValues
import android.provider.MediaStore
import org.robolectric.RuntimeEnvironment
import android.graphics.Bitmap
import app.media.picker.MediaPicker
import arch.edit.EditModule
import com.jd.media.componentpage.model.LocalMediaNew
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
import org.robolectric.shadows.ShadowToast
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import app.build.ResourceIds
import app.params.ParamsOuterClass
import androidx.viewpager.widget.ViewPager
import app.R
import app.media.picker.grid.MediaGridFragment
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AlbumModuleTest {

    /**
     * Accepts every channel and leaves the session param unchanged, so the start parameters reach
     * the page as given.
     */
    private val customizer = object : ModuleCustomizer {
        override val moduleNames get() = arrayListOf(AlbumModule.MODULE_ID, "EditModule")
        override fun registerModules() {
            ModuleManager.registerModule(AlbumModule())
            ModuleManager.registerModule(EditModule())
        }
        override fun selectCondition(channel: String?, originJson: String) = true
        override fun customizeModuleData(sessionParam: SessionParamData, originJson: String) = sessionParam
    }

    /**
     * Filled only by onComplete; a test that ends in a result reads it here after idling the
     * looper.
     */
    private var result: PickResult? = null
    private val listener = object : StartCallBackListener {
        override fun onCancel() {}
        override fun onComplete(result: PickResult) { this@AlbumModuleTest.result = result }
    }

    /**
     * Starter.start must have started an activity for result on the caller. That intent builds
     * JdmmNewBaseActivity, and the album fragment is found by its module tag. pb carries the
     * optional protobuf params.
     */
    private fun startAlbum(param: MediaPickerParam, pb: ParamsOuterClass.Params? = null): JdmmBaseFragment {
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        Starter.start(StartParam(caller, customizer, listener, pb, param, action = "jd.pick", requestCode = 1))
        val intent = shadowOf(caller).nextStartedActivityForResult.intent
        val page = Robolectric.buildActivity(JdmmNewBaseActivity::class.java, intent).setup().get()
        return page.supportFragmentManager.findFragmentByTag(AlbumModule.MODULE_ID) as JdmmBaseFragment
    }

    /** A MediaStore row and its file on the device; gives its path. */
    private fun addMedia(name: String, mime: String, modified: Long): String {
        val resolver = RuntimeEnvironment.getApplication().contentResolver
        val video = mime.startsWith("video")
        // The row goes into the video or the image table by mime, and videos get a 3000 ms
        // duration that the loaders read back.
        val uri = resolver.insert(if (video) MediaStore.Video.Media.EXTERNAL_CONTENT_URI else MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            ContentValues().apply {
                put(MediaStore.MediaColumns.DISPLAY_NAME, name); put(MediaStore.MediaColumns.MIME_TYPE, mime)
                put(MediaStore.MediaColumns.DATE_MODIFIED, modified)
                if (video) put(MediaStore.Video.VideoColumns.DURATION, 3000L)
            })!!
        // The DATA column gives the path the provider assigned. Three bytes are written there so
        // the file exists for the picker.
        val path = resolver.query(uri, arrayOf(MediaStore.MediaColumns.DATA), null, null, null)!!.use { it.moveToFirst(); it.getString(0) }
        File(path).apply { parentFile!!.mkdirs(); writeBytes(byteArrayOf(1, 2, 3)) }
        return path
    }

    /** A MediaStore PNG of 64x48, which goes on re-encoded as a JPEG. */
    private fun addPng(name: String, modified: Long) = addMedia(name, "image/png", modified).also { path ->
        File(path).outputStream().use { Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    private fun grid(page: JdmmBaseFragment, type: String): MediaGridFragment {
        // Idling first lets pending fragment transactions and loads finish before the grids are
        // looked up. single fails if no grid, or more than one, shows that type.
        shadowOf(Looper.getMainLooper()).idle()
        return page.requireActivity().supportFragmentManager.fragments.filterIsInstance<MediaGridFragment>()
            .single { it.requireArguments().getString(MediaGridFragment.KEY_MEDIA_TYPE) == type }
    }

    /**
     * The cell must already be laid out in the RecyclerView, or the !! fails.
     */
    private fun cell(grid: MediaGridFragment, position: Int): View =
        grid.recyclerView.findViewHolderForAdapterPosition(position)!!.itemView

    private fun tapCheck(grid: MediaGridFragment, position: Int) {
        // Clicks the check mark, which toggles the selection; a click on the cell itself opens the
        // preview instead.
        cell(grid, position).findViewById<View>(ResourceIds.IdRes.media_check)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun gridListsTheTabsAndTapsSelectUpToTheMaximum() {
        // Modified values 3, 2 and 1 put a, b and the video at positions 0, 1 and 2 of the all
        // grid.
        val a = addMedia("a.jpg", "image/jpeg", 3L)
        val b = addMedia("b.jpg", "image/jpeg", 2L)
        addMedia("v.mp4", "video/mp4", 1L)
        val page = startAlbum(MediaPicker.create().setMaxCount(2).params)
        val viewModel = ViewModelProvider(page)[PickerViewModel::class.java]
        val all = grid(page, "all")
        assertEquals(3, all.itemCount)

        tapCheck(all, 0)
        tapCheck(all, 1)
        assertEquals(listOf(a, b), viewModel.getSelectedMediaData().value!!.map { it.path })
        // With two picked, the tap on the video hits the limit, and the limit toast is the one
        // shown.
        tapCheck(all, 2)
        assertEquals("You can pick up to 2", ShadowToast.getTextOfLatestToast())
        // Unpicking b leaves room, so the same tap now fails on mixing photos and videos, and the
        // selection stays [a].
        tapCheck(all, 1)
        tapCheck(all, 2)
        assertEquals("Photos and videos can't be picked together", ShadowToast.getTextOfLatestToast())
        assertEquals(listOf(a), viewModel.getSelectedMediaData().value!!.map { it.path })

        // The image and video tabs count only their own type: 2 and 1 of the 3 rows.
        viewModel.setCurrentMediaType("image")
        assertEquals(2, grid(page, "image").itemCount)
        viewModel.setCurrentMediaType("video")
        assertEquals(1, grid(page, "video").itemCount)
    }

    @Test
    fun tabsListedVideoFirstPageToTheTypeTheyShow() {
        addMedia("a.jpg", "image/jpeg", 2L)
        addMedia("v.mp4", "video/mp4", 1L)
        // The tab order comes from pb's allowMediaTypes; the MediaPickerParam is left at its
        // defaults.
        val page = startAlbum(MediaPicker.create().params, ParamsOuterClass.Params.newBuilder().setAllowMediaTypes("video,image").build())
        val viewModel = ViewModelProvider(page)[PickerViewModel::class.java]
        val pager = page.requireActivity().findViewById<ViewPager>(R.id.picker_view_pager)
        shadowOf(Looper.getMainLooper()).idle()
        // The pages are image then video, and the default type is the first listed.
        assertEquals("video", viewModel.getCurrentMediaTypeData().value)
        assertEquals(1, pager.currentItem)
        // Paging the view pager back to 0 switches the type in the view model as well.
        pager.currentItem = 0
        assertEquals("image", viewModel.getCurrentMediaTypeData().value)
    }

    @Test
    fun aPhotoAlbumRefusesAVideoWithItsReason() {
        addMedia("v.mp4", "video/mp4", 1L)
        // Display type IMAGE still shows the video in the all grid but refuses to select it.
        val page = startAlbum(MediaPicker.create().setDisplayMediaType(MmType.AllowMediaType.IMAGE).params)
        val viewModel = ViewModelProvider(page)[PickerViewModel::class.java]
        viewModel.setCurrentMediaType("all")
        tapCheck(grid(page, "all"), 0)
        assertEquals("Videos can't be picked here", ShadowToast.getTextOfLatestToast())
        // A refused first pick never sets the selection data, so it stays null rather than empty.
        assertEquals(null, viewModel.getSelectedMediaData().value)
    }

    @Test
    fun previewOpensOnTheTappedListAndItsPicksChangeTheSelection() {
        addMedia("a.jpg", "image/jpeg", 2L)
        val b = addMedia("b.jpg", "image/jpeg", 1L)
        val page = startAlbum(MediaPickerParam())
        val viewModel = ViewModelProvider(page)[PickerViewModel::class.java]
        // A tap on the cell body opens the preview at that cell, and the preview pages through the
        // whole list.
        cell(grid(page, "all"), 1).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        val preview = page.childFragmentManager.fragments.filterIsInstance<MediaPreviewFragment>().single()
        val pager = preview.requireView().findViewById<androidx.viewpager.widget.ViewPager>(app.media.R.id.picture_preview_viewpager)!!
        assertEquals(2, pager.adapter!!.count)
        assertEquals(1, pager.currentItem)
        val select = preview.requireView().findViewById<View>(app.media.R.id.picture_preview_select_container)!!
        // The first click picks b only; a stays unpicked.
        select.performClick()
        assertEquals(listOf(b), viewModel.getSelectedMediaData().value!!.map { it.path })
        Thread.sleep(600) // the select button takes one click in half a second
        select.performClick()
        // Unpicking leaves an empty list, not null, once something has been picked.
        assertEquals(emptyList<String>(), viewModel.getSelectedMediaData().value!!.map { it.path })

        // A drag down past a quarter of the screen closes it.
        for ((action, y) in listOf(MotionEvent.ACTION_DOWN to 100f, MotionEvent.ACTION_MOVE to 300f, MotionEvent.ACTION_MOVE to 400f, MotionEvent.ACTION_UP to 400f)) {
            // The events go straight to the pager: down at y 100, moves to 300 and 400, then up, a
            // 300 px drag.
            pager.dispatchTouchEvent(MotionEvent.obtain(0L, 0L, action, 100f, y, 0))
        }
        // The closing runs on the main looper; a second of idle time lets it finish and remove the
        // fragment.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertTrue(page.childFragmentManager.fragments.none { it is MediaPreviewFragment })
    }

    @Test
    fun previewPagingRefreshesThePickButtonWithItsMixAndLimitTexts() {
        // Positions follow modified time: p1 at 0, v1 at 1, p2 at 2, p3 at 3.
        val p1 = addMedia("p1.jpg", "image/jpeg", 4L)
        addMedia("v1.mp4", "video/mp4", 3L)
        val p2 = addMedia("p2.jpg", "image/jpeg", 2L)
        addMedia("p3.jpg", "image/jpeg", 1L)
        val page = startAlbum(MediaPicker.create().setMaxCount(2).params)
        val viewModel = ViewModelProvider(page)[PickerViewModel::class.java]
        cell(grid(page, "all"), 0).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val preview = page.childFragmentManager.fragments.filterIsInstance<MediaPreviewFragment>().single().requireView()
        val pager = preview.findViewById<androidx.viewpager.widget.ViewPager>(app.media.R.id.picture_preview_viewpager)!!
        val select = preview.findViewById<View>(app.media.R.id.picture_preview_select_container)!!
        val text = preview.findViewById<android.widget.TextView>(app.media.R.id.picture_preview_select_text)!!
        // Pages first, then clicks select on the page it landed on.
        fun pickOn(position: Int) { pager.currentItem = position; Thread.sleep(600); select.performClick() }

        pickOn(0)
        // The badge shows the order of the pick, 1 for the first.
        assertEquals("1", preview.findViewById<android.widget.TextView>(app.media.R.id.picture_preview_select)!!.text)
        pickOn(1)
        // The video cannot join a photo pick, and the refusal text shows on the page.
        assertEquals("Photos and videos can't be picked together", text.text)
        pickOn(2)
        // With p1 and p2 picked the limit of 2 is full, so moving to the unpicked p3 shows the
        // limit text.
        pager.currentItem = 3
        assertEquals(View.VISIBLE, text.visibility)
        assertEquals("Up to 2", text.text)
        assertEquals(listOf(p1, p2), viewModel.getSelectedMediaData().value!!.map { it.path })
    }

    @Test
    fun albumPageStartsWithTheInputMediaSelected() {
        val input = LocalMedia().apply { path = "/sdcard/in.jpg"; mimeType = "image/jpeg" }
        // IMAGE_ONLY_HIDE_VIDEO is stored as IMAGE, and a max count of 0 falls back to the
        // default, as the next two checks show.
        val param = MediaPicker.create().setMediaType(MmType.AllowMediaType.IMAGE_ONLY_HIDE_VIDEO)
            .setMaxCount(0).setSelectedMedia(arrayListOf(input)).params
        assertEquals(MmType.AllowMediaType.IMAGE, param.mediaType)
        assertEquals(DurationLimits.defaultMaxCount, param.maxCount)
        val resolver = RuntimeEnvironment.getApplication().contentResolver
        // Rows only, with no files written; the loaders still list them.
        resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ContentValues().apply {
            put(MediaStore.MediaColumns.DISPLAY_NAME, "a.jpg"); put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg")
            put(MediaStore.MediaColumns.DATE_MODIFIED, 1L)
        })
        resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, ContentValues().apply {
            put(MediaStore.MediaColumns.DISPLAY_NAME, "b.mp4"); put(MediaStore.MediaColumns.MIME_TYPE, "video/mp4")
            put(MediaStore.MediaColumns.DATE_MODIFIED, 2L); put(MediaStore.Video.VideoColumns.DURATION, 3000L)
        })
        val fragment = startAlbum(param)

        // The page is the album page, routed on to EditModule by default, which the customizer
        // registered.
        assertTrue(fragment.configure is AlbumConfigure)
        assertEquals("EditModule", fragment.getRouteConfig().getDefaultRouter())
        // The input media counts as selected in both SelectionManager and the view model, though
        // it is not in MediaStore.
        assertEquals("/sdcard/in.jpg", SelectionManager.getInstance().selectedMedia.single().path)
        val viewModel = ViewModelProvider(fragment)[PickerViewModel::class.java]
        assertEquals("/sdcard/in.jpg", viewModel.getSelectedMediaData().value!!.single().path)
        assertEquals("image", viewModel.getCurrentMediaTypeData().value)
        // All data still holds the video row even with videos hidden.
        assertEquals(setOf("image/jpeg", "video/mp4"), viewModel.getAllMediaData().value!!.map { it.mimeType }.toSet())
        assertTrue(viewModel.getImageMediaData().value!!.single().path.endsWith(".jpg"))
        // The video's duration comes from the row's 3000.
        assertEquals(3000L, viewModel.getVideoMediaData().value!!.single().duration)
    }

    @Test
    fun doneHandsOnCopiesWithThePhotosCompressedAndKeepsThePicksInTheSession() {
        // The PNG (modified 2) sits at position 0 and the JPEG at 1, so the two taps pick them in
        // that order.
        val png = addPng("big.png", 2L)
        val jpg = addMedia("a.jpg", "image/jpeg", 1L)
        val page = startAlbum(MediaPickerParam())
        val viewModel = ViewModelProvider(page)[PickerViewModel::class.java]
        tapCheck(grid(page, "all"), 0)
        tapCheck(grid(page, "all"), 1)
        // The Done button is found by its text and must be the only view that has it.
        ArrayList<View>().also { page.requireView().findViewsWithText(it, "Done", View.FIND_VIEWS_WITH_TEXT) }.single().performClick()

        val handedOn = shadowOf(page.requireActivity()).nextStartedActivity
            .getParcelableArrayListExtra<LocalMediaNew>("post_file_data")!!.map { it.path }
        // The PNG goes on as a new non-empty .jpg file, while the JPEG goes on under its own path.
        assertTrue(handedOn[0].endsWith(".jpg") && File(handedOn[0]).length() > 0)
        assertEquals(jpg, handedOn[1])
        // The selection keeps the original paths; only the handed-on list holds the copy.
        assertEquals(listOf(png, jpg), viewModel.getSelectedMediaData().value!!.map { it.path })
        // The session context is found by the id in the fragment's own arguments.
        val videoInfo = SessionDataManager.getInstance()
            .getSessionContext(page.requireArguments().getString("post_session_context_id")!!)!!.photoMeta.videoInfo
        assertEquals(listOf(png, jpg), videoInfo.importPartList.map { it.filePath })
        // Only the PNG is marked for transcoding, with the 64 px width of its bitmap.
        assertEquals(listOf(true, false), videoInfo.elementEncodeList.map { it.transcode })
        assertEquals(64, videoInfo.elementEncodeList[0].width)
    }

    @Test
    fun quickPickOfASinglePhotoGoesStraightToTheResult() {
        val photo = addPng("p.png", 1L)
        // The test sets O0 and a max count of 1, and checks that realQuickPick agrees before
        // tapping.
        val fragment = startAlbum(MediaPickerParam().apply { O0 = true; maxCount = 1 })
        assertTrue(AlbumNewUtils.realQuickPick(true, MediaSessionUtils.getParamDefaultAccessor()))

        cell(grid(fragment, "all"), 1).performClick() // after the capture cell
        shadowOf(Looper.getMainLooper()).idle()
        // There is no Done tap: the single tap alone delivers the result to the listener.
        val picked = result!!.list!!.single().path
        assertTrue(picked.endsWith(".jpg") && File(picked).length() > 0)
        // The result is a re-encoded .jpg copy, while the session JSON still records the original
        // path as filePath.
        assertTrue(result!!.sessionJson.contains("\"filePath\": \"$photo\""))
        // No preview opened on the way to the result.
        assertTrue(fragment.childFragmentManager.fragments.none { it is MediaPreviewFragment })
    }
}
