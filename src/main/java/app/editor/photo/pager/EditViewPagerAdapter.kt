/*
 * A ViewPager adapter that inflates one editing page per LocalMedia and records each live page in
 * the shared bufferViews map, keyed by position. The page at curPosition decodes its scaled bitmap
 * on the calling thread. Other pages decode on the bitmapPool executor. Either way, the view work
 * (filter image, paste layout, placeholder) is posted to the UI thread. Paste elements go back
 * into LocalMedia.elements when a page is destroyed, or for every buffered page on
 * cachePasteOfBufferView.
 */
package app.editor.photo.pager

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import app.build.ResourceIds
import app.image.util.BitmapUtils
import com.jd.lib.lorretia.arch.edit.photo.editor.element.PasteLayoutV2
import com.jd.lib.lorretia.editer.photo.FilterImageView
import com.jd.lib.lorretia.picker.entity.LocalMedia
import editor.element.view.ElementPasteListener as ElementActionListener
import editor.photo.pictemplate.EditorRegistry
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ExecutorService
import lorretia.editor.photo.PasteLayoutHelper

/**
 * 对外提供功能：
 * 1.缓存当前显示中Item的贴图信息：cachePasteOfBufferView
 *
 */
class EditViewPagerAdapter(
    private val context: Context?,
    private val mediaList: ArrayList<LocalMedia>,
    private val bitmapPool: ExecutorService,
    private val bufferViews: ConcurrentHashMap<Int, View>,
    private val listener: EditViewPagerListener
) : PagerAdapter() {

    interface EditViewPagerListener : ElementActionListener {
        fun onItemBound(view: View?, item: LocalMedia?, position: Int)
    }

    /**
     * Starts at 0, so until setCurPosition is called, page 0 is the one bound on the calling
     * thread and the only one reported through onItemBound.
     */
    private var curPosition = 0

    /**
     * 获取当前位置的View缓存
     */
    fun getBufferedView(position: Int): View? =
        if (bufferViews.containsKey(position)) bufferViews[position] else null

    override fun getCount(): Int = mediaList.size

    override fun isViewFromObject(view: View, o: Any): Boolean = view === o

    override fun instantiateItem(viewGroup: ViewGroup, position: Int): Any {
        val view = LayoutInflater.from(context).inflate(ResourceIds.LayoutRes.item_edit_page, null)
        // Stored before binding so getBufferedView and cachePasteOfBufferView can reach the page
        // while its bitmap is still loading; destroyItem removes the entry.
        bufferViews[position] = view //缓存当前View
        viewGroup.addView(
            view,
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        )
        val item = mediaList[position]
        // For example, with curPosition 2, instantiating positions 1 and 3 queues their decoding
        // on bitmapPool, while position 2 decodes here before returning.
        if (curPosition != position) {
            bitmapPool.execute { bindViewAsync(viewGroup, view, item, position) }
        } else {
            bindView(viewGroup, view, item, position)
        }
        return view
    }

    /**
     * 异步更新View内容：用于非当前位置的Item
     */
    private fun bindViewAsync(viewGroup: ViewGroup, view: View, item: LocalMedia, position: Int) {
        bindView(viewGroup, view, item, position)
    }

    /**
     * 主线程显示View内容
     *
     * @param viewGroup ViewGroup
     * @param view View
     * @param item LocalMedia
     * @param position Int
     */
    private fun bindView(viewGroup: ViewGroup, view: View, item: LocalMedia, position: Int) {
        // The decode runs on whichever thread called bindView; only the view updates are posted.
        val bitmap = BitmapUtils.loadScaledBitmap(context, item.displayNameOrPath)
        runOnUiThread {
            bindViewContent(bitmap, item, view, viewGroup, position)
        }
    }

    /**
     * 更新View内容including ImageView，PasteLayout
     */
    private fun bindViewContent(
        bitmap: Bitmap?,
        item: LocalMedia,
        view: View,
        viewGroup: ViewGroup,
        position: Int
    ) {
        // If the decode gave null or the bitmap was recycled before this runnable ran, it is
        // decoded again, now on the UI thread. That result can still be null, hence the width and
        // height fallback to 0 below.
        val checkedBitmap =
            if (bitmap == null || bitmap.isRecycled) BitmapUtils.loadScaledBitmap(
                context,
                item.displayNameOrPath
            ) else bitmap
        val imageView = view.findViewById<FilterImageView>(ResourceIds.id.edit_image_view)
        val pasteLayout = view.findViewById<PasteLayoutV2>(ResourceIds.id.paste_layout)
        val placeholder = view.findViewById<View>(ResourceIds.id.placeholder_view)
        pasteLayout.setListener(listener)
        imageView.setImageBitmap(checkedBitmap)
        // The filter is reapplied only when the view's current filter path or scale differ from
        // the item's.
        if (!imageView.matchesFilter(item.reBean?.path, item.scale)) {
            imageView.applyFilter(checkedBitmap, item.reBean?.path, item.scale, false, bitmapPool)
        }
        val editSize = EditorRegistry.calculateSize(
            checkedBitmap?.width ?: 0,
            checkedBitmap?.height ?: 0,
            item
        )
        EditorRegistry.applyMedia(imageView, item)
        val hasElements =
            PasteLayoutHelper.layoutPaste(
                viewGroup, imageView, pasteLayout, placeholder,
                editSize.width, editSize.height
            )
        // Checked when binding finishes, so an async page that became current meanwhile is
        // reported, and one that stopped being current is not.
        if (curPosition == position) listener.onItemBound(view, item, position)
        PasteLayoutHelper.finishPaste(pasteLayout, item, hasElements, null)
    }

    fun setCurPosition(position: Int) {
        this.curPosition = position
    }

    fun runOnUiThread(runnable: Runnable?) {
        // The runnable is dropped when the context is not an Activity or the activity is
        // finishing, leaving the page unbound.
        when (context) {
            is Activity -> if (!context.isFinishing) context.runOnUiThread(runnable)
        }
    }

    /**
     * 缓存当前contentView上的所有贴图
     */
    fun cachePasteOfBufferView(persist: Boolean) {
        // Iterating the ConcurrentHashMap's keys tolerates pages being added or removed meanwhile.
        // Any exception stops the loop for the remaining pages and is only printed.
        val iterator = bufferViews.keys.iterator()
        try {
            while (iterator.hasNext()) {
                val key = iterator.next()
                val view = bufferViews[key]
                view?.let { cachePasteInfo(it, key, persist) }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * 保存贴图信息到LocalMedia
     */
    private fun cachePasteInfo(view: View?, key: Int, persist: Boolean) {
        if (view == null) return
        val pasteLayout = view.findViewById<PasteLayoutV2>(ResourceIds.id.paste_layout)
        val elementList = pasteLayout.mElementList
        // An empty element list leaves item.elements and the saved state untouched. A key at or
        // past mediaList.size still allows persisting but skips the copy.
        if (elementList.isNotEmpty()) {
            // 缓存图片上的所有贴图数据
            if (key < mediaList.size) {
                val item = mediaList[key]
                // A fresh list each time, so caching the same page twice does not duplicate
                // elements.
                item.elements = ArrayList()
                for (viewElement in elementList) {
                    item.elements.add(viewElement.mElementData)
                }
            }
            if (persist) pasteLayout.saveElements()
        }
    }

    override fun destroyItem(viewGroup: ViewGroup, position: Int, view: Any) {
        try {
            // The view is only removed when the container is a ViewPager.
            if (viewGroup is ViewPager && view is View) viewGroup.removeView(view)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        try {
            // A position that was never buffered gives null, which cachePasteInfo ignores.
            // Otherwise the page's elements are cached and persisted before the view is dropped.
            cachePasteInfo(bufferViews.remove(position), position, true)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
