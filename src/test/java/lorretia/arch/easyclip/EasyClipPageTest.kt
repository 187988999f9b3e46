/*
 * Drives the easy-clip page end to end under Robolectric. A MockWebServer serves the API, the
 * template image and other files. openEasyClip registers fake media, codecs and the music service,
 * starts a session through Starter, and builds the page activity from the intent it launched.
 * chooseTheTemplate taps the only template and waits until its layer is downloaded and previewed.
 * One test saves and finds the layer's pixels in the output mp4; the other registers no tracks, so
 * the save fails and the retry dialog is checked. serve runs first in each test so the API URL
 * property is set before the page starts.
 */
package lorretia.arch.easyclip

import com.jd.lib.lorretia.MainLooper.idleUntil
import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.media.MediaFormat
import android.media.MediaMetadataRetriever
import android.os.Looper
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import android.view.ViewGroup
import app.build.ResourceIds
import app.image.util.MediaFileUtils
import app.media.session.JdmmSessionFragment
import app.media.session.ModuleCustomizer
import app.params.SessionParamData
import app.registry.ModuleManager
import com.jd.lib.lorretia.api.StartParam
import com.jd.lib.lorretia.api.Starter
import com.jd.lib.lorretia.arch.JdmmNewBaseActivity
import com.jd.lib.lorretia.editer.video.media.MusicService
import com.jd.lib.lorretia.picker.MediaPickerParam
import com.jd.lib.lorretia.picker.entity.LocalMedia
import media.session.PickResult
import media.session.SessionDataManager
import media.session.StartCallBackListener
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer
import media.maker.shared.core.ui.ConfirmDialog
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaCodec
import org.robolectric.shadows.ShadowMediaExtractor
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.URLDecoder

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class EasyClipPageTest {
    private val server = MockWebServer()
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Written by the listener's onComplete; it stays null when saving fails.
     */
    private var result: PickResult? = null

    companion object {
        /**
         * Byte size of one 320 x 240 I420 frame: 76800 luma bytes plus two 19200-byte chroma
         * planes, 115200 in all.
         */
        const val FRAME = 320 * 240 * 3 / 2
    }

    @After
    fun tearDown() {
        System.clearProperty("jdlogistic.api.url")
        server.shutdown()
    }

    private fun serve() {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                // Requests are routed by path: star.png gets the red PNG, other /p/ and /m/ paths
                // get a short text body, and everything else is treated as an API call and
                // answered according to its form.
                val path = request.path!!
                if (path == "/p/star.png") return MockResponse().setBody(Buffer().write(star()))
                if (path.startsWith("/p/") || path.startsWith("/m/")) return MockResponse().setBody("file " + path)
                // The form-encoded body is decoded so that the functionId can be matched as plain
                // text.
                val form = URLDecoder.decode(request.body.readUtf8(), "UTF-8")
                // The list query returns the one template, t1 "Summer". Any other call gets its
                // detail: one 720 x 1280 element with one 100 x 100 layer, whose jfs_url is
                // fetched from this same server through picUrlHost.
                val rv = if (form.contains("functionId=arvrQueryTemplateList")) {
                    JSONObject().put("list", JSONArray().put(JSONObject().put("id", "t1").put("name", "Summer")))
                } else {
                    JSONObject().put("id", "t1").put("name", "Summer")
                        .put("picUrlHost", server.url("/").toString().trimEnd('/'))
                        .put("musicUrlHost", server.url("/").toString().trimEnd('/'))
                        .put("videoTemplate", JSONObject().put("frame_count", 50))
                        .put("videoTemplateElements", JSONArray().put(JSONObject().put("width", 720).put("height", 1280)
                            .put("tree", JSONArray().put(JSONObject().put("jfs_url", "/p/star.png").put("width", 100).put("height", 100)))))
                }
                // Every API reply is wrapped in an envelope of rc 200 and rv.
                return MockResponse().setBody(JSONObject().put("rc", 200).put("rv", rv).toString())
            }
        }
        server.start()
        // server.url("/") ends in a slash; the hosts above are trimmed so that host plus
        // "/p/star.png" has only one slash.
        System.setProperty("jdlogistic.api.url", server.url("/").toString())
    }

    /** The template's layer: an opaque red 100 x 100 picture. */
    private fun star(): ByteArray = ByteArrayOutputStream().also {
        // ARGB_8888 erased to red gives a fully opaque layer; PNG is lossless, so the quality
        // argument does not change the pixels.
        Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }.compress(Bitmap.CompressFormat.PNG, 100, it)
    }.toByteArray()

    private fun openEasyClip(withTracks: Boolean): JdmmSessionFragment {
        // Sixty-four zero bytes are enough, since the shadows give its 2000 ms duration and its
        // tracks by path.
        val clip = File(app.cacheDir, "clip.mp4").apply { writeBytes(ByteArray(64)) }.path
        ShadowMediaMetadataRetriever.addMetadata(clip, MediaMetadataRetriever.METADATA_KEY_DURATION, "2000")
        // A duration of 2000 ms and a preparation delay of 0, so the player prepares at once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip), ShadowMediaPlayer.MediaInfo(2000, 0))
        // With tracks, the clip holds two I420 frames whose first 76800 bytes are luma 200 and the
        // rest neutral chroma 128. Codecs that copy input to output let the saved file hold raw
        // pixel bytes that the test can search.
        if (withTracks) {
            // two 320 x 240 I420 frames, luma 200, through pass-through video codecs of a frame each
            ShadowMediaExtractor.addTrack(DataSource.toDataSource(clip), MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 320, 240),
                ByteArray(2 * FRAME) { if (it % FRAME < 320 * 240) 200.toByte() else 128.toByte() })
            ShadowMediaCodec.addDecoder(MediaFormat.MIMETYPE_VIDEO_AVC, ShadowMediaCodec.CodecConfig(FRAME, FRAME) { input, output -> output.put(input) })
            // The encoder buffers hold one 720 x 1280 I420 frame, 1382400 bytes, the size of the
            // template's output.
            ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_VIDEO_AVC, ShadowMediaCodec.CodecConfig(720 * 1280 * 3 / 2, 720 * 1280 * 3 / 2) { input, output -> output.put(input) })
            ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_AUDIO_AAC,
                ShadowMediaCodec.CodecConfig(16384, 16384) { input, output -> output.put(input) })
        }
        val musicIntent = Intent(app, MusicService::class.java)
        // Binding the MusicService intent returns the binder of a service that Robolectric has set
        // up, so the page gets a working music service.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(musicIntent,
            ComponentName(app, MusicService::class.java), Robolectric.setupService(MusicService::class.java).onBind(musicIntent))
        // Selects only EasyClipModule, whatever the channel or JSON.
        val customizer = object : ModuleCustomizer {
            override val moduleNames get() = arrayListOf(EasyClipModule.MODULE_ID)
            override fun registerModules() = ModuleManager.registerModule(EasyClipModule())
            override fun selectCondition(channel: String?, originJson: String) = true
            override fun customizeModuleData(sessionParam: SessionParamData, originJson: String) = sessionParam
        }
        val listener = object : StartCallBackListener {
            override fun onCancel() {}
            override fun onComplete(result: PickResult) { this@EasyClipPageTest.result = result }
        }
        // The caller only launches the page; the page activity is then built from the intent that
        // the caller started for a result.
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        val input = LocalMedia().apply { path = clip; mimeType = "video/mp4" }
        Starter.start(StartParam(caller, customizer, listener, param = MediaPickerParam().apply { selectedList = arrayListOf(input) }))
        val intent = shadowOf(caller).nextStartedActivityForResult.intent
        val page = Robolectric.buildActivity(JdmmNewBaseActivity::class.java, intent).setup().get()
        return page.supportFragmentManager.findFragmentByTag(EasyClipModule.MODULE_ID) as JdmmSessionFragment
    }

    private fun chooseTheTemplate(fragment: JdmmSessionFragment): EasyClipViewModel {
        val root = fragment.requireView() as ViewGroup
        val list = root.findViewById<ViewGroup>(ResourceIds.IdRes.easyClipBottom).getChildAt(0) as LinearLayout
        // Waits until the template list arrives from the server and shows its one entry.
        idleUntil { list.childCount == 1 }
        assertEquals("Summer", (list.getChildAt(0) as TextView).text.toString())
        list.getChildAt(0).performClick()
        // get returns the instance already held for this fragment, the same one the page uses.
        val viewModel = EasyClipViewModel.get(fragment, EasyClipParam())
        idleUntil { viewModel.currentTemplateDetail != null }
        // The layer's image was downloaded to the local template path for its jfs_url.
        assertTrue(File(MediaFileUtils.getTemplateFilePath("/p/star.png")).exists())
        // One effect on the clip: the template's one layer.
        assertEquals(1, viewModel.easyClipPreviewService.getVideoList()!![0].effects.size)
        return viewModel
    }

    @Test
    fun aChosenTemplateIsDownloadedPreviewedAndSavedWithItsLayerAsAnMp4InTheRecordFolder() {
        serve()
        val fragment = openEasyClip(true)
        chooseTheTemplate(fragment)

        fragment.requireView().findViewById<TextView>(ResourceIds.IdRes.easyClipSaveButton).performClick()
        idleUntil { result != null }
        val out = result!!.list!!.single().path
        assertTrue(out.startsWith(MediaFileUtils.getAppSubFilePath("record", "")))
        // a row of the template's 720 x 1280 frame: the red layer's luma over its 100 pixels, then the video's
        val row = ByteArray(720) { if (it < 100) 76 else 200.toByte() }
        // ISO-8859-1 maps each byte to one char, so contains() searches for the exact byte run; 76
        // is the BT.601 luma of pure red.
        assertTrue(String(File(out).readBytes(), Charsets.ISO_8859_1).contains(String(row, Charsets.ISO_8859_1)))
        // The session's encode info must point at the same file that was returned to the caller.
        val encode = SessionDataManager.getInstance().getSessionContext(fragment.sessionId)!!.photoMeta.videoInfo.encode
        assertEquals(out, encode.path)
    }

    @Test
    fun aFailedSaveOffersARetry() {
        serve()
        // With no tracks the clip cannot be decoded, so the save fails.
        val fragment = openEasyClip(false)
        chooseTheTemplate(fragment)

        fragment.requireView().findViewById<TextView>(ResourceIds.IdRes.easyClipSaveButton).performClick()
        idleUntil { ShadowDialog.getShownDialogs().any { it is ConfirmDialog && it.isShowing } }
        val dialog = ShadowDialog.getShownDialogs().filterIsInstance<ConfirmDialog>().single()
        // The buttons row is the second child of the dialog's top layout, and retry is that row's
        // second button.
        val buttons = (dialog.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as LinearLayout).getChildAt(1) as LinearLayout
        val retry = buttons.getChildAt(1) as Button
        assertEquals(fragment.getString(ResourceIds.StringRes.saveFailedButton), retry.text.toString())

        retry.performClick()
        // Retry dismisses the first dialog and tries again; that attempt fails too, so exactly one
        // new dialog is showing and result stays null.
        idleUntil { ShadowDialog.getShownDialogs().filterIsInstance<ConfirmDialog>().count { it.isShowing } == 1 && !dialog.isShowing }
        assertEquals(null, result)
    }
}
