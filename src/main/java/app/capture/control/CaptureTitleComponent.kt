/*
 * Builds the capture screen's top bar: a close button, an optional title, a dismissible guide hint
 * and a wear-guide thumbnail. createView inflates the binding, caches its views in the lateinit
 * fields, wires the click handlers, then subscribes to view-model LiveData and flows that switch
 * those views on and off. Each propFrameWear emission that carries a wear entry rebuilds
 * mWearPath, and showPropWearGuide later hands that path to WearFloatDialog. Every field is
 * assigned inside createView, so the listeners and observers must only be set up after those
 * assignments.
 */
package app.capture.control

import android.graphics.Bitmap
import android.graphics.Rect
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.lifecycle.lifecycleScope

import com.facebook.drawee.view.SimpleDraweeView
import com.weltetia.common.unification.statusbar.UnStatusBarTintUtil

import app.build.ResourceIds
import app.capture.CaptureUtils
import app.capture.CaptureViewModel
import app.capture.RecordEvent
import app.image.util.DensityUtils
import app.media.binding.CaptureTitleBinding
import app.media.params.ThrottledClickListener
import app.media.session.MediaSessionFragment
import app.registry.component.BaseComponent
import app.lib.media.core.camera.dialog.WearFloatDialog
import app.lib.media.core.image.loader.ImageLoader

import kotlinx.coroutines.launch

import java.io.File

/**
 * 拍摄标题和返回按钮
 */
class CaptureTitleComponent(
    private val viewModel: CaptureViewModel,
    private val fragment: MediaSessionFragment
) : BaseComponent() {
    private lateinit var titleText: TextView
    private lateinit var btnClose: ImageView

    //拍摄提示
    private lateinit var layGuide: View
    private lateinit var guideClose: View
    private lateinit var mFlWearGuide: FrameLayout
    private lateinit var mCvWearGuide: CardView
    private lateinit var mIvWearGuide: SimpleDraweeView
    private lateinit var mIvWearClose: ImageView
    /**
     * Stays empty until a propFrameWear emission with a wear entry arrives, and is not cleared
     * when the guide is hidden, so showPropWearGuide passes whatever path was set last.
     */
    var mWearPath: String = ""

    companion object {
        const val componentKey = "CAPTURE_TITLE_COMPONENT"
    }

    override fun getName(): String {
        return "CaptureTitleComponent"
    }

    override fun createView(): View {
        val binding = CaptureTitleBinding.inflate(fragment.layoutInflater)
        btnClose = binding.btnClose
        titleText = binding.textTitle
        layGuide = binding.layGuide
        guideClose = binding.guideClose
        mFlWearGuide = binding.flWearGuide
        mIvWearGuide = binding.ivWearGuide
        mCvWearGuide = binding.cvWearGuide
        mIvWearClose = binding.ivWearClose

        // initClickListener reads btnClose, mFlWearGuide, mIvWearClose and guideClose, so it must
        // run after the assignments above or the lateinit access throws.
        initClickListener()
        // Hidden by default; only a propFrameWear emission with a wear entry makes it visible.
        mFlWearGuide.visibility = View.GONE

        val guideText = viewModel.getCaptureConfig().guideText
        // TextUtils.isEmpty treats null and "" alike, so either one hides the guide layout.
        if (!TextUtils.isEmpty(guideText)) {
            layGuide.visibility = View.VISIBLE
            binding.guideText.text = guideText
            binding.guideText.requestFocus()
        } else {
            layGuide.visibility = View.GONE
        }

        // After each layout, publishes the close button's screen rect to the view model; a right
        // or bottom edge of 0 means the button has not been laid out yet, so no rect is sent.
        btnClose.addOnLayoutChangeListener { _, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
            if (right > 0 && bottom > 0) {
                viewModel.setCloseButtonRect(CaptureUtils.getViewScreenLocationRect(btnClose))
            }
        }

        viewModel.captureMode.observe(fragment) {
            tryShowCaptureTitle()
        }

        // Only -1 and 2 show the close button and only 0 hides it; any other state leaves its
        // visibility as it was.
        viewModel.recordState.observe(fragment) { state ->
            when (state) {
                -1, 2 -> {
                    btnClose.visibility = View.VISIBLE
                }

                0 -> {
                    btnClose.visibility = View.GONE
                }
            }
        }

        // RECORD_STOPPED shows the close button again even if recordState has not yet emitted -1
        // or 2; the collection ends when the fragment's lifecycleScope is cancelled.
        fragment.lifecycleScope.launch {
            viewModel.recordEvent.collect {
                when (it) {
                    RecordEvent.RECORD_STOPPED -> {
                        btnClose.visibility = View.VISIBLE
                    }

                    else -> {}
                }
            }
        }

        fragment.lifecycleScope.launch {
            viewModel.propFrameWear.collect {
                if (it?.frameBean?.wear != null) {
                    mFlWearGuide.visibility = View.VISIBLE

                    mWearPath =
                        "file://" + it.rootPath + File.separator + it.propId + File.separator + it.frameBean.wear.name
                    ImageLoader.load(
                        mWearPath,
                        mIvWearGuide,
                        ResourceIds.DrawableIds.wear_guide_placeholder,
                        false,
                        object : ImageLoader.ImageListener {

                            override fun onLoadingComplete(
                                imageUri: String,
                                view: View,
                                loadedImage: Bitmap
                            ) {
                                // The resize is posted to the frame's message queue instead of
                                // being done directly inside the loader callback.
                                mFlWearGuide.let { flWrapFrame ->
                                    flWrapFrame.post {
                                        // 按图片宽高比缩放佩戴引导框
                                        val wrapMaxW = fragment.resources.getDimensionPixelSize(ResourceIds.DimenIds.wear_guide_width)
                                        val originalW = loadedImage.width
                                        val originalH = loadedImage.height
                                        // The width is fixed at the maximum and the height follows
                                        // the image's aspect ratio using integer division: with a
                                        // maximum of 300 px and a 600x900 image, the height is
                                        // 300*900/600 = 450.
                                        val scaledH = (wrapMaxW * originalH) / originalW

                                        // 设置 mFlWearGuide 的尺寸
                                        mFlWearGuide.layoutParams.width = wrapMaxW
                                        mFlWearGuide.layoutParams.height = scaledH
                                        mFlWearGuide.requestLayout()
                                    }
                                }
                            }

                            override fun onLoadingStarted(imageUri: String, view: View) {}
                            // A failed load leaves the frame visible at its current size.
                            override fun onLoadingFailed(
                                imageUri: String,
                                view: View,
                                failReason: ImageLoader.ImageError
                            ) {
                            }

                            override fun onLoadingCancelled(imageUri: String, view: View) {}
                        }
                    )
                } else {
                    mFlWearGuide.visibility = View.GONE
                }
            }
        }
        return binding.root
    }

    private fun initClickListener() {
        // Logs "picture_close" or "video_close" depending on the mode, then launches closeCapture
        // in the fragment's lifecycleScope.
        btnClose.setOnClickListener(object : ThrottledClickListener() {
            override fun onThrottledClick(view: View?) {
                CaptureUtils.onEventCall(
                    fragment.context,
                    if (viewModel.isPictureMode()) "picture_close" else "video_close",
                    ""
                )

                fragment.lifecycleScope.launch {
                    viewModel.closeCapture()
                }
            }
        })
        mFlWearGuide.setOnClickListener(object : ThrottledClickListener() {
            override fun onThrottledClick(view: View?) {
                showPropWearGuide()
            }
        })

        // Closing hides only the frame; the next propFrameWear emission with a wear entry shows it
        // again.
        mIvWearClose.setOnClickListener(object : ThrottledClickListener() {
            override fun onThrottledClick(view: View?) {
                mFlWearGuide.visibility = View.GONE
            }
        })

        guideClose.setOnClickListener(object : ThrottledClickListener() {
            override fun onThrottledClick(view: View?) {
                layGuide.visibility = View.GONE
            }
        })
    }

    private fun showPropWearGuide() {
        // Skips opening the dialog while the fragment is being removed.
        if (fragment.isRemoving) {
            return
        }
        // The status-bar height falls back to 0 when the fragment has no activity.
        val statusHeight = fragment.activity?.let {
            UnStatusBarTintUtil.getStatusBarHeight(it)
        } ?: 0
        // The card rect and the preview rect below are both moved up by the same status-bar
        // height, so the dialog receives them in one shared coordinate space.
        val wearFrameRect = Rect(
            DensityUtils.getViewX(mCvWearGuide),
            DensityUtils.getViewY(mCvWearGuide) - statusHeight,
            DensityUtils.getViewX(mCvWearGuide) + mCvWearGuide.width,
            DensityUtils.getViewY(mCvWearGuide) - statusHeight + mCvWearGuide.height
        )

        val capturePreviewRect = viewModel.previewRect
        val previewWindowRect = Rect(
            capturePreviewRect.left,
            capturePreviewRect.top - statusHeight,
            capturePreviewRect.right,
            capturePreviewRect.bottom - statusHeight
        )

        // The trailing lambda makes the wear frame visible again whenever WearFloatDialog invokes
        // it.
        WearFloatDialog.newInstance(
            mWearPath,
            previewWindowRect,
            wearFrameRect,
        ) {
            mFlWearGuide.visibility = View.VISIBLE
        }.also { floatDialog ->
            fragment.childFragmentManager.let { it1 ->
                if (!floatDialog.isAdded && it1.findFragmentByTag("WearFloatDialogFragment") == null) {
                    floatDialog.show(it1, "WearFloatDialogFragment")
                    mFlWearGuide.visibility = View.GONE
                }
            }
        }
    }

    /**
     * Runs on every captureMode change and reads the title from the current config each time; a
     * null or empty title hides the text view.
     */
    private fun tryShowCaptureTitle() {
        val title: String? = viewModel.getCaptureConfig().title
        if (TextUtils.isEmpty(title)) {
            titleText.visibility = View.GONE
        } else {
            titleText.visibility = View.VISIBLE
            titleText.text = title
        }
    }
}
