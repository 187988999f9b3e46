/*
 * Checks EasyClipViewModel's loading dialog. get returns the same instance for the same fragment.
 * Calling showLoading twice still adds only one LoadingDialogFragmentEx child.
 * updateProcessTextByProgress rewrites the dialog's text, and hideLoading removes the dialog,
 * after which the tag "LoadingDialogFragment" finds nothing.
 */
package lorretia.arch.easyclip

import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.registry.JdmmBaseFragment
import download.template.LoadingDialogFragmentEx
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class EasyClipViewModelTest {

    /**
     * Collects the text of every TextView under the view, depth first; a null view gives an empty
     * list.
     */
    private fun texts(view: android.view.View?): List<String> {
        val out = ArrayList<String>()
        if (view is TextView) out.add(view.text.toString())
        if (view is android.view.ViewGroup) for (i in 0 until view.childCount) out.addAll(texts(view.getChildAt(i)))
        return out
    }

    @Test
    fun loadingShowsOnceFollowsProgressAndHides() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = JdmmBaseFragment()
        activity.supportFragmentManager.beginTransaction().add(fragment, "page").commitNow()
        val viewModel = EasyClipViewModel.get(fragment, EasyClipParam())
        assertSame(viewModel, EasyClipViewModel.get(fragment, EasyClipParam()))

        viewModel.showLoading(fragment)
        // The main looper is idled after each show, because the dialog is added in a posted or
        // asynchronous step.
        ShadowLooper.idleMainLooper()
        viewModel.showLoading(fragment)
        ShadowLooper.idleMainLooper()
        val shown = fragment.childFragmentManager.fragments.filterIsInstance<LoadingDialogFragmentEx>()
        assertEquals(1, shown.size)
        assertEquals(listOf(activity.getString(com.jd.lib.lorretia.R.string.loadingText)), texts(shown[0].view))

        viewModel.updateProcessTextByProgress(40, fragment)
        // No idling is needed here: the progress text is read right after the call, so the update
        // is synchronous.
        assertEquals(listOf(activity.getString(com.jd.lib.lorretia.R.string.processing) + " 40%"), texts(shown[0].view))

        viewModel.hideLoading()
        ShadowLooper.idleMainLooper()
        assertNull(fragment.childFragmentManager.findFragmentByTag("LoadingDialogFragment"))
    }
}
