/*
 * Builds its dialog in code: a full-window root with a translucent background holds one ImageView
 * placed over the preview rectangle, and the guide image is loaded into that view through
 * ImageLoader. newInstance fills the fields before the fragment is shown. onDismiss runs the
 * stored callback after the framework's own handling, whichever way the dialog was closed.
 */
package app.lib.media.core.camera.dialog

import android.app.Dialog
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.ViewGroup
import android.view.Window
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.fragment.app.DialogFragment
import app.lib.media.core.image.loader.ImageLoader

/**
 * Shows a worn prop's guide image enlarged over the preview; a tap closes it, and the dismiss
 * callback lets the caller show its small guide again.
 */
class WearFloatDialog : DialogFragment() {
    private var wearPath: String = ""
    private var previewRect = Rect()
    private var onDismissed: (() -> Unit)? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = Dialog(requireContext())
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val root = FrameLayout(requireContext())
        val image = ImageView(requireContext())
        // FIT_CENTER keeps the image's aspect ratio inside the preview's box, leaving empty bands
        // instead of cropping.
        image.scaleType = ImageView.ScaleType.FIT_CENTER
        // The image covers the preview's area, below the status bar.
        val lp = FrameLayout.LayoutParams(previewRect.width(), previewRect.height())
        // Margins from the root's top-left corner place the image at the preview's position; an
        // empty Rect gives a 0 by 0 image.
        lp.leftMargin = previewRect.left
        lp.topMargin = previewRect.top
        root.addView(image, lp)
        // A tap on the image or on the dimmed area around it closes the dialog.
        root.setOnClickListener { dismiss() }
        image.setOnClickListener { dismiss() }
        dialog.setContentView(root)
        dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.parseColor("#99000000")))
        // Uses placeholder 0 and no rounded corner. Without a host config ImageLoader returns
        // early, and the image stays empty.
        ImageLoader.load(wearPath, image, 0, false)
        return dialog
    }

    override fun onDismiss(dialog: android.content.DialogInterface) {
        super.onDismiss(dialog)
        onDismissed?.invoke()
    }

    companion object {
        @JvmStatic
        fun newInstance(wearPath: String, previewRect: Rect, wearFrameRect: Rect, onDismissed: () -> Unit): WearFloatDialog {
            return WearFloatDialog().also {
                it.wearPath = wearPath
                it.previewRect = previewRect
                it.onDismissed = onDismissed
            }
        }
    }
}
