/*
 * Builds the media picker's bottom tab bar and keeps it in step with MediaProviderViewModel. Each
 * item in mTabItemList gets one of three fixed TextViews by index. Observers mark the view of
 * mCurrentTab as selected and apply mTabVisible, and a click logs the switch before writing the
 * new id back.
 */
package app.mediaprovider.component

import android.view.View
import android.widget.TextView
import app.media.binding.BottomTabBinding
import app.media.session.JdmmSessionFragment
import app.media.edit.EventTracker
import app.mediaprovider.MediaProviderViewModel
import app.registry.component.BaseComponent

class BottomTabComponent(
    private val viewModel: MediaProviderViewModel,
    private val fragment: JdmmSessionFragment
) :
    BaseComponent() {

    private val tabViews = mutableListOf<TextView>()
    /**
     * True when the bar was hidden for having at most one item; from then on mTabVisible cannot
     * show it.
     */
    private var disappearTab = false

    override fun createView(): View {
        val binding = BottomTabBinding.inflate(fragment.layoutInflater)
        tabViews.apply {
            add(binding.tvAlbum)
            add(binding.tvTakePhoto)
            add(binding.tvTakeVideo)
        }
        val mTabItems = viewModel.mTabItemList
        if (mTabItems.size <= 1) {
            binding.tabLayout.visibility = View.GONE
            disappearTab = true
        }
        for (i in tabViews.indices) {
            val theView = tabViews[i]
            // Views past the item count stay hidden, e.g. two items hide tvTakeVideo; items past
            // the third get no view.
            if (i > mTabItems.size - 1) {
                theView.visibility = View.GONE
            } else {
                theView.visibility = View.VISIBLE
                theView.text = fragment.getString(mTabItems[i].text)
                theView.setOnClickListener { clickTabItem(i) }
            }
        }
        viewModel.mCurrentTab.observe(fragment) { newTabId ->
            val index = mTabItems.indexOf(mTabItems.firstOrNull { newTabId == it.tabId })
            if (index >= 0) {
                for (i in tabViews.indices) {
                    tabViews[i].isSelected = i == index
                }
            }
        }
        viewModel.mTabVisible.observe(fragment) { showTab ->
            if (disappearTab) return@observe
            binding.tabLayout.visibility = if (showTab) View.VISIBLE else View.GONE
        }
        return binding.root
    }

    override fun getName(): String {
        return "BottomTabComponent"
    }

    private fun clickTabItem(index: Int) {
        val newTabItem = viewModel.mTabItemList[index]
        val newTabId = newTabItem.tabId
        // Clicking the current tab does nothing; with no current value the tab is set without
        // logging.
        if (viewModel.mCurrentTab.value != newTabId) {
            val oldTabId = viewModel.mCurrentTab.value
            if (oldTabId != null) {
                logTabSwitch(oldTabId, newTabId)
            }
            viewModel.setCurrentTab(newTabId)
        }
    }

    /**
     * Only switches to or from album are logged, e.g. album to takeVideo sends photo_video; moving
     * between the other two tabs sends nothing.
     */
    private fun logTabSwitch(oldTabId: String, newTabId: String) {
        if (oldTabId == "album") {
            EventTracker.trackEvent(
                fragment.context,
                if (newTabId == "takePhoto") "photo_photo" else "photo_video",
                "AlbumModule",
                "",
                "pick_media"
            )
        } else if (newTabId == "album") {
            EventTracker.trackEvent(
                fragment.context,
                if (oldTabId == "takePhoto") "picture_photo" else "photo_photo_a",
                "JdmmLorreTiaActivity",
                "",
                "maker_media"
            )
        }

    }

}
