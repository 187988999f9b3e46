/*
 * Builds the capture screen from components whose classes are registered in the capture parameters
 * under fixed string keys. Each class is created reflectively through a constructor taking the
 * shared CaptureViewModel and the session fragment, so all components share one lazily created
 * view model. onCreateView adds the preview, title, control and side-bar components to the
 * container in that order, each with its own RelativeLayout rules, and records each one in
 * componentList. A key with no registered class, or a constructor that fails, is skipped.
 */
package app.capture

import android.view.ViewGroup
import android.widget.RelativeLayout
import app.image.util.DensityUtils
import app.media.edit.mat.MediaTracker
import app.media.session.JdmmSessionFragment
import app.registry.BaseConfigure
import app.registry.component.BaseComponent
import com.jd.lib.lorretia.arch.capture.CaptureParam

class CaptureConfigure(
    val param: CaptureParam,
    val fragment: JdmmSessionFragment
) : BaseConfigure() {

    /**
     * Created on the first component build. A MediaTracker is attached only if the fragment has a
     * host activity at that moment.
     */
    private val viewModel by lazy {
        initViewModel()
    }

    // Looks up the component class registered under the key and builds it reflectively.
    private fun buildComponentByOption(key: String): BaseComponent? {
        // Any throwable gives null, so onCreateView skips that component. This covers a missing
        // constructor, wrong argument types, or a failure inside the constructor or the view model
        // creation.
        return try {
            val clazz = param.getComponents().componentMap[key] as Class<*>?
            val constructor = clazz?.getDeclaredConstructor(CaptureViewModel::class.java, JdmmSessionFragment::class.java)
            val instance = if (clazz != null && constructor != null) {
                constructor.newInstance(viewModel, fragment)
            } else {
                null
            }
            // A class that builds but is not a BaseComponent is also dropped as null.
            instance as? BaseComponent
        } catch (e: Throwable) {
            null
        }
    }

    private fun initViewModel(): CaptureViewModel {
        val viewModel = CaptureViewModel.create(fragment, param)
        fragment.hostActivity?.let {
            viewModel.setMediaTracker(MediaTracker(it, CaptureConstant.PAGE_ID))
        }
        return viewModel
    }

    override fun onCreateView(containerView: ViewGroup) {
        // The preview goes in first so that the later siblings draw above it.
        buildComponentByOption("CAPTURE_PREVIEW_COMPONENT")?.let {
            val layoutParams = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT
            )
            containerView.addView(it.rootView, layoutParams)
            componentList.add(it)
        }
        buildComponentByOption("CAPTURE_TITLE_COMPONENT")?.let {
            val layoutParams = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                addRule(RelativeLayout.ALIGN_PARENT_TOP)
            }
            containerView.addView(it.rootView, layoutParams)
            componentList.add(it)
        }
        buildComponentByOption("CAPTURE_CONTROL_COMPONENT")?.let {
            val layoutParams = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                bottomMargin = DensityUtils.dpToPx(fragment.context, 74f)
            }
            containerView.addView(it.rootView, layoutParams)
            componentList.add(it)
        }
        buildComponentByOption("CAPTURE_SIDE_BAR_COMPONENT")?.let {
            val layoutParams = RelativeLayout.LayoutParams(
                DensityUtils.dpToPx(fragment.context, 38f),
                RelativeLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                rightMargin = DensityUtils.dpToPx(fragment.context, 5f)
            }
            containerView.addView(it.rootView, layoutParams)
            componentList.add(it)
        }
    }

}
