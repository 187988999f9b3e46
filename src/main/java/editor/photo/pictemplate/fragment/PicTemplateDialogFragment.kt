/*
 * Shows a bottom-sheet dialog that lists picture templates by group, downloads a tapped template
 * if it is not stored locally, has the repo parse it, and passes the parsed timeline to the host
 * listener. The repo, the starting item and the listener are set in newInstance; onViewCreated
 * then starts the repo load and observes its request state, which switches between the loading,
 * retry and pager views. A tap goes through picTemplateAdapterListener, then either straight to
 * applyTemplate or through a DownloadCallback that calls applyTemplate when the download finishes.
 * mLastItem is shared by all these steps and records which item is currently wanted.
 */
package editor.photo.pictemplate.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.RotateAnimation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import app.build.ResourceIds
import base.build.host.AppContext
import app.image.util.MediaFileUtils
import camera.ratio.download.DownloadFileTask
import camera.ratio.download.DownloadManager
import com.jd.lib.lorretia.pub.data.ReBean
import com.jd.lib.lorretia.pub.data.ReGroup
import com.jd.lib.lorretia.pub.widget.ViewPagerTab
import java.lang.ref.WeakReference
import timeline.JDMMTimelineModel as TimelineModel

/**
 * 模板Fragment
 */
class PicTemplateDialogFragment : DialogFragment() {

    /**
     * Set only by newInstance; onViewCreated dismisses the dialog when it is still uninitialized.
     */
    private lateinit var repo: PicTemplateRepo
    private var mListener: PicTemplateFragmentListener? = null
    /**
     * Most recently tapped item, or null for none. It starts as the bean passed to newInstance,
     * blocks repeated taps on the same item, decides whether a finished download is still wanted,
     * and picks the tab to scroll to in onGroupCompleted.
     */
    private var mLastItem: ReBean? = null

    // views
    private lateinit var mViewPagerTab: ViewPagerTab //分组导航titles
    private var mViewPagerAdapter: PicTemplateVPAdapter? = null
    private lateinit var mViewPager: androidx.viewpager.widget.ViewPager //分组内容
    private lateinit var mLlDownload: View //下载中
    private lateinit var mProgress: ImageView //下载中
    private lateinit var mLlRetry: LinearLayout //下载失败

    /**
     * A tap applies the template at once when its file exists at item.path, does nothing while
     * that item is downloading, and otherwise starts a download. A null item or an empty url
     * clears the template.
     */
    private val picTemplateAdapterListener = object : PicTemplateAdapter.PicTemplateAdapterListener {
        override fun onItemClick(
            adapter: PicTemplateAdapter, position: Int,
            item: ReBean?
        ) {
            //防止包多次点击
            if (item == mLastItem) {
                return
            }

            val act = activity
            if (act == null || act.isFinishing) {
                return
            }

            // Recorded before the download starts, so DownloadCallback can later tell whether the
            // user has since tapped something else.
            mLastItem = item

            //none
            if (item == null || TextUtils.isEmpty(item.url)) {
                applyTemplate(null)
                return
            }

            //在本地，直接执行
            val localPath: String = item.path
            if (MediaFileUtils.isExistingPath(localPath)) {
                mViewPagerAdapter?.setSelect(item)
                applyTemplate(item, TemplateParseCallback(this@PicTemplateDialogFragment, item))
                return
            }

            //下载中?
            if (item.isDownloading) {
                return
            }

            //下载
            DownloadManager.getInstance().download(
                item.url, localPath, false,
                DownloadCallback(this@PicTemplateDialogFragment, adapter, position, item)
            )


        }
    }

    private fun updateDownLoading(
        adapter: PicTemplateAdapter,
        position: Int,
        item: ReBean,
        progress: Int
    ) {
        // Only values from 1 to 99 count as in progress. For example, 42 marks the item as
        // downloading at 42, while 0 (start, finish, error, cancel) or 100 clears the flag.
        if (progress in 1..99) {
            item.isDownloading = true
            item.downloadProgress = progress
        } else {
            item.isDownloading = false
        }
        // Posted to the UI thread so the row refresh runs there whichever thread reports progress.
        // It is dropped when the activity is gone or finishing.
        runOnUiThread(Runnable {
            refreshItem(adapter, position)
        })
    }


    private fun refreshItem(adapter: PicTemplateAdapter, position: Int) {
        adapter.updateItem(position)
    }

    /**
     * Receives the repo's parse result for one template. The fragment and bean are held weakly, so
     * a late result does not keep them reachable and is dropped once the fragment has been
     * collected.
     */
    private class TemplateParseCallback(
        fragment: PicTemplateDialogFragment,
        bean: ReBean
    ) : PicTemplateParseListener {
        private val wrFragment: WeakReference<PicTemplateDialogFragment?> = WeakReference(fragment)
        private val wrBean: WeakReference<ReBean?> = WeakReference(bean)

        //异常处理
        override fun onThrowable(e: Throwable?) {
            // Uses the fragment's applyTemplate with no bean, so the listener gets (null, null).
            wrFragment.get()?.applyTemplate(null)
        }

        override fun onError(threadType: Int, errInfo: String?) {
            // Uses this class's applyTemplate, so the listener gets a null timeline together with
            // the bean, if that is still reachable.
            applyTemplate(null)
        }

        override fun onSuccess(
            threadType: Int,
            output: String?,
            timelineModel: TimelineModel?
        ) {
            // The parsed timeline reaches the listener on the UI thread, and only if the activity
            // is still running.
            runOnUiThread(Runnable {
                applyTemplate(timelineModel)
            })

        }

        private fun applyTemplate(timelineModel: TimelineModel?) {
            val fragment = wrFragment.get() ?: return
            fragment.mListener?.applyTemplate(timelineModel, wrBean.get())
        }

        private fun runOnUiThread(run: Runnable) {
            val fragment = wrFragment.get() ?: return
            fragment.runOnUiThread(run)
        }
    }

    /**
     * Tracks the download of one tapped item. Every event first resolves all three weak references
     * and does nothing if any of them has been collected.
     */
    private class DownloadCallback(
        fragment: PicTemplateDialogFragment,
        adapter: PicTemplateAdapter,
        position: Int,
        bean: ReBean
    ) : DownloadFileTask.OnDownloadResultListener {
        private val wrFragment: WeakReference<PicTemplateDialogFragment?> = WeakReference(fragment)
        private val wrAdapter: WeakReference<PicTemplateAdapter?> = WeakReference(adapter)
        private val wrBean: WeakReference<ReBean?> = WeakReference(bean)
        /**
         * Position is kept as a plain value, so the refresh targets the row index captured at tap
         * time.
         */
        private val mPosition: Int = position
        override fun onDownloadComplete(task: DownloadFileTask?) {
            val fragment = wrFragment.get() ?: return
            val bean = wrBean.get() ?: return
            val adapter = wrAdapter.get() ?: return

            // Clears the downloading flag and refreshes the row before deciding whether to apply.
            fragment.updateDownLoading(adapter, mPosition, bean, 0)
            // A newer tap has replaced this item, so the file stays downloaded but is neither
            // selected nor applied.
            if (fragment.mLastItem != bean) {
                return
            }
            fragment.mViewPagerAdapter?.setSelect(bean)

            //模板解析，应用
            fragment.applyTemplate(bean, TemplateParseCallback(fragment, bean))
        }

        override fun onDownloadError(task: DownloadFileTask?, reason: String?) {
            val fragment = wrFragment.get() ?: return
            val bean = wrBean.get() ?: return
            val adapter = wrAdapter.get() ?: return
            fragment.updateDownLoading(adapter, mPosition, bean, 0)
            // The selection is reset only when the failed item is still the wanted one; failures
            // of older taps leave the current choice alone.
            if (fragment.mLastItem == bean) {
                fragment.mLastItem = null
                fragment.applyTemplate(null, null)
            }
        }

        override fun onDownloadProgress(task: DownloadFileTask?, progress: Int) {
            val fragment = wrFragment.get() ?: return
            val bean = wrBean.get() ?: return
            val adapter = wrAdapter.get() ?: return
            fragment.updateDownLoading(adapter, mPosition, bean, progress)
        }

        override fun onDownloadCancel(task: DownloadFileTask?) {
            val fragment = wrFragment.get() ?: return
            val bean = wrBean.get() ?: return
            val adapter = wrAdapter.get() ?: return
            fragment.updateDownLoading(adapter, mPosition, bean, 0)
        }

        override fun onDownloadStart(task: DownloadFileTask?) {
            val fragment = wrFragment.get() ?: return
            val bean = wrBean.get() ?: return
            val adapter = wrAdapter.get() ?: return

            fragment.updateDownLoading(adapter, mPosition, bean, 0)
        }

    }

    /**
     * 应用模板
     */
    private fun applyTemplate(bean: ReBean?, callback: PicTemplateParseListener?=null) {
        // Parsing needs both a bean and a callback. If either is null, the listener is told to
        // remove the template with (null, null).
        if (bean != null && callback != null) {
            repo.parseTemplate(bean.path, callback)
        } else {
            mListener?.applyTemplate(null, null)
        }
    }

    /**
     * 点击了关闭按钮
     */
    private fun onCloseClick(v: View) {
        // Dismisses the dialog and then notifies the host, allowing state loss so that a close
        // after the state is saved does not throw.
        dismissAllowingStateLoss()
        mListener?.closeFragment()
    }

    private fun onClearClick(v: View) {
        // Clearing mLastItem lets the same item be tapped again later instead of being treated as
        // a repeat.
        mLastItem = null
        mViewPagerAdapter?.clearSelectWithoutGid("")
        applyTemplate(null)
    }

    private fun onRetryClick(v: View?) {
        // Starts a new load; the result comes back through the request-state observer set up in
        // onViewCreated.
        repo.load()
    }

    private fun runOnUiThread(action: Runnable?) {
        val act = activity
        if (act == null || act.isFinishing) {
            return
        }
        // Any caller, including the callbacks, goes through this check, so work is never posted to
        // a finishing activity.
        act.runOnUiThread(action)
    }

    private fun showLoading() {
        mLlDownload.visibility = View.VISIBLE
        mLlRetry.visibility = View.GONE
        // INVISIBLE rather than GONE keeps the pager's layout space while the loading or retry
        // view is shown.
        mViewPager.visibility = View.INVISIBLE
        startLoading()
    }

    private fun showLoadingFailed() {
        mLlDownload.visibility = View.GONE
        mLlRetry.visibility = View.VISIBLE
        mViewPager.visibility = View.INVISIBLE
        stopLoading()
    }

    private fun showTemplate() {
        mLlDownload.visibility = View.GONE
        mLlRetry.visibility = View.GONE
        mViewPager.visibility = View.VISIBLE
        stopLoading()
    }

    private fun startLoading() {
        // Stops any rotation that is already running, so calling showLoading again starts a single
        // fresh animation.
        mProgress.clearAnimation()
        // Spins the progress image around its own center, one full turn every 1000 ms, repeating
        // until stopLoading clears it.
        val animation = RotateAnimation(
            0f, 360f,
            Animation.RELATIVE_TO_SELF, 0.5f,
            Animation.RELATIVE_TO_SELF, 0.5f
        )
        animation.duration = 1000
        animation.repeatCount = Animation.INFINITE
        mProgress.startAnimation(animation)
    }

    private fun stopLoading() {
        mProgress.clearAnimation()
    }

    /**
     * Called for each successful load, so the pager adapter is rebuilt and given the current
     * mLastItem, which keeps the selection in the new adapter.
     */
    fun onGroupCompleted(mReGroup: List<ReGroup>) {
        showTemplate()
        // Read before the adapter is rebuilt; it is the group whose tab should be shown first.
        val lastGroup: ReGroup? = mLastItem?.group
        mViewPagerAdapter = PicTemplateVPAdapter(
            context,
            mLastItem,
            repo,
            mReGroup,
            picTemplateAdapterListener
        )
        mViewPager.setAdapter(mViewPagerAdapter)
        // The tab strip is linked after the adapter is set, so it reads the new pages.
        mViewPagerTab.setViewPager(mViewPager)

        //auto scroll to pos
        if (lastGroup != null) {
            // Groups are matched by id. If no group matches, the pager stays on its default page.
            for (i in mReGroup.indices) {
                if (lastGroup.id == mReGroup[i].id) {
                    mViewPager.setCurrentItem(i)
                    break
                }
            }
        }


    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style must be set in onCreate, before the dialog is built.
        setStyle(STYLE_NORMAL, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        isCancelable = true
        dialog?.apply {
            setCanceledOnTouchOutside(true)
            // Places the dialog at the bottom with wrapped height and its own slide animation.
            // Assigning flags replaces all earlier window flags with FLAG_NOT_FOCUSABLE only.
            window?.let {
                val params = it.attributes
                params?.apply {
                    gravity = Gravity.BOTTOM
                    height = WindowManager.LayoutParams.WRAP_CONTENT
                    windowAnimations = ResourceIds.AnimRes.bottom_dialog_anim
                    flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                }
                // Attributes are assigned back so the window applies the changed params.
                it.attributes = params
            }
        }
        return inflater.inflate(ResourceIds.LayoutRes.pic_template_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A fragment that was not built through newInstance has no repo, so it closes instead of
        // reaching repo.load().
        if (!::repo.isInitialized) {
            dismissAllowingStateLoss()
            return
        }
        view.findViewById<View>(ResourceIds.IdRes.btn_close).setOnClickListener(::onCloseClick)
        view.findViewById<ImageView>(ResourceIds.IdRes.iv_clear).setOnClickListener(::onClearClick)
        mViewPagerTab = view.findViewById(ResourceIds.IdRes.pt_props)
        mViewPager = view.findViewById(ResourceIds.IdRes.vp_props)
        mProgress = view.findViewById(ResourceIds.IdRes.mPrograss)
        mLlDownload = view.findViewById(ResourceIds.IdRes.mLlDonwload)
        mLlRetry = view.findViewById(ResourceIds.IdRes.mLLRetry)

        val btnRetry: TextView = view.findViewById(ResourceIds.IdRes.tv_retry)
        // The retry button background follows the app's dark mode: white in dark mode, black
        // otherwise.
        val btnBg: Int = if (AppContext.getInstance().isDarkMode()) {
            ResourceIds.DrawableRes.bg_btn_accent_white
        } else {
            ResourceIds.DrawableRes.bg_btn_accent_black
        }
        btnRetry.setBackgroundResource(btnBg)
        btnRetry.setOnClickListener(::onRetryClick)



        //load data
        repo.load()

        //listeners
        // The state is observed on this fragment's view lifecycle, so the observer is removed
        // when the view is destroyed.
        repo.requestState()
            .observe(
                viewLifecycleOwner,
                Observer { state ->
                    when (state) {
                        is PicTemplateRequestState.PicTemplateRequestLoading -> {
                            // Loading hides both the pager and the retry view and starts the
                            // spinner.
                            showLoading()
                        }
                        is PicTemplateRequestState.PicTemplateRequestSuccess -> {
                            // Success shows the pager and rebuilds it from the loaded groups.
                            onGroupCompleted(state.groups)
                        }
                        is PicTemplateRequestState.PicTemplateRequestFailed -> {
                            // Failure shows the retry view, whose button calls repo.load() again.
                            showLoadingFailed()
                        }
                    }
                })

    }

    /**
     * Host callbacks. applyTemplate receives a timeline and bean when a template has been parsed,
     * and null values when the template should be removed.
     */
    interface PicTemplateFragmentListener {
        fun closeFragment()
        fun applyTemplate(templateTimeLine: TimelineModel?, bean: ReBean?)
    }

    companion object {

        /**
         * 创建PicTemplateFragment
         */
        fun newInstance(
            picTemplateRepo: PicTemplateRepo,
            bean: ReBean?,
            listener: PicTemplateFragmentListener
        ): PicTemplateDialogFragment {
            // repo is lateinit and is only set here. A fragment built any other way (e.g. restored
            // by the system) dismisses itself in onViewCreated.
            return PicTemplateDialogFragment().also {
                // Fields are set directly on the new instance, not through arguments, so they do
                // not survive the fragment being recreated.
                it.repo = picTemplateRepo
                it.mLastItem = bean
                it.mListener = listener
            }
        }

    }
}
