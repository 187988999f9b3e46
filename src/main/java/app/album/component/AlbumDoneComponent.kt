/*
 * Builds the album's done button; on a click it turns the current selection into the album's
 * result. PickerViewModel.handOn prepares the picks and stores them as the session's album data.
 * The activity stack in ResolutionConfig then picks the route. If the activity just below this one
 * holds a fragment tagged with this page's router name, the list goes back to it as a result under
 * KEY_PARAM. Otherwise an intent is started for the module registered under that name.
 */
package app.album.component

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.Button
import androidx.fragment.app.FragmentActivity
import app.R
import app.album.page.PickerViewModel
import app.image.util.MediaFileUtils
import app.media.session.JdmmSessionFragment
import app.media.session.RouterDataUtils
import app.registry.JdmmBaseFragment
import app.registry.ModuleManager
import app.registry.component.BaseComponent
import media.session.ResolutionConfig

/**
 * The album's done: the selection goes on to the next page, or back under "KEY_PARAM" to that page
 * when it is the one that opened the album (its "add more").
 */
class AlbumDoneComponent(val viewModel: PickerViewModel, val fragment: JdmmBaseFragment) : BaseComponent() {

    companion object {
        const val BOTTOM_SELECTED_COMPONENT = "BOTTOM_SELECTED_COMPONENT"
    }

    override fun createView(): View = Button(fragment.requireContext()).apply {
        setText(R.string.album_button_ok)
        setOnClickListener { onDone() }
    }

    private fun onDone() {
        val picks = viewModel.getSelectedMediaData().value ?: return
        val activity = fragment.hostActivity ?: return
        if (picks.isEmpty()) return
        val list = viewModel.handOn(picks)
        val pageName = RouterDataUtils.getRouterPage(fragment)
        val stack = ResolutionConfig.starter?.activityList
        // indexOf gives -1 when the activity is not in the list, and the bottom activity has
        // nothing below it; getOrNull turns both cases into null, so the result route is skipped.
        val below = stack?.getOrNull(stack.indexOf(activity) - 1) as? FragmentActivity
        if (below?.supportFragmentManager?.findFragmentByTag(pageName) != null) {
            activity.setResult(Activity.RESULT_OK, Intent().putParcelableArrayListExtra("KEY_PARAM", list))
            activity.finish()
            return
        }
        val module = ModuleManager.getModule(pageName) ?: return
        RouterDataUtils.buildFragmentIntent(fragment as JdmmSessionFragment, MediaFileUtils.toLocalMediaNewList(list),
            module.getParam(), module.getComponentName())?.let { activity.startActivity(it) }
    }
}
