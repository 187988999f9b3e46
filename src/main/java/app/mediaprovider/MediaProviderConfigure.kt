/*
 * Builds the media provider page: it creates a scene manager from the fragment and param, passes
 * create and destroy on to it after the base class, and in onCreateView adds a bottom tab bar to
 * the container. The view model is made only when first read, which happens when onCreateView
 * builds the tab component.
 */
package app.mediaprovider

import android.widget.RelativeLayout
import android.view.ViewGroup
import app.image.util.DensityUtils
import app.media.session.JdmmSessionFragment
import app.mediaprovider.component.BottomTabComponent
import app.registry.BaseConfigure
import app.registry.BaseModuleSceneManager
import com.jd.lib.lorretia.arch.mediaprovider.MediaProviderParam

class MediaProviderConfigure(val param: MediaProviderParam,
                             val fragment: JdmmSessionFragment
) : BaseConfigure() {
    /**
     * Created on first access from the fragment and param, so it is not built until onCreateView
     * needs it.
     */
    private val viewModel: MediaProviderViewModel by lazy {
        initViewModel()
    }

    override fun initSceneManager(): BaseModuleSceneManager {
        return MediaProviderSceneManager(fragment, param)
    }

    override fun onCreate() {
        super.onCreate()
        // sceneManager may be null, so the call is skipped if no manager exists.
        sceneManager?.onCreate()
    }

    override fun onCreateView(containerView: ViewGroup) {
        val bottomTabComponent = BottomTabComponent(viewModel, fragment)
        // The bar fills the width and is 74dp high, converted to pixels with the fragment's
        // context.
        val lp = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            DensityUtils.dpToPx(fragment.context, 74f)
        )
        // The bottom rule only takes effect if containerView is a RelativeLayout.
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        containerView.addView(bottomTabComponent.createView(), lp)
        // The component is also kept in componentList, next to the view added above.
        componentList.add(bottomTabComponent)

    }

    override fun onDestroy() {
        super.onDestroy()
        sceneManager?.onDestroy()
    }


    private fun initViewModel(): MediaProviderViewModel {
        return MediaProviderViewModel.get(fragment, param)
    }
}
