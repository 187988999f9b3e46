/*
 * Builds the photo edit page: it validates the incoming photos, then creates each configured
 * component and places it in a RelativeLayout container. The view model is created lazily from the
 * fragment's input media. Its first access, normally the call to checkPhotoList in onCreateView,
 * fixes the photo list and selects its first photo. Every component built afterwards receives that
 * same view model. If the check closes the page, no component is built. Component classes come
 * from param.components.componentMap and are instantiated by reflection, and the ones added to the
 * container are also recorded in componentList.
 */
package app.editor.photo.pager

import android.view.ViewGroup
import android.widget.RelativeLayout
import app.build.ResourceIds
import app.editor.photo.thumbnail.TemplateExportComponent
import app.image.util.DensityUtils
import app.image.util.MediaFileUtils
import media.session.DataManage
import app.media.edit.mat.PhotoEditMatUtil as PhotoEditMat
import app.media.picker.util.ToastUtils
import app.media.session.MediaSessionFragment
import app.registry.ComponentConfigure
import app.registry.component.BaseComponent
import com.jd.lib.lorretia.arch.edit.EditParam
import com.jd.lib.lorretia.picker.entity.LocalMedia

class PhotoEditConfigure(
    val param: EditParam,
    val fragment: MediaSessionFragment
) : ComponentConfigure() {

    // 按配置的组件类反射创建组件，失败时返回 null
    private fun buildComponentByOption(option: String): BaseComponent? {
        // The class must declare a constructor taking exactly (PhotoEditViewModel,
        // MediaSessionFragment). A missing map entry makes the chain yield null, and a missing or
        // throwing constructor is caught below, so any failure returns null and the caller skips
        // that slot.
        return try {
            val clz: Class<*>? = param.components.componentMap[option] as Class<*>?
            val constructor =
                clz?.getDeclaredConstructor(PhotoEditViewModel::class.java, MediaSessionFragment::class.java)
            val pillComponent = constructor?.newInstance(viewModel, fragment)
            // An instance that does not extend BaseComponent is discarded as well.
            if (pillComponent is BaseComponent) pillComponent else null
        } catch (e: Throwable) {
            null
        }
    }

    /**
     * 检查数据
     */
    private fun checkPhotoList(): Boolean {
        val context = fragment.context
        val lst = viewModel.photoList.value
        // Returns true when the page has been closed and setup must stop. Unavailable photos are
        // removed in place from the list held by the view model.
        if (lst != null && lst.size > 0) {
            val total = lst.size
            var err = 0
            var i = 0
            // The index advances only when the current photo is kept, because removeAt shifts the
            // next photo into slot i. For example, with three photos where the second is
            // unavailable, i stays 1 after the removal and the former third is checked there,
            // giving total 3 and err 1.
            while (i < lst.size) {
                val photo = lst[i]
                if (!MediaFileUtils.isMediaAvailable(photo)) {
                    lst.removeAt(i)
                    err++
                    continue
                }
                i++
            }
            if (err > 0) {
                // Reports code 5002 with the original count and the removed count. If any photos
                // remain, it shows a toast and reselects the first remaining one, because the
                // photo selected earlier may have been removed.
                PhotoEditUtils.errorDataReport(context, 5002, total, err)
                if (lst.size > 0) ToastUtils.show(context, context?.getString(ResourceIds.StringRes.C4))
                if (lst.size > 0) viewModel.selectPhoto(lst[0])
            }

            // If every photo was removed, the page closes and true is returned; otherwise setup
            // continues.
            return if (lst.size <= 0) {
                ToastUtils.show(context, context?.getString(ResourceIds.StringRes.D4))
                fragment.hostActivity?.finish()
                true
            } else {
                false
            }
        }
        // Reached when the list is null or empty: it reports code 5001 with zero counts and closes
        // the host activity.
        ToastUtils.show(context, context?.getString(ResourceIds.StringRes.t3))
        PhotoEditUtils.errorDataReport(context, 5001, 0, 0)
        fragment.hostActivity?.finish()
        return true
    }


    private fun initViewModel(): PhotoEditViewModel {
        val viewModel: PhotoEditViewModel = PhotoEditViewModel.create(fragment, param)
        val activity = fragment.hostActivity
        if (activity != null) {
            // The edit mat is attached only when a host activity exists.
            viewModel.setEditMat(PhotoEditMat(activity, PhotoEditConstant.PAGE_ID))
        }
        val lst = MediaFileUtils.toLocalMediaList(fragment.getInputMedia())

        viewModel.setPhotoList(lst)
        // 空列表交由 checkPhotoList 提示并关闭页面
        if (lst.isNotEmpty()) {
            viewModel.selectPhoto(lst[0])
        }
        return viewModel
    }

    /**
     * Created once on first access and shared by checkPhotoList and every component built in
     * onCreateView.
     */
    private val viewModel by lazy { initViewModel() }

    override fun onCreateView(containerView: ViewGroup) {
        if (checkPhotoList()) return
        run {
            val moduleId = "EDIT_TITLE_COMPONENT"
            val component = buildComponentByOption(moduleId)
            if (null != component) {
                // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the title spans the full width
                // at the top.
                val params = RelativeLayout.LayoutParams(-1, -2)
                params.addRule(RelativeLayout.ALIGN_PARENT_TOP)
                containerView.addView(component.rootView, params)
                componentList.add(component)
            }
        }
        run {
            val moduleId = "EDIT_FINISH_COMPONENT"
            val component = buildComponentByOption(moduleId)
            if (null != component) {
                val params = RelativeLayout.LayoutParams(-2, -2)
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                params.setMargins(0, 0, 0, DensityUtils.dpToPx(fragment.context, 20F))

                // Unlike the other slots, this component is attached and recorded only when its
                // root view is non-null.
                component.rootView?.let {
                    containerView.addView(it, params)
                    componentList.add(component)
                }
            }
        }
        run {
            val moduleId = "PHOTO_EDIT_PREVIEW_COMPONENT"
            val component = buildComponentByOption(moduleId)
            if (null != component) {
                val params = RelativeLayout.LayoutParams(-1, -1)

                // Fills the space between the sibling views carrying ResourceIds.IdRes.q8 and P3.
                // RelativeLayout resolves these rules against views in the same container.
                params.addRule(RelativeLayout.BELOW, ResourceIds.IdRes.q8)
                params.addRule(RelativeLayout.ABOVE, ResourceIds.IdRes.P3)
                containerView.addView(component.rootView, params)
                componentList.add(component)
            }
        }
        run {
            val moduleId = "PHOTO_EDIT_THUMBNAIL_COMPONENT"
            val component = buildComponentByOption(moduleId)
            if (null != component) {
                val params = RelativeLayout.LayoutParams(
                    -2,
                    DensityUtils.dpToPx(fragment.context, 72F)
                )
                // Sits 72 dp high at the left edge, directly above the sibling with id t6.
                params.addRule(RelativeLayout.ABOVE, ResourceIds.IdRes.t6)
                params.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
                containerView.addView(component.rootView, params)
                componentList.add(component)
            }
        }
        run {
            val moduleId = "EDITOR_COMPONENT"
            val component = buildComponentByOption(moduleId)
            if (null != component) {
                val params = RelativeLayout.LayoutParams(-1, -2)
                params.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
                // Spans from the left edge up to the sibling with id v0, along the bottom.
                params.addRule(RelativeLayout.LEFT_OF, ResourceIds.IdRes.v0)
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                containerView.addView(component.rootView, params)
                componentList.add(component)
            }
        }

        run {
            // Shown only when the album config value is exactly "1". It gets a fixed 78 by 32 dp
            // box at the top right and is not added to componentList.
            if (DataManage.getAlbumConfig("showPicTemplateExport") == "1") {
                val component = TemplateExportComponent(viewModel, fragment)
                val params = RelativeLayout.LayoutParams(
                    DensityUtils.dpToPx(fragment.context, 78F),
                    DensityUtils.dpToPx(fragment.context, 32F)
                )
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                params.addRule(RelativeLayout.ALIGN_PARENT_TOP)
                containerView.addView(component.rootView, params)
            }
        }
    }
}
