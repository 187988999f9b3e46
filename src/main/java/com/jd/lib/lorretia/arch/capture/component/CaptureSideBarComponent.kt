/*
 * Builds the capture screen's side bar of eight buttons and keeps each button's visibility, icon
 * and accessibility text in step with the capture view model. createView inflates the bar, wires
 * throttled click handlers, and observes LiveData and coroutine flows for capture mode, camera
 * facing, capture state, AR/VR availability, aspect ratio and follow-video events. Clicks open the
 * beauty, filter or prop dialogs, or the follow-video panel, and their callbacks write choices
 * back into the view model. At most one dialog is tracked through currentDialog and
 * currentDialogId, so a second tap on the same button does not stack a duplicate. Follow-video
 * data is fetched from the content API, and its result decides whether the follow button appears
 * and whether the panel opens by itself.
 */
package com.jd.lib.lorretia.arch.capture.component

import android.graphics.Rect
import android.text.TextUtils
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import app.build.LoadingHelper
import com.jd.lib.lorretia.R
import app.media.api.ApiCallback
import app.media.api.ContentApi
import app.media.session.JdmmSessionFragment
import app.capture.CaptureMode
import com.jd.lib.lorretia.arch.capture.CaptureParam
import app.capture.CaptureUtils
import app.capture.CaptureViewModel
import lorretia.arch.capture.event.ApplyPropEvent as PropDrawEvent
import com.jd.lib.lorretia.arch.params.CommonParam
import com.jd.lib.lorretia.arch.tab.TabVisibilityCallback
import app.dorrera.ArVrInitializer
import app.dorrera.ArvrFilter
import app.media.parse.ResponseParser
import app.media.binding.ColorButtonBarBinding
import media.session.MediaSessionUtils as LorreTiaSession
import app.media.params.ThrottledClickListener
import com.jd.lib.lorretia.maker.ActivityConfigHelper
import com.jd.lib.lorretia.maker.ActivityConfigInfoModel
import camera.ratio.AspectRatioMode as CameraRateEnum
import com.jd.lib.lorretia.maker.follow.FollowVideo
import com.jd.lib.lorretia.maker.follow.FollowVideoDialogFragment
import com.jd.lib.lorretia.maker.follow.FollowVideoPageData
import com.jd.lib.lorretia.maker.prop.PropDialogFragment
import com.jd.lib.lorretia.maker.prop.PropPresenter
import com.jd.lib.lorretia.maker.view.ColorButtom
import media.maker.shared.core.ui.ConfirmDialogFactory as DialogFactory
import com.jd.lib.lorretia.pub.beauty.BeautyDialogFragment
import com.jd.lib.lorretia.pub.data.ReBean
import com.jd.lib.lorretia.pub.data.ReGroup
import com.jd.lib.lorretia.pub.filter.FilterDialogFragment
import com.jd.lib.lorretia.pub.filter.FilterPresenter
import media.maker.sdk.app.common.CrashReporter
import base.build.host.AppContext as ReportManager
import app.media.edit.EventTracker
import com.jd.lib.lorretia.report.mta.event.MtaEventReporter
import app.image.util.Logger2 as MediaLog
import app.image.util.RenderSettings
import beauty.profile.BeautyProfile as AmFaceBeautyProfile
import beauty.profile.FaceShapeProfile as AmFaceReshapeProfile
import app.registry.component.BaseComponent
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject

/**
 * The component holds no capture state of its own beyond dialog tracking and follow-video data;
 * the view model is the source of truth, and the fragment supplies the lifecycle, the child
 * fragment manager and the page host used for tab visibility.
 */
class CaptureSideBarComponent(
    private val viewModel: CaptureViewModel,
    private val fragment: JdmmSessionFragment
) : BaseComponent() {

    /**
     * These views are assigned only in createView, so any handler or helper that reaches them
     * before createView has run throws UninitializedPropertyAccessException.
     */
    private lateinit var mCameraChange: View
    private lateinit var mBtnFlashlight: ColorButtom
    private lateinit var mBtnRate: ColorButtom
    private lateinit var mBtnMicro: ColorButtom
    private lateinit var mBtnFilter: ColorButtom
    private lateinit var mBtnBeauty: View
    private lateinit var mBtnProp: ColorButtom
    private lateinit var mBtnFollow: ColorButtom

    /**
     * Works with currentDialogId: isDialog reports an open dialog only when both the id matches
     * and this reference is non-null, and onDialogHide clears only the reference, so the same
     * dialog can be opened again afterwards.
     */
    private var currentDialog: DialogFragment? = null
    private var currentDialogId: String = ""
    var followVideoFragment: FollowVideoDialogFragment? = null
    /**
     * Stays null until a follow-video request succeeds and parses; isHasFollowVideo and the
     * follow-video panel both read it.
     */
    private var followVideoPageData: FollowVideoPageData? = null
    var mPropDialogFragment: PropDialogFragment? = null

    private val mFilterPresenter = FilterPresenter()
    /**
     * A process-wide instance from getInstance, so its prop, beauty and filter enable flags and
     * its loaded data are shared with anything else that uses PropPresenter.
     */
    val PROP_PRESENTER: PropPresenter = PropPresenter.getInstance()

    /**
     * The filter channel and the AR/VR render setting are set before any view exists, and the
     * click listeners are attached before the observers, because LiveData observers may fire as
     * soon as they are registered and can reach those buttons.
     */
    override fun createView(): View {
        mFilterPresenter.setChannel(LorreTiaSession.getChannel())
        initArvrIfNeeded()

        val root = ColorButtonBarBinding.inflate(fragment.layoutInflater)

        mBtnBeauty = root.sixthButton
        mBtnFilter = root.fifthButton
        mBtnRate = root.thirdButton
        mBtnMicro = root.fourthButton
        mBtnProp = root.seventhButton
        mBtnFollow = root.eighthButton
        mCameraChange = root.firstButton
        mBtnFlashlight = root.secondButton

        initClickListener()
        // Beauty, filter, prop and follow start hidden; only the observers and load callbacks
        // below make them visible, once their conditions hold.
        mBtnBeauty.visibility = View.GONE
        mBtnFilter.visibility = View.GONE
        mBtnProp.visibility = View.GONE
        mBtnFollow.visibility = View.GONE

        // In photo mode the microphone and follow buttons are hidden; in any other mode the
        // microphone button is re-evaluated and follow-video data is fetched, or the cached data
        // is reused.
        viewModel.getCaptureMode().observe(fragment) { mode ->
            setRateBtnDescription()
            if (mode == CaptureMode.TAKE_PHOTO_MODE) {
                root.fourthButton.visibility = View.GONE
                hideFollowVideoGuide()
            } else {
                grantAndShowMicro()
                if (mBtnMicro.visibility == View.VISIBLE) {
                    MtaEventReporter.exposure(viewModel.getChannel(), "album_videopage_mic_expo")
                }
                initTemplateVideoData()
            }
        }

        // Only the back camera shows the flash button, and the flash icon is refreshed from the
        // render service each time the facing changes; the camera type is stored as 0 for back and
        // 1 for front.
        viewModel.isBackCamera().observe(fragment) { isBack ->
            mBtnFlashlight.visibility = if (isBack) View.VISIBLE else View.GONE
            updateFlashLight(viewModel.getRenderService().isFlashOpened())
            val description = if (isBack) {
                fragment.getString(R.string.description_camera_change_front)
            } else {
                fragment.getString(R.string.description_camera_change_back)
            }
            mCameraChange.contentDescription = description
            viewModel.setCameraType(if (!isBack) 1 else 0)
        }

        // State changes are ignored outside RECORD_MODE, and states other than -1, 0 and 2 change
        // nothing.
        viewModel.getCaptureState().observe(fragment) { state ->
            if (viewModel.getCaptureMode().value != CaptureMode.RECORD_MODE) {
                return@observe
            }
            when (state) {
                -1 -> {
                    grantAndShowMicro()
                    mCameraChange.visibility = View.VISIBLE
                    showPropViewEnter()
                    mBtnRate.visibility = View.VISIBLE
                    if (isHasFollowVideo()) {
                        showFollowVideoGuide()
                    }
                    setBeautyVisibility()
                    showTabIfAllowed()
                }
                // State 0 hides every capture control except the beauty button, whose helper hides
                // it too because it requires state -1, and it also hides the page host's tabs.
                0 -> {
                    mBtnMicro.visibility = View.GONE
                    mBtnFilter.visibility = View.GONE
                    mBtnProp.visibility = View.GONE
                    mCameraChange.visibility = View.GONE
                    mBtnRate.visibility = View.GONE
                    (fragment.getPageHost() as? TabVisibilityCallback)?.setTabVisible(false)
                    hideFollowVideoGuide()
                    setBeautyVisibility()
                }
                // State 2 hides only filter and prop; the other buttons keep whatever visibility
                // they had.
                2 -> {
                    mBtnFilter.visibility = View.GONE
                    mBtnProp.visibility = View.GONE
                }
            }
        }

        // Each AR/VR availability change reloads prop data in the shared presenter, and beauty is
        // re-checked because it requires this flag to be true.
        viewModel.getCanUseArvr().observe(fragment) {
            initProps(it)
            setBeautyVisibility()
        }

        // Icon and description are refreshed together so the accessibility text always matches the
        // ratio shown.
        viewModel.getRatio().observe(fragment) { rate ->
            setRateIcon(rate)
            setRateBtnDescription()
        }

        // These collectors are bound to the fragment's lifecycleScope and are cancelled when it is
        // destroyed; each one only re-runs a visibility or description helper.
        fragment.lifecycleScope.launch {
            viewModel.cameraReadyEvent.collect {
                setBeautyVisibility()
            }
        }

        fragment.lifecycleScope.launch {
            viewModel.beautyReadyEvent.collect {
                setFilterVisibility()
            }
        }

        fragment.lifecycleScope.launch {
            viewModel.followVideoEnableEvent.collect {
                showFollowVideoGuide()
            }
        }

        fragment.lifecycleScope.launch {
            viewModel.followVideoSelectedEvent.collect {
                hideFollowVideoGuide()
                setBeautyVisibility()
            }
        }

        fragment.lifecycleScope.launch {
            viewModel.updateCameraRateEvent.collect {
                setRateBtnDescription()
            }
        }

        return root.root
    }

    override fun getName(): String {
        return "CaptureSideBarComponent"
    }

    private fun initClickListener() {

        // Every button uses ThrottledClickListener, so rapid repeated taps are filtered before any
        // handler runs.
        mCameraChange.setOnClickListener(
            object : ThrottledClickListener() {
                override fun onThrottledClick(v: View?) {
                    switchCamera()
                }
            }
        )

        mBtnFlashlight.setOnClickListener(
            object : ThrottledClickListener() {
                override fun onThrottledClick(v: View?) {
                    CaptureUtils.onEventCall(
                        fragment.context,
                        if (viewModel.isRecordPictureMode()) "picture_lamp" else "video_lamp",
                        ""
                    )
                    // switchFlashLight returns the new flash state, and that value, not a locally
                    // toggled flag, drives the icon.
                    val needOpen = viewModel.getRenderService().switchFlashLight()
                    updateFlashLight(needOpen)
                }
            }
        )

        mBtnRate.setOnClickListener(
            object : ThrottledClickListener() {
                override fun onThrottledClick(v: View?) {
                    switchDisplayRate()
                }
            }
        )

        mBtnFilter.setOnClickListener(
            object : ThrottledClickListener() {
                override fun onThrottledClick(v: View?) {
                    openFilter()
                }
            }
        )

        mBtnProp.setOnClickListener(
            object : ThrottledClickListener() {
                override fun onThrottledClick(v: View?) {
                    CaptureUtils.onEventCall(
                        fragment.context,
                        if (viewModel.isRecordPictureMode()) "daoju_1" else "daoju_2",
                        ""
                    )
                    // A null availability value is treated as false before the prop dialog is
                    // built.
                    showProp(viewModel.getCanUseArvr().value ?: false)
                }
            }
        )

        mBtnFollow.setOnClickListener(
            object : ThrottledClickListener() {
                override fun onThrottledClick(v: View?) {
                    CaptureUtils.onEventCall(fragment.context, "genwopai", "")
                    showFollowVideoUi()
                }
            }
        )

        mBtnBeauty.setOnClickListener(
            object : ThrottledClickListener() {
                override fun onThrottledClick(v: View?) {
                    CaptureUtils.onEventCall(fragment.context, "myicon", getMtaTypeWithType())
                    val renderService = viewModel.getRenderService()
                    showBeauty(renderService.getFaceBeautyProfile(), renderService.getFaceReshapeProfile())
                }
            }
        )

        mBtnMicro.setOnClickListener(
            object : ThrottledClickListener() {
                override fun onThrottledClick(v: View?) {
                    MtaEventReporter.click(viewModel.getChannel(), "album_videopage_mic_click")
                    // Passes true here, while grantAndShowMicro passes false to the same check
                    // when it only decides visibility.
                    CaptureUtils.hasGrantedMicroPermissions(true, viewModel, fragment)
                }
            }
        )
    }

    private fun switchCamera() {
        CaptureUtils.onEventCall(fragment.context, if (viewModel.isRecordPictureMode()) "picture_revolve" else "video_revolve", "")
        // The render service reports the new facing through a callback, and the view model is
        // updated from that value.
        viewModel.getRenderService().switchCamera { isBack ->
            viewModel.setCameraFacing(isBack)
        }
    }

    /**
     * Cycles through the ratio constants in declaration order and wraps to the first; for example,
     * with four constants and the current one at ordinal 3, newOrdinal becomes 4, which equals the
     * size, so it resets to 0. A null ratio counts as MODE_POR_9_16.
     */
    private fun switchDisplayRate() {
        val ordinal = (viewModel.getRatio().value ?: CameraRateEnum.MODE_POR_9_16).ordinal
        var newOrdinal = ordinal + 1
        if (newOrdinal >= CameraRateEnum.values().size) {
            newOrdinal = 0
        }

        viewModel.setRatio(CameraRateEnum.values()[newOrdinal])
    }

    private fun updateFlashLight(needOpen: Boolean) {
        val description = if (needOpen) fragment.getString(
            R.string.description_flash_light_closed
        ) else fragment.getString(R.string.description_flash_light_opened)
        mBtnFlashlight.contentDescription = description
        // The icon follows the state returned by the render service: on while the flash is open,
        // off otherwise.
        mBtnFlashlight.setImageRes(if (needOpen) R.drawable.ic_flash_light_on else R.drawable.ic_flash_light_off)
    }

    /**
     * Bails out while the fragment is being removed or while this same dialog is still tracked as
     * open; any exception raised while building or adding the dialog is printed and swallowed.
     */
    private fun showBeauty(mFaceBeautyProfile: AmFaceBeautyProfile?, mFaceReshapeProfile: AmFaceReshapeProfile?) {
        if (fragment.isRemoving) return
        if (isDialog("BeautyDialogFragment")) return

        try {
            val dialog = BeautyDialogFragment.newInstance(
                viewModel.getBeautyProfile(), mFaceBeautyProfile, mFaceReshapeProfile, object : BeautyDialogFragment.BeautyCallback {
                    // The beauty type is stored synchronously, but the value is emitted in a
                    // coroutine, so collectors receive it after this callback returns.
                    override fun onBeautyChanged(type: ArvrFilter.BeautyType, value: Float, fromUser: Boolean) {
                        viewModel.setBeautyType(type)
                        fragment.lifecycleScope.launch {
                            viewModel.emitBeautyChanged(type, value)
                        }

                        if (fromUser) {
                            val mta: String = if (type == ArvrFilter.BeautyType.NONE) {
                                "myqk"
                            } else {
                                "mybw"
                            }
                            // Types other than the four listed keep the empty name, so the event
                            // carries only the mode prefix.
                            var name: String? = ""
                            if (type == ArvrFilter.BeautyType.NONE) {
                                name = ""
                            } else if (type == ArvrFilter.BeautyType.BUFFING) {
                                name = "磨皮"
                            } else if (type == ArvrFilter.BeautyType.WHITE) {
                                name = "美白"
                            } else if (type == ArvrFilter.BeautyType.EYE_THIN) {
                                name = "修容"
                            }
                            // Example: in picture mode with BUFFING the label is "0_磨皮"; with NONE
                            // it is just "0".
                            CaptureUtils.onEventCall(fragment.context, mta, if (TextUtils.isEmpty(name)) getMtaTypeWithType() else getMtaTypeWithType() + "_" + name)
                        }
                    }

                    override fun onBeautyConfirm(type: ArvrFilter.BeautyType, mta: String) {
                        // Clears dialog tracking so a later tap on the beauty button can open the
                        // dialog again.
                        onDialogHide()
                        CaptureUtils.onEventCall(fragment.context, "mywc", getMtaTypeWithType() + "_" + mta)
                    }
                })

            // Tracking is recorded before the add; if another dialog is tracked, onDialogShow
            // dismisses it first.
            onDialogShow(dialog)

            val fm = fragment.childFragmentManager
            // Checks both the instance and the manager tag, so a dialog already restored under
            // this tag is not added a second time.
            if (!dialog.isAdded && fm.findFragmentByTag("BeautyDialogFragment") == null) {
                val fragmentTransaction = fm.beginTransaction()
                fragmentTransaction.add(dialog, "BeautyDialogFragment")
                fragmentTransaction.commit()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun openFilter() {
        // The click event is sent before the guards, so it is recorded even when no dialog opens.
        CaptureUtils.onEventCall(fragment.context, if (viewModel.isRecordPictureMode()) "picture_Filter" else "video_Filter", "")
        if (fragment.isRemoving) return
        if (isDialog("FilterDialogFragment")) return

        val filterDialogFragment = FilterDialogFragment.newInstance(mFilterPresenter, viewModel.selectedFilter, false, false, false, 1f, object : FilterDialogFragment.FilterCallback {

            override fun onSelected(bean: ReBean?, processValue: Float, dismiss: Boolean, fromUser: Boolean) {
                // Storing a null bean clears the filter; the change is still emitted, but the
                // tracking event below is skipped.
                viewModel.selectedFilter = bean

                fragment.lifecycleScope.launch {
                    viewModel.emitFilterChanged()
                }

                // Reads back from the view model instead of using bean, and stops here when no
                // filter is selected.
                val reBean = viewModel.selectedFilter ?: return
                if (dismiss) {
                    val pageId = if (viewModel.isRecordPictureMode()) "picture_Filter_2" else "video_Filter_2"
                    EventTracker.trackEvent(fragment.context, pageId, "JdmmLorreTiaActivity", reBean.name, "maker_media")
                }
            }

            // Tracking uses the view model's current filter rather than the bean argument, and the
            // dialog is untracked even when no filter is set.
            override fun onConfirm(bean: ReBean?, value: Float, easy: Boolean) {
                val selectedFilter = viewModel.selectedFilter
                if (selectedFilter != null) {
                    val eleId = if (viewModel.isRecordPictureMode()) "Filter_confirm_4" else "Filter_confirm_3"
                    EventTracker.trackEvent(fragment.context, eleId, "JdmmLorreTiaActivity", selectedFilter.name, "maker_media")
                }

                onDialogHide()
            }
        })

        onDialogShow(filterDialogFragment)

        val fm = fragment.childFragmentManager
        if (!filterDialogFragment.isAdded && fm.findFragmentByTag("FilterDialogFragment") == null) {
            filterDialogFragment.show(fm, "FilterDialogFragment")
        }
    }

    /**
     * Unlike the beauty and filter paths, onDialogShow is called only once the dialog is about to
     * be shown, so a failed tag check leaves the previous dialog tracked.
     */
    private fun showProp(easy: Boolean) {
        if (fragment.isRemoving) return
        if (isDialog("PropDialogFragment")) return

        mPropDialogFragment = PropDialogFragment.newInstance(
            PROP_PRESENTER,
            viewModel.getPropGroup(),
            viewModel.getPropBean(),
            easy,
            object : PropDialogFragment.OnPropCallback {
                // When easy is true the chosen group and bean are stored; otherwise both are
                // cleared, while the draw event below is still sent with the given group.
                override fun onPropChanged(group: ReGroup?, easy: Boolean, bean: ReBean?, arVrZipPath: String) {
                    if (easy) {
                        viewModel.setPropBean(bean)
                        viewModel.setPropGroup(group)
                    } else {
                        viewModel.setPropBean(null)
                        viewModel.setPropGroup(null)
                    }

                    applyPropToDraw(group, easy, arVrZipPath)

                    // A missing bean or group is reported as "-1" in the event label, for example
                    // "1_-1_-1" in video mode when both are null.
                    val propId = if (bean == null) "-1" else bean.id
                    val propGroupId = if (group != null) group.id else "-1"

                    if (group == null) {
                        CaptureUtils.onEventCall(fragment.context, "djkk", getMtaTypeWithType())
                    } else {
                        CaptureUtils.onEventCall(fragment.context, if (easy) "djsc" else "djfsc", getMtaTypeWithType() + "_" + propGroupId + "_" + propId)
                    }
                }

                override fun onTabClick(mtaId: String) {
                    CaptureUtils.onEventCall(fragment.context, "djcd", getMtaTypeWithType() + "_" + mtaId)
                }

                // The easy parameter shadows the showProp parameter of the same name, so this
                // callback always uses the value passed in by the dialog.
                @Suppress("NAME_SHADOWING")
                override fun onVisibleChanged(easy: Boolean) {
                    if (!easy) {
                        onDialogHide()
                    }

                    // Only after the panel closes, and only with follow-video data present, does
                    // the follow button come back, and only when no prop bean is set.
                    if (isHasFollowVideo() && !easy) {
                        mBtnFollow.visibility = if (viewModel.getPropBean() == null) View.VISIBLE else View.GONE
                    }

                    if (!easy) {
                        val propId = viewModel.getPropGroup()?.id ?: "-1"
                        val propGroupId = viewModel.getPropBean()?.id ?: "-1"
                        CaptureUtils.onEventCall(fragment.context, "djwc", getMtaTypeWithType() + "_" + propId + "_" + propGroupId)
                    }

                    // The panel's visibility is published on every change, whether it is opening
                    // or closing.
                    fragment.lifecycleScope.launch {
                        viewModel.setPropPanelVisible(easy)
                    }
                }
            }
        )

        val fm = fragment.childFragmentManager
        val propDialogFragment = mPropDialogFragment
        if (propDialogFragment != null && !propDialogFragment.isAdded && fm.findFragmentByTag("PropDialogFragment") == null) {
            onDialogShow(propDialogFragment)
            propDialogFragment.show(fm, "PropDialogFragment")
        }
    }


    /**
     * Mode prefix used in event labels: "0" for record-picture mode, "1" otherwise.
     */
    private fun getMtaTypeWithType(): String {
        return if (viewModel.isRecordPictureMode()) "0" else "1"
    }

    /**
     * Sends the draw event in a coroutine, then updates the ratio button at once: it stays enabled
     * for no group or a group that supports all ratios, and otherwise is disabled and dimmed to
     * 0.5 alpha while the prop is selected.
     */
    private fun applyPropToDraw(group: ReGroup?, selected: Boolean, arVrZipPath: String?) {
        fragment.lifecycleScope.launch {
            viewModel.setPropEvent(PropDrawEvent(group, selected, arVrZipPath))
        }
        if (group == null || group.isSupportAllRate()) {
            mBtnRate.isEnabled = true
            mBtnRate.alpha = 1.0f
        } else if (!group.isSupportAllRate()) {
            mBtnRate.isEnabled = !selected
            mBtnRate.alpha = if (selected) 0.5f else 1.0f
        }
    }

    /**
     * Beauty shows only when all four checks pass: record mode in the base params, capture state
     * -1, the shared presenter's beauty flag, and AR/VR availability exactly true, so a null value
     * hides it.
     */
    private fun setBeautyVisibility() {
        val isRecordMode = viewModel.getCameraParam().getBase().isRecordMode()
        val visibility = isRecordMode &&
                viewModel.getCaptureState().value == -1 &&
                PROP_PRESENTER.beautyEnable &&
                viewModel.getCanUseArvr().value == true
        mBtnBeauty.visibility = if (visibility) View.VISIBLE else View.GONE
    }

    /**
     * Filter needs state -1, the presenter's filter flag and the base filter setting; unlike
     * beauty, it does not check capture mode or AR/VR availability.
     */
    private fun setFilterVisibility() {
        val state = viewModel.getCaptureState().value
        val visibility = state == -1 &&
                PROP_PRESENTER.filterEnable &&
                viewModel.getCameraParam().getBase().isFilterEnabled()
        mBtnFilter.visibility = if (visibility) View.VISIBLE else View.GONE
    }

    /**
     * Acts only in RECORD_MODE with state -1; otherwise the microphone button keeps its current
     * visibility. Within that case, the button shows only while the permission check fails.
     */
    private fun grantAndShowMicro() {
        if (viewModel.getCaptureMode().value == CaptureMode.RECORD_MODE) {
            val state = viewModel.getCaptureState().value
            if (state == -1) {
                mBtnMicro.visibility = if (CaptureUtils.hasGrantedMicroPermissions(false, viewModel, fragment)) View.GONE else View.VISIBLE
            }
        }
    }

    /**
     * Posted to the follow button's queue so the dialog is built on the UI thread after pending
     * layout; cancel closes capture, and retry runs the whole follow-video load again.
     */
    private fun showFollowVideoErrorDialog() {
        mBtnFollow.post {
            val dialog = DialogFactory.createConfirmDialog(
                fragment.context,
                fragment.getString(R.string.follow_video_load_error),
                fragment.getString(R.string.follow_video_error_cancel),
                fragment.getString(R.string.follow_video_error_retry)
            )
            if (dialog != null) {
                dialog.setCancelListener {
                    dialog.dismiss()
                    fragment.lifecycleScope.launch {
                        viewModel.closeCapture()
                    }
                }
                dialog.setConfirmListener {
                    dialog.dismiss()
                    initTemplateVideoData()
                }
                dialog.show()
            }
        }
    }

    /**
     * Posted so it runs on the UI thread; it can only show the button, never hide it, and it does
     * nothing while the panel is visible or a prop is selected.
     */
    private fun showFollowVideoGuide() {
        mBtnFollow.post {
            if (!isFollowVideoVisible() && viewModel.getPropBean() == null) {
                mBtnFollow.visibility = View.VISIBLE
            }
        }
    }

    /**
     * If the fragment has no activity, the button is left as it is.
     */
    private fun hideFollowVideoGuide() {
        val activity = this.fragment.activity
        activity?.runOnUiThread { this.mBtnFollow.visibility = View.GONE }
    }

    /**
     * Reuses a panel already registered under the tag; a new one is created only when none exists,
     * and it is built with whatever page data is cached at that moment.
     */
    private fun showFollowVideoUi() {
        if (this.fragment.isRemoving) return

        val followFragment = this.fragment.childFragmentManager.findFragmentByTag("FollowVideoFragment") as? FollowVideoDialogFragment
        this.followVideoFragment = followFragment
        if (followFragment == null) {
            this.followVideoFragment = FollowVideoDialogFragment.newInstance(this.followVideoPageData, object : FollowVideoDialogFragment.OnFollowVideoCallback() {
                override fun getBottomRect(): Rect {
                    return viewModel.getBottomRect()
                }

                override fun getTopRect(): Rect {
                    return viewModel.getTopRect()
                }

                // Expansion is blocked unless the state is -1 and no videos have been recorded.
                override fun shouldInterceptExpand(): Boolean {
                    val state = viewModel.getCaptureState().value
                    return state != -1 || viewModel.getVideos().size > 0
                }

                // Restores the entry points that onExpanded or onVideoSelected hid; each helper
                // re-applies its own conditions.
                override fun onCloseClicked() {
                    fragment.lifecycleScope.launch {
                        viewModel.setFollowVideoExpanded(false)
                    }
                    showPropViewEnter()
                    showFollowVideoGuide()
                    showTabIfAllowed()
                }

                override fun onMoreClicked() {
                    showPropViewEnter()
                    if (viewModel.getCaptureState().value == -1 && viewModel.getVideos().size <= 0) {
                        showFollowVideoGuide()
                    }
                    viewModel.setCurrentVideo(null)
                    showTabIfAllowed()
                }

                // Expanding the panel hides the follow button and the tabs, and dismisses visible
                // filter or prop dialogs with state loss allowed; those dismissals do not go
                // through onDialogHide, so currentDialog still holds its last value.
                override fun onExpanded() {
                    fragment.lifecycleScope.launch {
                        viewModel.setFollowVideoExpanded(true)
                    }
                    mBtnFollow.visibility = View.GONE
                    if (!fragment.isRemoving) {
                        val filterDialog = fragment.childFragmentManager.findFragmentByTag("FilterDialogFragment") as? DialogFragment
                        val propDialog = fragment.childFragmentManager.findFragmentByTag("PropDialogFragment") as? DialogFragment
                        if (filterDialog != null && filterDialog.isVisible) {
                            filterDialog.dismissAllowingStateLoss()
                        }
                        if (propDialog != null && propDialog.isVisible) {
                            propDialog.dismissAllowingStateLoss()
                        }
                    }
                    (fragment.getPageHost() as? TabVisibilityCallback)?.setTabVisible(false)
                }

                // A null video is ignored; otherwise the video is stored synchronously, and the
                // follow and prop buttons and the tabs are hidden while a template is in use.
                override fun onVideoSelected(followVideo: FollowVideo?) {
                    if (followVideo != null) {
                        viewModel.setCurrentVideo(followVideo)
                        mBtnFollow.visibility = View.GONE
                        fragment.lifecycleScope.launch {
                            viewModel.setFollowVideoSelected(followVideo)
                        }
                        mBtnProp.visibility = View.GONE
                        (fragment.getPageHost() as? TabVisibilityCallback)?.setTabVisible(false)
                    }
                }
            })
        }

        try {
            // Channel and category are set on every call, including on a reused panel, before it
            // replaces whatever is in the container; any failure in this block is printed and
            // dropped.
            this.followVideoFragment?.let {
                it.setChannel(LorreTiaSession.getChannel())
                it.setCate3Id(viewModel.getCameraParam().getCate3Id())
                // The container is raised above its siblings so the panel draws over the camera
                // controls.
                this.fragment.view?.findViewById<View>(R.id.follow_video_container)?.bringToFront()
                this.fragment.childFragmentManager.beginTransaction().replace(R.id.follow_video_container, it, "FollowVideoFragment").commit()
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * Posted so it runs after pending UI work; the prop button is only ever shown here, never
     * hidden, and beauty and filter are re-evaluated on every call whatever the prop result.
     */
    private fun showPropViewEnter() {
        mBtnProp.post {
            val state = this.viewModel.getCaptureState().value
            if (state == -1 &&
                this.viewModel.getVideos().size <= 0 &&
                PROP_PRESENTER.propEnable &&
                !isFollowVideoVisible() &&
                this.viewModel.getCameraParam().getBase().isPropEnabled()
            ) {
                mBtnProp.visibility = View.VISIBLE
            }
            setBeautyVisibility()
            setFilterVisibility()
        }
    }

    /**
     * Tabs are only ever shown here, and only in state -1 with the follow-video panel not visible.
     */
    private fun showTabIfAllowed() {
        if (viewModel.getCaptureState().value == -1 && !isFollowVideoVisible()) {
            (this.fragment.getPageHost() as? TabVisibilityCallback)?.setTabVisible(true)
        }
    }

    private fun setRateBtnDescription() {
        // A detached fragment has no context, and then the description is left unchanged.
        fragment.context?.let {
            mBtnRate.contentDescription = CaptureUtils.getRateStringDesc(it, viewModel)
        }
    }

    /**
     * The when has no else branch, so each ratio constant needs its own icon entry.
     */
    private fun setRateIcon(mode: CameraRateEnum) {
        mBtnRate.setImageRes(
            when (mode) {
                CameraRateEnum.MODE_POR_9_16 -> R.drawable.ic_rate_9_16
                CameraRateEnum.MODE_PRO_3_4 -> R.drawable.ic_rate_3_4
                CameraRateEnum.MODE_POR_16_9 -> R.drawable.ic_rate_16_9
                CameraRateEnum.MODE_POR_1_1 -> R.drawable.ic_rate_1_1
            }
        )
    }

    /**
     * False when no panel reference exists or the panel is not currently visible.
     */
    private fun isFollowVideoVisible(): Boolean {
        return (this.followVideoFragment?.isVisible == true)
    }

    companion object {
        const val CAPTURE_SIDE_BAR_COMPONENT = "CAPTURE_SIDE_BAR_COMPONENT"
    }

    /**
     * True only when page data exists and its video list is non-empty.
     */
    private fun isHasFollowVideo(): Boolean {
        return followVideoPageData?.videos != null && followVideoPageData!!.videos.size > 0
    }

    private fun isAutoOpenFollowVideoUi(): Boolean {
        return viewModel.getCameraParam().isAutoOpenFollowVideo()
    }

    /**
     * Returns true only for a repeat of the tracked id while a dialog is still held; otherwise it
     * records the new id. Example: two taps on filter with no confirm in between give false then
     * true, while beauty after filter gives false.
     */
    private fun isDialog(dialogId: String): Boolean {
        if (dialogId == currentDialogId && currentDialog != null) {
            return true
        }
        currentDialogId = dialogId
        return false
    }

    /**
     * The first dialog is stored and the view model is told; when one is already tracked, it is
     * dismissed and replaced, ignoring dismissal errors, and the view model is not told again.
     */
    private fun onDialogShow(dialogFragment: DialogFragment) {
        val dialog = currentDialog
        if (dialog == null) {
            currentDialog = dialogFragment
            fragment.lifecycleScope.launch {
                viewModel.setDialogShowing(false)
            }
            return
        }

        try {
            dialog.dismissAllowingStateLoss()
        } catch (e: Exception) {
            //ignore
        }

        currentDialog = dialogFragment
    }


    /**
     * Only a transition from tracked to untracked notifies the view model, so repeated calls
     * report only once.
     */
    private fun onDialogHide() {
        if (currentDialog != null) {
            currentDialog = null

            fragment.lifecycleScope.launch {
                viewModel.setDialogShowing(true)
            }
        }
    }

    /**
     * AR/VR rendering is enabled when either record mode or props are on in the base params; an
     * update-check failure is printed and reported, and creation carries on.
     */
    private fun initArvrIfNeeded() {
        val base = viewModel.getCameraParam().getBase()
        val arvrRenderEnabled = base.isRecordMode() || base.isPropEnabled()
        RenderSettings.getInstance().setEnabled(arvrRenderEnabled)
        if (arvrRenderEnabled) {
            try {
                ArVrInitializer.getInstance().checkArVrUpdate(true)
            } catch (t: Throwable) {
                t.printStackTrace()
                CrashReporter.report(t, "LorreTia_4")
            }
        }
    }

    /**
     * The presenter's data is initialised and loaded for the current category and channel; once
     * loading completes, the prop entry is re-evaluated.
     */
    private fun initProps(isCanUserArvr: Boolean) {
        PROP_PRESENTER.initData(viewModel.getCameraParam().getCate3Id(), isCanUserArvr, null)
        PROP_PRESENTER.loadData(viewModel.getCameraParam().getCate3Id(), LorreTiaSession.getChannel()) {
            showPropViewEnter()
        }
    }

    /**
     * Skips the request when follow-video is disabled, or the category id or channel is empty;
     * already cached data only re-shows the guide, so at most one successful fetch is made.
     */
    private fun initTemplateVideoData() {
        val param: CaptureParam = viewModel.getCameraParam()
        if (!param.isFollowVideoEnabled()) {
            return
        }
        if (TextUtils.isEmpty(param.getCate3Id()) || TextUtils.isEmpty(LorreTiaSession.getChannel())) {
            return
        }
        if (isHasFollowVideo()) {
            showFollowVideoGuide()
            return
        }
        // The loading indicator is shown only when the panel is set to open by itself, and every
        // branch below hides it under the same condition.
        val loadingDialog = if (isAutoOpenFollowVideoUi()) {
            LoadingHelper.showLoading(fragment.activity, R.string.follow_video_loading)
        } else {
            null
        }
        ContentApi.getInstance().getFollowVideoByCate3Id(param.getCate3Id(), LorreTiaSession.getChannel(), 10, 1, object : ApiCallback {
            override fun onError(error: String) {
                MediaLog.logError("getFollowVideoByCate3Id api error! error=$error")
                hideFollowVideoGuide()
                if (isAutoOpenFollowVideoUi()) {
                    LoadingHelper.hideLoading(loadingDialog)
                    showFollowVideoErrorDialog()
                }
            }

            // Every success response replaces the cached page data; the panel opens by itself only
            // when videos were returned and auto-open is set.
            override fun onSuccess(result: String) {
                try {
                    val jsonObject = JSONObject(result)
                    followVideoPageData = ResponseParser.parseFollowVideoPage(jsonObject)
                    if (isHasFollowVideo()) {
                        showFollowVideoGuide()
                        if (isAutoOpenFollowVideoUi()) {
                            LoadingHelper.hideLoading(loadingDialog)
                            showFollowVideoUi()
                        }
                    } else {
                        hideFollowVideoGuide()
                        if (isAutoOpenFollowVideoUi()) {
                            LoadingHelper.hideLoading(loadingDialog)
                        }
                    }
                } catch (e: JSONException) {
                    // A response that is not valid JSON is handled like an API error: the guide is
                    // hidden, and with auto-open the retry dialog appears.
                    e.printStackTrace()
                    hideFollowVideoGuide()
                    if (isAutoOpenFollowVideoUi()) {
                        LoadingHelper.hideLoading(loadingDialog)
                        showFollowVideoErrorDialog()
                    }
                }
            }
        })
    }

    /**
     * Requests activity configuration for the session's activity id and the current category, then
     * applies the result on the UI thread.
     */
    private fun handleActivityInitConfig() {
        val commonParam: CommonParam = LorreTiaSession.getCommonParam()
        val activityConfigInfoModel = ViewModelProvider(fragment).get(ActivityConfigInfoModel::class.java)
        ActivityConfigHelper(activityConfigInfoModel).request(
            commonParam.getActivityId(),
            viewModel.getCameraParam().getCate3Id(),
            object : ActivityConfigHelper.OnConfigReadyListener {
                override fun onReady(bean: ReBean) {
                    fragment.activity?.runOnUiThread {
                        ReportManager.logger?.log("onReady:" + bean.type, "Album")
                        val type = bean.type
                        // An activity filter is applied only when the user has not already chosen
                        // one.
                        if (ReBean.Type.FILTER == type) {
                            if (viewModel.selectedFilter == null) {
                                viewModel.selectedFilter = bean
                                fragment.lifecycleScope.launch {
                                    viewModel.emitFilterChanged()
                                }
                            }
                        } else if (ReBean.Type.PROP == type && viewModel.getPropGroup() == null && viewModel.getPropBean() == null) {
                            // An activity prop is applied only when no prop group or bean is set;
                            // if the model has no prop bean, nothing changes.
                            val propBean = activityConfigInfoModel.getActivityPropBean() ?: return@runOnUiThread
                            viewModel.setPropGroup(activityConfigInfoModel.getActivityPropGroup())
                            viewModel.setPropBean(propBean)
                            applyPropToDraw(activityConfigInfoModel.getActivityPropGroup(), true, propBean.getZipPath())
                        }
                    }
                }
            }
        )
    }
}
