/*
 * Shows a zero-width, full-height popup whose window resizes for the soft keyboard, and watches
 * its content's layout. The largest content height seen counts as the full height. Each layout
 * compares the current height with it and reports show or hide only when the derived keyboard
 * height changes. Nothing is reported until show has run and the activity window has a token.
 */
package com.jd.lib.lorretia.arch.keyboard

import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.widget.PopupWindow
import app.image.util.DensityUtils

/**
 * An invisible, full-height popup over the activity that resizes with the soft keyboard: when its
 * content gets shorter than its full height by more than a threshold, the keyboard is shown with
 * that height; when it gets back, the keyboard is hidden.
 */
class ListenKeyboardPopupWindow(private val activity: Activity) : PopupWindow(activity) {

    interface OnKeyboardListener {
        fun onKeyboardHide()

        fun onKeyboardShow(height: Int)
    }

    private val content = View(activity)
    private var listener: OnKeyboardListener? = null
    /**
     * The largest content height seen; it never goes down.
     */
    private var fullHeight = 0
    /**
     * The last reported height, 0 when hidden, used to skip repeat reports.
     */
    private var keyboardHeight = 0

    private val layoutListener = ViewTreeObserver.OnGlobalLayoutListener {
        val height = content.height
        if (height > fullHeight) {
            fullHeight = height
        }
        val shrunk = fullHeight - height
        // Shrinks up to 100 dp count as no keyboard. At 3 px per dp the threshold is 300 px: with
        // a full height of 2000, 1200 reports 800 and 1800 reads as 0.
        val now = if (shrunk > DensityUtils.dpToPx(activity, MIN_KEYBOARD_DP)) shrunk else 0
        if (now == keyboardHeight) return@OnGlobalLayoutListener
        keyboardHeight = now
        if (now > 0) listener?.onKeyboardShow(now) else listener?.onKeyboardHide()
    }

    init {
        contentView = content
        width = 0
        height = ViewGroup.LayoutParams.MATCH_PARENT
        setBackgroundDrawable(ColorDrawable(0))
        // Resize mode makes the popup's window shrink for the keyboard, which is the change the
        // layout listener measures.
        softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
        inputMethodMode = INPUT_METHOD_NEEDED
        content.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
    }

    fun setOnKeyboardListener(listener: OnKeyboardListener) {
        this.listener = listener
    }

    /** Shows over the activity once its window is attached. */
    fun show() {
        val anchor = activity.window.decorView
        // Posted so it runs once the decor view has a window. If the check fails, it is not
        // retried.
        anchor.post {
            if (!isShowing && anchor.windowToken != null && !activity.isFinishing) {
                showAtLocation(anchor, Gravity.NO_GRAVITY, 0, 0)
            }
        }
    }

    companion object {
        private const val MIN_KEYBOARD_DP = 100f
    }
}
