/*
 * Shows the loading dialog fragment on a FragmentActivity, checks it is added with its dialog
 * showing, hides it and checks it is removed, then checks that an activity that is finishing gets
 * null instead of a dialog.
 */
package app.build

import android.os.Looper
import androidx.fragment.app.FragmentActivity
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LoadingHelperTest {

    @Test
    fun showsThenHidesTheLoadingDialog() {
        val controller = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        val activity = controller.get()
        // For a live activity the result is non-null, hence the !!.
        val dialog = LoadingHelper.showLoading(activity, app.R.string.res_media_type_default)!!
        // Running pending transactions makes a committed but not yet executed show take effect
        // before the checks.
        activity.supportFragmentManager.executePendingTransactions()
        assertTrue(dialog.isAdded)
        assertTrue(dialog.dialog!!.isShowing)

        LoadingHelper.hideLoading(dialog)
        activity.supportFragmentManager.executePendingTransactions()
        // Idling lets a dismissal posted to the main thread finish before isAdded is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(dialog.isAdded)

        activity.finish()
        // After finish, showLoading with only the activity returns null.
        assertNull(LoadingHelper.showLoading(activity))
    }
}
