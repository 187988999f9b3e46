/*
 * Holds the editing state of one clip-preview fragment and drives a single shared loading dialog.
 * Instances come from get or create, which scope the model to the fragment through a factory that
 * passes the param in. Callers must assign editMedia and mEasyClipPreviewService before reading
 * them. The loading flow runs showLoading, then optional progress updates, then hideLoading, which
 * also cancels loadingJob. Player events go out through playerCallbackEvent and are fed by
 * sendPlayerCallbackEvent.
 */
package lorretia.arch.easyclip

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import com.jd.lib.lorretia.R
import arch.easyclip.event.PlayerCallbackEvent
import arch.easyclip.service.EasyClipPreviewService
import download.template.LoadingDialogFragmentEx
import app.video.kit.maker.template.model.TemplateDetail
import com.jd.lib.lorretia.picker.entity.LocalMedia
import media.session.MediaSessionUtils
import app.registry.JdmmBaseFragment
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow

class EasyClipViewModel(val param: EasyClipParam) : ViewModel() {

    companion object {
        fun create(fragment: JdmmBaseFragment, param: EasyClipParam): EasyClipViewModel = get(fragment, param)

        /**
         * The provider caches by class in the fragment's store, so a param passed after the first
         * creation is ignored.
         */
        fun get(fragment: JdmmBaseFragment, param: EasyClipParam): EasyClipViewModel {
            val viewModelProvider = ViewModelProvider(fragment, EasyClipViewModelFactory(param))
            return viewModelProvider.get(EasyClipViewModel::class.java)
        }
    }


    val channel: String = MediaSessionUtils.getParamDefaultAccessor().getChannel()

    lateinit var editMedia: ArrayList<LocalMedia>

    lateinit var mEasyClipPreviewService: EasyClipPreviewService

    var isMuxerExecute = false

    /**
     * Exposed as read-only and emitted only through the cast in sendPlayerCallbackEvent. With the
     * default replay of zero, an event sent while nobody collects is lost, and emit suspends until
     * every active collector has taken it.
     */
    val playerCallbackEvent: SharedFlow<PlayerCallbackEvent> = MutableSharedFlow<PlayerCallbackEvent>()
    var isUserPaused = false

    var mCurrentTemplateDetail: TemplateDetail? = null
    var mCurrentSelectedTpId: String? = null
    var mVideoVolume = .5f

    val easyClipPreviewService: EasyClipPreviewService get() = mEasyClipPreviewService
    var currentSelectedTpId: String?
        get() = mCurrentSelectedTpId
        set(value) { mCurrentSelectedTpId = value }
    var currentTemplateDetail: TemplateDetail?
        get() = mCurrentTemplateDetail
        set(value) { mCurrentTemplateDetail = value }

    fun getVideoVolume(): Float = mVideoVolume

    /**
     * The rename is needed because the generated setter of the isMuxerExecute property already
     * takes the JVM name setMuxerExecute.
     */
    @JvmName("markMuxerExecute")
    fun setMuxerExecute(execute: Boolean) {
        isMuxerExecute = execute
    }

    fun showLoadingWithText(resId: Int, fragment: JdmmBaseFragment) = showLoading(resId, fragment)

    private var mLoadingDialogFragment: LoadingDialogFragmentEx? = null
    var loadingJob: Job? = null

    fun showLoading(
            resId: Int,
            fragment: JdmmBaseFragment
    ) {

        // A fragment that is being removed must not get a dialog attached to its child fragment
        // manager.
        if (fragment.isRemoving) {
            return
        }

        // The one cached dialog is reused, so repeated calls only swap its text and never stack
        // dialogs.
        var dialogFragment = mLoadingDialogFragment
        if (dialogFragment == null) {
            val text = fragment.getString(resId)
            dialogFragment = LoadingDialogFragmentEx.newInstance(text)
            mLoadingDialogFragment = dialogFragment
        } else {
            dialogFragment.setLoadingText(fragment.getString(resId))
        }

        val fragmentManager = fragment.childFragmentManager

        val dialog = dialogFragment
        // isAdded covers this instance, and the tag lookup covers a dialog already shown or
        // restored under the same tag.
        if (dialog?.isAdded != true && fragmentManager.findFragmentByTag("LoadingDialogFragment") == null) {
            dialog?.show(fragmentManager, "LoadingDialogFragment")
        }
    }

    fun showLoading(fragment: JdmmBaseFragment) {
        showLoading(R.string.loadingText, fragment)
    }

    fun updateProcessTextByProgress(progress: Int, fragment: JdmmBaseFragment) {
        // Text changes only while the dialog is attached and visible. For example, progress 42
        // yields the processing string followed by " 42%".
        mLoadingDialogFragment?.takeIf {
            dialog -> dialog.isAdded && !dialog.isHidden
        }?.setLoadingText(fragment.getString(R.string.processing) + " $progress%")
    }

    fun hideLoading() {
        loadingJob?.cancel()
        loadingJob = null
        // A hidden dialog stays cached. If its fragmentManager is null, it is not attached, so
        // only the reference is cleared.
        mLoadingDialogFragment?.takeIf {
            !it.isHidden
        }?.let {
            if (it.fragmentManager != null) {
                it.dismissAllowingStateLoss()
            }
            mLoadingDialogFragment = null
        }
    }

    suspend fun sendPlayerCallbackEvent(event: PlayerCallbackEvent) {
        (playerCallbackEvent as MutableSharedFlow<PlayerCallbackEvent>).emit(event)
    }

    class EasyClipViewModelFactory(private val param: EasyClipParam) : ViewModelProvider.Factory {

        override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
            // Any class that EasyClipViewModel can be assigned to, including ViewModel itself,
            // gets a new EasyClipViewModel.
            if (!modelClass.isAssignableFrom(EasyClipViewModel::class.java)) {
                throw IllegalArgumentException("Unknown ViewModel class")
            }
            @Suppress("UNCHECKED_CAST")
            return EasyClipViewModel(param) as T
        }
    }
}
