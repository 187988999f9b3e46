/*
 * Shows the view model's photos in a ViewPager and keeps the page and the selection in step both
 * ways: turning the page selects its photo, and a new selection turns to its page. Bound pages
 * hand their image, paste and paint views to the view model. From createView until onDestroyView
 * the component sits in the service registry, which lets it act before editing finishes.
 */
package app.editor.photo.pager

import android.view.View
import androidx.viewpager.widget.ViewPager
import app.build.ResourceIds
import app.media.session.JdmmSessionFragment
import app.photo.event.SelectElementEvent
import app.registry.component.BaseComponent
import com.jd.lib.lorretia.picker.entity.LocalMedia
import editor.element.view.BaseElementView
import java.util.concurrent.Executors
import photo.edit.service.PhotoEditorListener

/**
 * The photo page's preview: one page per photo, turned with the selection. Before editing ends it
 * keeps each page's elements in its photo.
 */
class PhotoEditPreviewComponent(
    private val viewModel: PhotoEditViewModel,
    private val fragment: JdmmSessionFragment
) : BaseComponent(), PhotoEditorListener {

    private val mediaList = ArrayList<LocalMedia>()
    private lateinit var adapter: EditViewPagerAdapter

    private val listener = object : EditViewPagerAdapter.EditViewPagerListener {
        override fun onItemBound(view: View?, item: LocalMedia?, position: Int) {
            // Every bind overwrites the shared editorViews, so they point at the page bound last;
            // a null view sets them to null.
            val views = viewModel.editorViews
            views.imageView = view?.findViewById(ResourceIds.id.edit_image_view)
            views.pasteLayout = view?.findViewById(ResourceIds.id.paste_layout)
            views.paintView = view?.findViewById(ResourceIds.id.placeholder_view)
        }

        override fun setSelectedElement(element: BaseElementView<*>?) {
            viewModel.editEvents.tryEmit(SelectElementEvent(element))
        }

        override fun onZoomRotate(element: BaseElementView<*>, rotate: Float, scale: Float) {}
    }

    override fun createView(): View {
        val pager = ViewPager(fragment.requireContext())
        pager.id = ResourceIds.id.edit_pager
        // The adapter gets mediaList itself, so refilling that list in the observer below and
        // notifying updates the pages.
        adapter = EditViewPagerAdapter(fragment.context, mediaList, Executors.newSingleThreadExecutor(), viewModel.viewHolder.viewMap, listener)
        pager.adapter = adapter
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                adapter.setCurPosition(position)
                // The bound check skips a position past the end of a list that has since shrunk.
                if (position < mediaList.size) viewModel.selectPhoto(mediaList[position])
            }
        })
        viewModel.photoList.observe(fragment) { list ->
            mediaList.clear()
            mediaList.addAll(list)
            adapter.notifyDataSetChanged()
        }
        viewModel.selectedPhoto.observe(fragment) { item ->
            val position = mediaList.indexOf(item)
            // indexOf gives -1 for a photo that is not in the list, which leaves the page as it
            // is.
            if (position >= 0 && position != pager.currentItem) pager.currentItem = position
        }
        viewModel.serviceRegistry.services.add(this)
        return pager
    }

    // The view model outlives this view, so a component whose view is gone leaves the registry.
    override fun onDestroyView() {
        viewModel.serviceRegistry.services.remove(this)
    }

    override fun preFinishEdit() {
        // adapter is assigned in createView before this component joins the registry, so it is set
        // by the time the registry can reach it.
        adapter.cachePasteOfBufferView(true)
    }

    companion object {
        const val PHOTO_EDIT_PREVIEW_COMPONENT: String = "PHOTO_EDIT_PREVIEW_COMPONENT"
    }
}
