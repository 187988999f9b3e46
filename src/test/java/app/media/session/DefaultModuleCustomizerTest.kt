/*
 * Runs the media picker end to end with no customizer. Starter opens the media-provider page; its
 * album and capture tabs pass their picks to the edit page, and the edit page's done returns a
 * PickResult to the listener. Each page is started from the previous one, but Robolectric does not
 * launch activities itself. The helpers therefore read the next started intent from the shadow,
 * build that activity, and idle the main looper so posted work and fragment transactions run.
 * Photos come from rows inserted into MediaStore, each backed by a real file. The listener's
 * cancelled and result fields are the outcomes the tests check.
 */
package app.media.session

import android.Manifest
import android.app.Activity
import android.content.ContentValues
import android.hardware.Camera
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import app.build.ResourceIds
import app.capture.CaptureModule
import app.capture.control.takePhotoByHand
import app.editor.photo.pager.PhotoEditViewModel
import app.media.picker.grid.MediaGridFragment
import app.mediaprovider.MediaProviderModule
import app.registry.JdmmBaseFragment
import com.jd.lib.lorretia.api.StartParam
import com.jd.lib.lorretia.api.Starter
import com.jd.lib.lorretia.arch.JdmmNewBaseActivity
import com.jd.lib.lorretia.picker.MediaPickerParam
import java.io.File
import media.session.PickResult
import media.session.StartCallBackListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCamera

@RunWith(RobolectricTestRunner::class)
class DefaultModuleCustomizerTest {

    /**
     * Written by the listener; a test reads them only after the flow has ended.
     */
    private var cancelled = false
    private var result: PickResult? = null
    private val listener = object : StartCallBackListener {
        override fun onCancel() { cancelled = true }
        override fun onComplete(result: PickResult) { this@DefaultModuleCustomizerTest.result = result }
    }

    /** Starter without a customizer, as a caller starts it; gives the media-provider page's activity. */
    private fun start(param: MediaPickerParam = MediaPickerParam().apply { Q = true; e1 = 1 }): JdmmNewBaseActivity {
        // The capture tab asks for the camera, so granting it first keeps the flow from stopping
        // at a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        // No customizer is passed, so the default route is taken. The caller's request code is 3.
        Starter.start(StartParam(caller, listener = listener, param = param, requestCode = 3))
        val intent = shadowOf(caller).nextStartedActivityForResult.intent
        // The default route names EditModule as the only page that follows the provider.
        assertEquals(arrayListOf("EditModule"), intent.getStringArrayListExtra("post_routers"))
        // The controller is kept so a test can destroy this activity later and observe the cancel
        // callback.
        controller = Robolectric.buildActivity(JdmmNewBaseActivity::class.java, intent).setup()
        idle()
        return controller.get()
    }

    /**
     * Assigned by start; using it before start throws, since it is lateinit.
     */
    private lateinit var controller: ActivityController<JdmmNewBaseActivity>

    /**
     * Runs tasks posted to the main looper, which is paused under Robolectric, so clicks and
     * fragment transactions take effect before assertions.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Page fragments are added under their module id as the fragment tag.
     */
    private fun FragmentActivity.page(moduleId: String) = supportFragmentManager.findFragmentByTag(moduleId) as JdmmBaseFragment

    /**
     * The child is matched by component name among the child fragments. single throws when there
     * is none or more than one, so this also checks that exactly one is present.
     */
    private fun JdmmBaseFragment.child(moduleId: String) =
        childFragmentManager.fragments.single { (it as JdmmBaseFragment).module?.getComponentName() == moduleId } as JdmmBaseFragment

    private fun tap(root: View, text: String) {
        val views = ArrayList<View>()
        root.findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT)
        // single requires exactly one view with this text under root.
        views.single().performClick()
        idle()
    }

    /** The page that [from] opened next, and its photo editor's view model. */
    private fun openedEditPage(from: Activity): Pair<JdmmNewBaseActivity, PhotoEditViewModel> {
        // The edit page is started with a plain startActivity, so nextStartedActivity rather than
        // the for-result variant gives its intent.
        val edit = Robolectric.buildActivity(JdmmNewBaseActivity::class.java, shadowOf(from).nextStartedActivity).setup().get()
        return edit to ViewModelProvider(edit.page("EditModule"))[PhotoEditViewModel::class.java]
    }

    /** The edit page's done: the caller gets the result and the first page's result is RESULT_OK. */
    private fun finishEdit(edit: JdmmNewBaseActivity, provider: Activity) {
        (edit.findViewById<View>(ResourceIds.IdRes.v0) as ViewGroup).getChildAt(0).performClick()
        idle()
        // The session JSON is filled only once the edit page's done has run through to the
        // listener.
        assertTrue(result!!.sessionJson.isNotEmpty())
        assertEquals(Activity.RESULT_OK, shadowOf(provider).resultCode)
        // Both pages close, the provider after handing RESULT_OK back to the caller.
        assertTrue(provider.isFinishing && edit.isFinishing)
    }

    private fun addPhoto(name: String, modified: Long): String {
        val resolver = RuntimeEnvironment.getApplication().contentResolver
        // DATE_MODIFIED sets the grid order: a photo with a later time appears first, so a (2)
        // sits at position 0 and b (1) at position 1.
        val uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ContentValues().apply {
            put(MediaStore.MediaColumns.DISPLAY_NAME, name); put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg")
            put(MediaStore.MediaColumns.DATE_MODIFIED, modified)
        })!!
        // The path the provider assigned is read back and a three-byte file is written there, so
        // the picker and editor find a real file.
        val path = resolver.query(uri, arrayOf(MediaStore.MediaColumns.DATA), null, null, null)!!.use { it.moveToFirst(); it.getString(0) }
        File(path).apply { parentFile!!.mkdirs(); writeBytes(byteArrayOf(1, 2, 3)) }
        return path
    }

    /** Checks the album's grid cells at [positions] of [tab], then taps its done. */
    private fun pickInAlbum(album: JdmmBaseFragment, vararg positions: Int, tab: String = "all") {
        // The grid lives in the activity's fragment manager, not the album's, and is picked out by
        // its media-type argument, for example "all" or "image".
        val grid = album.requireActivity().supportFragmentManager.fragments.filterIsInstance<MediaGridFragment>()
            .single { it.requireArguments().getString(MediaGridFragment.KEY_MEDIA_TYPE) == tab }
        for (position in positions) {
            // The row must already be bound, since findViewHolderForAdapterPosition returns null
            // for rows that are not laid out.
            grid.recyclerView.findViewHolderForAdapterPosition(position)!!.itemView
                .findViewById<View>(ResourceIds.IdRes.media_check)!!.performClick()
            idle()
        }
        tap(album.requireView(), "Done")
    }

    @Test
    fun startWithoutACustomizerOpensTheMediaProviderPageAndClosingItCancels() {
        val provider = start()
        // A non-null configure shows the provider page was built from the default route's data.
        assertTrue(provider.page(MediaProviderModule.MODULE_ID).configure != null)

        // Closing the page without picking anything, then destroying it, reports a cancel to the
        // listener.
        provider.finish()
        controller.destroy()
        assertTrue(cancelled)
    }

    @Test
    fun theAlbumGridsCameraCellSwitchesToTheCaptureTab() {
        val provider = start(MediaPickerParam().apply { Q = true; e1 = 1; O0 = true })
        val providerPage = provider.page(MediaProviderModule.MODULE_ID)
        // With this param the all grid's cell at position 0 is the camera cell, and clicking it
        // shows the capture child in place of the album.
        provider.supportFragmentManager.fragments.filterIsInstance<MediaGridFragment>()
            .single { it.requireArguments().getString(MediaGridFragment.KEY_MEDIA_TYPE) == "all" }
            .recyclerView.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        idle()
        assertTrue(providerPage.child(CaptureModule.moduleName).isVisible)
        assertTrue(providerPage.child("AlbumModule").isHidden)
    }

    @Test
    fun photosPickedInTheAlbumAreEditedAndFinishedIntoTheResult() {
        val a = addPhoto("a.jpg", 2L)
        val b = addPhoto("b.jpg", 1L)
        val provider = start()
        pickInAlbum(provider.page(MediaProviderModule.MODULE_ID).child("AlbumModule"), 0, 1)

        // The edit page receives the picks in grid order.
        val (edit, viewModel) = openedEditPage(provider)
        assertEquals(listOf(a, b), viewModel.mediaList.map { it.path })
        finishEdit(edit, provider)
        assertEquals(listOf(a, b), result!!.list!!.map { it.path })
    }

    @Test
    fun theEditPagesAddOpensTheAlbumWhoseDoneAddsItsPicksToTheEditPage() {
        val a = addPhoto("a.jpg", 2L)
        val b = addPhoto("b.jpg", 1L)
        val provider = start()
        pickInAlbum(provider.page(MediaProviderModule.MODULE_ID).child("AlbumModule"), 0)
        val (edit, viewModel) = openedEditPage(provider)
        // pickAddMore is set, then photoList is reassigned to its own value so its observers run
        // again and show the add button.
        viewModel.editParam.pickAddMore = true
        viewModel.photoList.value = viewModel.photoList.value
        val add = edit.findViewById<View>(app.R.id.mIvAdd)
        assertEquals(View.VISIBLE, add.visibility)
        add.performClick()
        idle()

        // The add button opens the album as a new activity for result. The test builds that
        // activity and later feeds its result back with receiveResult.
        val request = shadowOf(edit).nextStartedActivityForResult.intent
        val album = Robolectric.buildActivity(JdmmNewBaseActivity::class.java, request).setup().get()
        idle()
        // In the image tab, position 1 holds b, the older photo. b is appended after the a that
        // the edit page already holds.
        pickInAlbum(album.page("AlbumModule"), 1, tab = "image")
        assertTrue(album.isFinishing)
        shadowOf(edit).receiveResult(request, shadowOf(album).resultCode, shadowOf(album).resultIntent)
        idle()
        assertEquals(listOf(a, b), viewModel.photoList.value!!.map { it.path })
    }

    @Test
    fun aPhotoTakenInTheCaptureTabIsEditedAndFinishedIntoTheResult() {
        // Two cameras are registered with facing equal to their id: 0 is the back camera and 1 the
        // front.
        for (id in 0..1) ShadowCamera.addCameraInfo(id, Camera.CameraInfo().apply { facing = id })
        val provider = start(MediaPickerParam().apply { Q = true; e1 = 1; c = true })
        val providerPage = provider.page(MediaProviderModule.MODULE_ID)
        providerPage.requireView().findViewById<View>(app.R.id.tv_take_photo)!!.performClick()
        idle()
        val capture = providerPage.child(CaptureModule.moduleName)
        // Drives the capture page to take a picture, which opens the edit page with that single
        // photo.
        takePhotoByHand(capture)

        val (edit, viewModel) = openedEditPage(provider)
        val taken = viewModel.mediaList.single()
        assertTrue(File(taken.path).length() > 0)
        finishEdit(edit, provider)
        assertEquals(taken.path, result!!.list!!.single().path)
    }
}
