/*
 * Gives the video edit page a single editor, the clip editor. It opens a dialog with two seek bars
 * spanning the current video's length, for the start and end in ms. Done applies the range only
 * when start is before end, cancel restores the range the dialog opened with, and reset goes to
 * the view model. getShowElements is true while the dialog is up.
 */
package com.jd.lib.lorretia.arch.edit.video.component

import android.app.AlertDialog
import android.view.View
import android.widget.LinearLayout
import android.widget.SeekBar
import app.R
import app.edit.video.VideoEditViewModel
import app.editor.component.EditorComponent
import app.media.session.JdmmSessionFragment
import arch.edit.model.EditorInfo

/** The video page's editor bar: the clip editor sets the current video's range (start and end bars, in ms). */
class VideoEditorComponent(
    private val viewModel: VideoEditViewModel,
    fragment: JdmmSessionFragment
) : EditorComponent(fragment) {

    // The page lays the preview out above this id.
    override fun createView(): View = super.createView().apply { id = R.id.edit_panel }

    override fun getEditors(): List<EditorInfo> =
        listOf(EditorInfo(R.string.video_editor_clip, R.drawable.pictures_video_clip) { openClip() })

    private fun openClip() {
        val video = viewModel.getCurrentVideo() ?: return
        val lastStart = video.clipStart
        // An end of 0 or less means none is set yet, so the full length is used. A 12000 ms video
        // with clipEnd 0 opens with the end bar at 12000.
        val lastEnd = if (video.clipEnd > 0) video.clipEnd else video.duration
        // Seek bars take Int, so the ms values are narrowed with toInt.
        val start = SeekBar(fragment.context).apply { max = video.duration.toInt(); progress = lastStart.toInt() }
        val end = SeekBar(fragment.context).apply { max = video.duration.toInt(); progress = lastEnd.toInt() }
        val bars = LinearLayout(fragment.context).apply {
            orientation = LinearLayout.VERTICAL
            addView(start)
            addView(end)
        }
        // Set before showing and cleared in the dismiss listener, so it is reset however the
        // dialog closes.
        viewModel.getShowElements().value = true
        // Done with start 5000 and end 3000 changes nothing. Cancel passes the opening range to
        // undoClip, which may differ from the current bars.
        AlertDialog.Builder(fragment.context)
            .setView(bars)
            .setPositiveButton(R.string.clip_finish) { _, _ ->
                if (start.progress < end.progress) viewModel.clipEdit(start.progress.toLong(), end.progress.toLong())
            }
            .setNegativeButton(R.string.clip_cancel) { _, _ -> viewModel.undoClip(lastStart, lastEnd) }
            .setNeutralButton(R.string.clip_reset) { _, _ -> viewModel.resetClip() }
            .setOnDismissListener { viewModel.getShowElements().value = false }
            .show()
    }

    override fun getName(): String = "VideoEditorComponent"
}
