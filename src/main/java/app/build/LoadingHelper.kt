/*
 * Shows a loading dialog over a FragmentActivity and dismisses it later; showLoading returns the
 * dialog fragment, and the caller passes that same instance back to hideLoading.
 */
package app.build

import androidx.fragment.app.FragmentActivity
import app.loading.LoadingDialogFragment

/**
 * 加载框帮助类
 *
 */
object LoadingHelper {

    /**
     * 隐藏加载框
     *
     * @param loadingDialogFragment 加载中
     */
    fun hideLoading(loadingDialogFragment: LoadingDialogFragment?) {
        // Returns early when there is no dialog or it is already hidden, so repeated hide calls do
        // nothing.
        if (loadingDialogFragment == null || loadingDialogFragment.isHidden) {
            return
        }
        try {
            if (loadingDialogFragment.fragmentManager != null) {
                // A dialog no longer attached to a manager is skipped, and allowing state loss
                // keeps a dismiss after state saving from throwing.
                loadingDialogFragment.dismissAllowingStateLoss()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 显示加载框
     *
     * @param activity 屏幕
     * @param resId 文字
     */
    fun showLoading(activity: FragmentActivity?, resId: Int = -1): LoadingDialogFragment? {
        var loadingDialogFragment: LoadingDialogFragment? = null
        if (activity != null && !activity.isFinishing) {
            // A resId of -1, the default, means the dialog gets an empty string and no resource is
            // looked up.
            val value = if (resId == -1) "" else activity.getString(resId)
            loadingDialogFragment = LoadingDialogFragment.newInstance(value)
            loadingDialogFragment.show(activity.supportFragmentManager, "LoadingDialogFragment")
        }
        return loadingDialogFragment
    }
}
