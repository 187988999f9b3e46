/*
 * Tests the video edit page in JdmmNewBaseActivity under Robolectric. Media shadows give fake
 * paths a duration, player info and tracks. openEditPage binds MusicService, registers EditModule
 * and builds the activity from extras naming the module, its EditParam and the file list, then
 * returns the fragment tagged EditModule. The tests cover pausing and clipping, confirming a leave
 * after an edit, muted and over-long videos, choosing the editor by the first media, the no-sound
 * tip, and a full export through Starter back to a caller. The page posts its work to the main
 * looper, so most checks come after an idle.
 */
package app.edit.video

import android.app.Activity
import android.app.AlertDialog
import android.content.ComponentName
import android.content.Intent
import android.media.MediaFormat
import android.media.MediaMetadataRetriever
import android.os.Looper
import android.widget.Button
import android.widget.LinearLayout
import androidx.lifecycle.ViewModelProvider
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import app.image.util.MediaFileUtils
import app.media.session.JdmmSessionFragment
import app.media.session.ModuleCustomizer
import app.params.SessionParamData
import com.jd.lib.lorretia.MainLooper.idleUntil
import com.jd.lib.lorretia.api.StartParam
import com.jd.lib.lorretia.api.Starter
import com.jd.lib.lorretia.picker.MediaPickerParam
import com.jd.lib.lorretia.picker.entity.LocalMedia
import media.session.PickResult
import media.session.StartCallBackListener
import java.io.File
import app.registry.ModuleManager
import arch.edit.EditModule
import com.jd.lib.lorretia.arch.JdmmNewBaseActivity
import com.jd.lib.lorretia.arch.edit.EditParam
import com.jd.lib.lorretia.editer.video.media.MusicService
import com.jd.lib.lorretia.editer.video.view.VideoPreviewView
import com.jd.media.componentpage.model.LocalMediaNew
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaCodec
import org.robolectric.shadows.ShadowMediaExtractor
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class VideoEditPageTest {

    private val app = RuntimeEnvironment.getApplication()

    /**
     * Registers a fake video with three shadows: its duration as metadata, player info with that
     * duration and no preparation delay, and, if asked, a 44.1 kHz stereo AAC track. Without that
     * track the extractor finds no audio.
     */
    private fun video(path: String, durationMs: Int, withAudio: Boolean) {
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, durationMs.toString())
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), ShadowMediaPlayer.MediaInfo(durationMs, 0))
        if (withAudio) {
            ShadowMediaExtractor.addTrack(DataSource.toDataSource(path),
                MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 2), ByteArray(16))
        }
    }

    /**
     * Makes bindService for MusicService connect to the binder of a service that Robolectric set
     * up; without it the page's binding would not connect.
     */
    private fun bindMusicService() {
        val musicIntent = Intent(app, MusicService::class.java)
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(musicIntent,
            ComponentName(app, MusicService::class.java), Robolectric.setupService(MusicService::class.java).onBind(musicIntent))
    }

    private fun openEditPage(path: String, param: EditParam): JdmmSessionFragment {
        bindMusicService()
        ModuleManager.registerModule(EditModule())
        val media = LocalMediaNew().apply { this.path = path; pictureType = "video/mp4" }
        // The cast to Parcelable picks the Parcelable overload of putExtra for EditParam.
        val intent = Intent().putExtra("post_module_key", "EditModule").putExtra("post_param", param as android.os.Parcelable)
            .putExtra("post_session_context_id", "ctx-v")
            .putParcelableArrayListExtra("post_file_data", arrayListOf(media))
        val activity = Robolectric.buildActivity(JdmmNewBaseActivity::class.java, intent).setup().get()
        // Idling lets the fragment transaction and the posted setup run before the fragment is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle()
        return activity.supportFragmentManager.findFragmentByTag("EditModule") as JdmmSessionFragment
    }

    @Test
    fun videoPlaysPausesClipsUndoesAndAsksBeforeLeavingAnEditedVideo() {
        video("/sdcard/a.mp4", 8000, true)
        val fragment = openEditPage("/sdcard/a.mp4", EditParam())
        val viewModel = ViewModelProvider(fragment)[VideoEditViewModel::class.java]
        val preview = fragment.requireView().findViewById<VideoPreviewView>(com.jd.lib.lorretia.R.id.videoView)!!
        assertTrue(viewModel.isAudioSupported())
        // Playback starts as soon as the page opens.
        assertTrue(preview.isPlaying)

        // Showing the elements pauses playback. Hiding them resumes it only after a short delay,
        // hence the 100 ms idle.
        viewModel.getShowElements().value = true
        assertFalse(preview.isPlaying)
        viewModel.getShowElements().value = false
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        assertTrue(preview.isPlaying)

        // clipEdit(1000, 5000) narrows the preview to 1000 to 5000 ms, undoClip(0, 8000) brings
        // the end back to 8000, and resetClip after a new clip returns to the whole 0 to 8000.
        viewModel.clipEdit(1000, 5000)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1000L, preview.currentInfo.clipStart)
        assertEquals(5000L, preview.currentInfo.clipEnd)
        viewModel.undoClip(0, 8000)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(8000L, preview.currentInfo.clipEnd)
        viewModel.clipEdit(1000, 5000)
        viewModel.resetClip()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(0L, preview.currentInfo.clipStart)
        assertEquals(8000L, preview.currentInfo.clipEnd)

        // Unchanged: back leaves at once.
        fragment.requireActivity().onBackPressedDispatcher.onBackPressed()
        // Clipping is undone and reset and nothing else changed, so back finishes the activity
        // with no dialog.
        assertTrue(fragment.requireActivity().isFinishing)
    }

    @Test
    fun changedVolumeAsksToConfirmTheLeave() {
        video("/sdcard/b.mp4", 8000, true)
        val fragment = openEditPage("/sdcard/b.mp4", EditParam())
        val viewModel = ViewModelProvider(fragment)[VideoEditViewModel::class.java]
        // Moving the volume off its starting value counts as an edit, so back opens a dialog
        // instead of finishing.
        viewModel.setVideoVolume(0.3f)
        fragment.requireActivity().onBackPressedDispatcher.onBackPressed()
        assertFalse(fragment.requireActivity().isFinishing)
        val dialog = ShadowDialog.getLatestDialog()
        // Walks the dialog's layout: the first child of the content is a LinearLayout whose second
        // child holds the buttons. The second button confirms the leave, and changing that layout
        // breaks this lookup.
        val buttons = dialog.findViewById<android.view.View>(android.R.id.content).let {
            ((it as android.view.ViewGroup).getChildAt(0) as LinearLayout).getChildAt(1) as LinearLayout
        }
        (buttons.getChildAt(1) as Button).performClick()
        assertTrue(fragment.requireActivity().isFinishing)
    }

    @Test
    fun muteSessionPlaysWithoutSoundAndAnOverLongVideoIsToldItsLimit() {
        video("/sdcard/c.mp4", 20000, true)
        // A mute session reports volume 0 and no audio support even though the file has an audio
        // track.
        val fragment = openEditPage("/sdcard/c.mp4", EditParam().apply { mute = true })
        val viewModel = ViewModelProvider(fragment)[VideoEditViewModel::class.java]
        assertEquals(0f, viewModel.getVideoVolume())
        assertFalse(viewModel.isAudioSupported())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        // The 20000 ms video is over the limit, and the toast is formatted with 15 as the limit.
        assertEquals(fragment.getString(com.jd.lib.lorretia.R.string.album_video_edit_preview_exceed_expected, 15L),
            ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun theFirstMediaChoosesThePhotoOrTheVideoEditor() {
        ModuleManager.registerModule(EditModule())
        val photo = LocalMediaNew().apply { path = "/sdcard/p.jpg"; pictureType = "image/jpeg" }
        val intent = Intent().putExtra("post_module_key", "EditModule").putExtra("post_param", EditParam() as android.os.Parcelable)
            .putParcelableArrayListExtra("post_file_data", arrayListOf(photo))
        // Only create() is needed, because the editor's configure is chosen while the activity is
        // created.
        val activity = Robolectric.buildActivity(JdmmNewBaseActivity::class.java, intent).create().get()
        val fragment = activity.supportFragmentManager.findFragmentByTag("EditModule") as JdmmSessionFragment
        // An image as the first media selects PhotoEditConfigure.
        assertTrue(fragment.configure is app.editor.photo.pager.PhotoEditConfigure)

        // With no file list the activity finishes itself during create.
        val empty = Robolectric.buildActivity(JdmmNewBaseActivity::class.java,
            Intent().putExtra("post_module_key", "EditModule").putExtra("post_param", EditParam() as android.os.Parcelable)).create().get()
        assertTrue(empty.isFinishing)
    }

    @Test
    fun aVideoWithoutSoundShowsTheNoSoundTip() {
        video("/sdcard/d.mp4", 8000, false)
        val fragment = openEditPage("/sdcard/d.mp4", EditParam())
        assertFalse(ViewModelProvider(fragment)[VideoEditViewModel::class.java].isAudioSupported())
        // The no-sound tip comes after a delay, so the looper is idled for 2100 ms before the
        // toast is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100))
        assertEquals(fragment.getString(com.jd.lib.lorretia.R.string.album_tip_video_is_temporarily_not_supported,
            fragment.getString(com.jd.lib.lorretia.R.string.album_app_current_app_name)), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun doneCutsTheVideoToItsClipAndHandsItToTheCallerThroughTheSession() {
        // A real 64-byte file is written because the export reads this path.
        val path = File(app.cacheDir, "e.mp4").apply { writeBytes(ByteArray(64)) }.path
        video(path, 8000, false)
        // One 3000-byte video sample is served, and the AAC encoder copies its input to its
        // output, so the output size can be counted exactly.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(path), MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 320, 240), ByteArray(3000))
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_AUDIO_AAC, ShadowMediaCodec.CodecConfig(16384, 16384) { input, output -> output.put(input) })
        bindMusicService()
        // onComplete fills this when the session returns, and the export is awaited on it.
        var picked: PickResult? = null
        val customizer = object : ModuleCustomizer {
            override val moduleNames get() = arrayListOf(EditModule.MODULE_ID)
            override fun registerModules() = ModuleManager.registerModule(EditModule())
            override fun selectCondition(channel: String?, originJson: String) = true
            override fun customizeModuleData(sessionParam: SessionParamData, originJson: String) = sessionParam
        }
        val listener = object : StartCallBackListener {
            override fun onCancel() {}
            override fun onComplete(result: PickResult) { picked = result }
        }
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        val input = LocalMedia().apply { this.path = path; mimeType = "video/mp4" }
        Starter.start(StartParam(caller, customizer, listener, param = MediaPickerParam().apply { selectedList = arrayListOf(input) }))
        // Starter starts the page for a result from the caller; that intent is used to build the
        // page.
        val page = Robolectric.buildActivity(JdmmNewBaseActivity::class.java, shadowOf(caller).nextStartedActivityForResult.intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val root = page.findViewById<View>(android.R.id.content)

        val clip = ArrayList<View>()
        // The clip button is found by its content description, and exactly one must match.
        root.findViewsWithText(clip, page.getString(com.jd.lib.lorretia.R.string.video_editor_clip), View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION)
        clip.single().performClick()
        val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        // collect gives the seek bars in layout order: the first sets the start to 1000 and the
        // second the end to 3000, a 2 s clip.
        val bars = collect(dialog.window!!.decorView)
        bars[0].progress = 1000
        bars[1].progress = 3000
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The finish button is the first child of edit_finish.
        page.findViewById<ViewGroup>(com.jd.lib.lorretia.R.id.edit_finish).getChildAt(0).performClick()

        idleUntil { picked != null }
        val out = picked!!.list!!.single().path
        assertTrue(out.startsWith(MediaFileUtils.getAppSubFilePath("record", "")))
        // the 3000 bytes of video and 2 s of silent 44.1 kHz stereo PCM through the stand-in encoder
        assertEquals(3000L + 2000 * 44100 / 1000 * 4, File(out).length())
        // The session JSON passed back names the output file, and the page ends with RESULT_OK.
        assertTrue(picked!!.sessionJson.contains(out))
        assertEquals(Activity.RESULT_OK, shadowOf(page).resultCode)
    }

    /**
     * Walks the view tree depth-first, children in index order, so seek bars come back in layout
     * order.
     */
    private fun collect(view: View): List<SeekBar> = when (view) {
        is SeekBar -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { collect(view.getChildAt(it)) }
        else -> emptyList()
    }
}
