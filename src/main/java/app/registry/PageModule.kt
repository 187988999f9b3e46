package app.registry

import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import app.registry.interfaces.IArrangePage
import app.registry.interfaces.IDelegate

abstract class PageModule<F : MediaBaseFragment, D : IDelegate, P : Parcelable> :
    IArrangePage<P> {
    /**
     * The router name is always the component name the subclass returns.
     */
    override fun routerName(): String = getComponentName()

    /**
     * Abstract page registration unit. Subclasses give the route name, create the fragment and
     * supply its ComponentConfigure, and a delegate is optional. The default page root is a
     * RelativeLayout that gets a newly generated view id on each call.
     */
    abstract fun getComponentName(): String

    abstract fun createFragment(): F

    open fun getDelegate(
        fragment: MediaBaseFragment,
    ): D? = null

    open fun getPageView(
        layoutInflater: LayoutInflater,
    ): ViewGroup =
        RelativeLayout(layoutInflater.context).apply {
            this.id = View.generateViewId()
        }

    abstract fun initConfigure(fragment: MediaBaseFragment): ComponentConfigure?
}
