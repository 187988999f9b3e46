/*
 * Adapts the album library's drag-to-close pager to a simpler listener. setDropViewPagerListener
 * wraps a DropDownListener in the base class's DropViewPagerListener, forwards each callback and
 * turns the release callback into onDropDownEnd. The origin reaches the base class as an Intent
 * built from the listener's getViewRect, with the rect's bounds in a Bundle under EXTRA_VIEW_INFO.
 * captureValues builds such a Rect from a view's position on screen, and a null or empty rect
 * gives an Intent without that extra.
 */
package com.jd.lib.lorretia.picker.view

import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.util.AttributeSet
import android.view.View
import com.jd.lib.unification.album.view.DropDownViewPager as AlbumDropDownViewPager

/**
 * The drag-down-to-close pager of the album SDK under the media maker's API: the origin comes as
 * a screen [Rect] instead of an intent bundle, and the end of a close is [DropDownListener.onDropDownEnd].
 */
class DropDownViewPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AlbumDropDownViewPager(context, attrs) {

    /**
     * Mirrors the base listener, except that onDropDownEnd stands for its release callback and
     * getViewRect replaces getIntent.
     */
    interface DropDownListener {
        fun onDropDownStart(isDrop: Boolean)
        fun onDropDownEnd(isDrop: Boolean)
        fun onDropDownRecovered(isDrop: Boolean)
        fun canDropDown(): Boolean
        fun getCurrentView(): View?
        fun getUniqueIdentifier(): String?
        fun getViewRect(): Rect?
        fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int)
        fun onPageSelected(position: Int)
        fun onPageScrollStateChanged(state: Int)
    }

    fun setScroll(scroll: Boolean) {
        canScroll = scroll
    }

    /** Closes with the animation back to the origin, or at once when there is none. */
    fun closeDropDown() {
        finishWithAnimation("")
    }

    fun setDropViewPagerListener(listener: DropDownListener) {
        setDropViewPagerListener(object : DropViewPagerListener {
            override fun canDropDown() = listener.canDropDown()
            // The release's mta argument is dropped, and only supportAnimation reaches
            // onDropDownEnd.
            override fun onDropDownRelease(mta: String?, supportAnimation: Boolean) = listener.onDropDownEnd(supportAnimation)
            override fun onDropDownStart(supportAnimation: Boolean) = listener.onDropDownStart(supportAnimation)
            override fun onDropDownRecovered(supportAnimation: Boolean) = listener.onDropDownRecovered(supportAnimation)
            override fun getCurrentView() = listener.getCurrentView()
            override fun getIntent(): Intent {
                // takeUnless rejects an empty rect, one with zero or negative width or height, so
                // a listener without real view bounds gets a bare Intent with no EXTRA_VIEW_INFO.
                val rect = listener.getViewRect()?.takeUnless { it.isEmpty } ?: return Intent()
                return Intent().putExtra(EXTRA_VIEW_INFO, Bundle().apply {
                    // Width and height are stored, not right and bottom: Rect(100, 200, 400, 600)
                    // becomes left 100, top 200, width 300 and height 400.
                    putInt(LEFT, rect.left); putInt(TOP, rect.top); putInt(WIDTH, rect.width()); putInt(HEIGHT, rect.height())
                })
            }
            override fun getUniqueIdentifier() = listener.getUniqueIdentifier()
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) =
                listener.onPageScrolled(position, positionOffset, positionOffsetPixels)
            override fun onPageSelected(position: Int) = listener.onPageSelected(position)
            override fun onPageScrollStateChanged(state: Int) = listener.onPageScrollStateChanged(state)
        })
    }

    companion object {
        /** The view's bounds on screen, where the preview grows from and shrinks back to. */
        fun captureValues(view: View?): Rect {
            val location = IntArray(2)
            // getLocationOnScreen runs only for a non-null view, and a null view returns an empty
            // Rect, which getIntent then treats as having no origin.
            view?.getLocationOnScreen(location) ?: return Rect()
            return Rect(location[0], location[1], location[0] + view.width, location[1] + view.height)
        }
    }
}
