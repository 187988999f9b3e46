/*
 * Drives the filter editor against a MockWebServer that answers the filter API by its form
 * parameters and serves a solid red 64x64 PNG as the filter's table. A system property points the
 * API base URL at the server. The test builds a view model with two photo pages, each a
 * FilterImageView inside a FrameLayout registered in the view model's view map. It then opens the
 * filter dialog, picks the first filter, moves the strength bar and confirms with apply-to-all.
 * waitFor polls the main looper and the real clock, because the download and the redraw show up
 * only after real time passes. tearDown clears the property and stops the server after each test.
 */
package photo.editor.filter

import android.graphics.Bitmap
import android.graphics.Color
import android.os.Looper
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.SeekBar
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.build.ResourceIds
import app.editor.photo.pager.PhotoEditViewModel
import app.filter.panel.FilterDialogs
import app.media.session.JdmmSessionFragment
import com.jd.lib.lorretia.arch.edit.EditParam
import com.jd.lib.lorretia.editer.photo.FilterImageView
import com.jd.lib.lorretia.picker.entity.LocalMedia
import java.io.ByteArrayOutputStream
import java.net.URLDecoder
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import timeline.TimelineUtils

@RunWith(RobolectricTestRunner::class)
class FilterEditorTest {
    /**
     * A new server for each test instance; tearDown shuts it down.
     */
    private val server = MockWebServer()

    @After
    fun tearDown() {
        System.clearProperty("jdlogistic.api.url")
        server.shutdown()
    }

    /** A picked filter redraws the current photo, its strength mixes it, and Done with apply-to-all filters every photo. */
    @Test
    fun choosesAFilterAndStrengthThenAppliesToAll() {
        // Every table entry is (200, 0, 0), so a photo filtered at full strength turns that exact
        // red whatever its colour was.
        val table = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.rgb(200, 0, 0)) }
        val png = ByteArrayOutputStream().also { table.compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                // Only the table download is matched by path; every other request is treated as a
                // form post to the API.
                if (request.path!!.startsWith("/lut.png")) return MockResponse().setBody(Buffer().write(png))
                // Appending "&" lets contains("functionId=X&") match the whole value, so an id
                // that only starts with X is not taken for X.
                val form = URLDecoder.decode(request.body.readUtf8(), "UTF-8") + "&"
                return MockResponse().setBody(when {
                    // The switch call gets both flags as the string "true".
                    form.contains("functionId=vd_api_getIconSwitch&") ->
                        "{\"code\":0,\"data\":{\"applyAll\":\"true\",\"filterStrength\":\"true\"}}"
                    // Any other function gets one filter, f1, whose contentFile is the table URL,
                    // so picking it leads to the download above.
                    form.contains("functionId=vd_api_geticonbyappid&") -> "{\"code\":0,\"data\":[{\"id\":\"g1\",\"name\":\"Warm\"}]}"
                    else -> "{\"code\":0,\"data\":[{\"id\":\"f1\",\"name\":\"Sun\",\"contentFile\":\"${server.url("/lut.png")}\"}]}"
                })
            }
        }
        server.start()
        // Set after start() so the URL carries the port the server is bound to.
        System.setProperty("jdlogistic.api.url", server.url("/").toString())
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = JdmmSessionFragment()
        // commitNow attaches the fragment at once, so its child fragment manager can host the
        // filter dialog later.
        activity.supportFragmentManager.beginTransaction().add(fragment, "edit").commitNow()
        val viewModel = PhotoEditViewModel.create(fragment, EditParam())
        val photos = arrayListOf(LocalMedia("/photos/a.jpg", true, false), LocalMedia("/photos/b.jpg", true, false))
        // Gives the view model's timeline list one entry per photo.
        TimelineUtils.timelineChangeAllByMedia(viewModel.timelineHolder.timelineList, photos)
        val pages = photos.indices.map { position ->
            FilterImageView(activity).also {
                it.id = ResourceIds.IdRes.filterImageView
                // Each page starts as (0, 100, 50), so any change from the filter shows in its
                // top-left pixel.
                it.setImageBitmap(Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.rgb(0, 100, 50)) })
                // Keyed by page position; the editor finds each photo's image view through this
                // map.
                viewModel.viewHolder.viewMap[position] = FrameLayout(activity).apply { addView(it) }
            }
        }
        val editor = FilterEditor(viewModel, fragment)
        editor.onCreate()
        viewModel.setPhotoList(photos)
        viewModel.selectPhoto(photos[0])

        editor.onEditorSelected()
        shadowOf(Looper.getMainLooper()).idle()
        // The cast throws if the dialog was not added under this tag.
        val dialog = fragment.childFragmentManager.findFragmentByTag("FilterDialogFragment") as FilterDialogs
        val root = waitFor { dialog.view }
        // The first item of the first RecyclerView page inside the pager is filter f1, the only
        // one served.
        val page = waitFor { (findChild<ViewPager>(root).getChildAt(0) as RecyclerView?)?.getChildAt(0) }
        page.performClick()
        // Waits until the current photo reaches the full-strength red; the second photo must still
        // be untouched.
        waitFor { if (pixel(pages[0]) == Color.rgb(200, 0, 0)) true else null }
        assertEquals(Color.rgb(0, 100, 50), pixel(pages[1]))

        // Setting progress in code still calls the change listener (with fromUser false). The mix
        // is checked with no idle, so it is applied synchronously: half of (0, 100, 50) and half
        // of (200, 0, 0) gives (100, 50, 25).
        findChild<SeekBar>(root).progress = 50
        assertEquals(Color.rgb(100, 50, 25), pixel(pages[0]))

        findChild<CheckBox>(root).isChecked = true
        // CheckBox extends Button, so the filter skips it to reach the confirming button.
        findChild<android.widget.Button>(root) { it !is CheckBox }.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Apply-to-all gives the second photo the same filter at the same strength.
        assertEquals(Color.rgb(100, 50, 25), pixel(pages[1]))
        assertTrue(viewModel.filterApplyAll)
        assertEquals("f1", viewModel.filterBean?.id)
        assertEquals(0.5f, viewModel.filterIntensity, 0f)
    }

    /**
     * Reads the top-left pixel of the bitmap currently shown; the cast fails if the drawable is
     * not a BitmapDrawable.
     */
    private fun pixel(view: FilterImageView): Int =
        (view.drawable as android.graphics.drawable.BitmapDrawable).bitmap.getPixel(0, 0)

    /**
     * Searches only the direct children of root, returns the first in child order that passes
     * accept, and throws an AssertionError naming the type otherwise. reified lets `is T` check
     * the type at run time.
     */
    private inline fun <reified T : android.view.View> findChild(root: android.view.View, noinline accept: (T) -> Boolean = { true }): T {
        val group = root as android.view.ViewGroup
        for (i in 0 until group.childCount) {
            val child = group.getChildAt(i)
            if (child is T && accept(child)) return child
        }
        throw AssertionError("no ${T::class.java.simpleName}")
    }

    /**
     * Returns the first non-null result, so null means "not yet". It gives up after 200 rounds of
     * idling plus 20 ms sleeps, about 4000 ms of real time.
     */
    private fun <T> waitFor(get: () -> T?): T {
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            get()?.let { return it }
            Thread.sleep(20)
        }
        throw AssertionError("timed out")
    }
}
