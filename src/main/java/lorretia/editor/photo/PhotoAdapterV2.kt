/*
 * Shows LocalMedia thumbnails in a RecyclerView, highlights one selected row and gives each row a
 * delete button. setListData stores a copy of the list and rebinds everything; onBindViewHolder
 * loads the image, picks the background by comparing the row with selectedIndex and wires both
 * click handlers. A selection change, whether from a tap or from setPosition, redraws only the old
 * and new rows. Taps and deletes are passed to the Listener, and the adapter never removes items
 * itself: its list changes only through setListData.
 */
package lorretia.editor.photo

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.jd.lib.lorretia.picker.entity.LocalMedia
import lorretia.R
import lorretia.common.accessibility.MediaDescriber
import app.bridge.ImageLoader
import kotlin.math.abs

/**
 * 编辑页图片列表 Adapter
 */
class PhotoAdapterV2(context: Context?, private val mListener: Listener) : RecyclerView.Adapter<PhotoAdapterV2.PhotoItemHolder>() {

    /**
     * Highlighted row index; starting at 0 means the first item is highlighted after the first
     * load.
     */
    private var selectedIndex = 0
    /**
     * Time in milliseconds of the last tap that got past the debounce check.
     */
    private var lastClickTime: Long = 0
    private val mLayoutInflater: LayoutInflater
    private var mList: List<LocalMedia>? = null

    private fun handleItemClick(position: Int, item: LocalMedia, v: View) {
        // 防止快速点击
        if (abs(System.currentTimeMillis() - lastClickTime) < 500) return
        // Stored before the position check, so a tap on the already selected row still starts a
        // new 500 ms window.
        lastClickTime = System.currentTimeMillis()
        if (selectedIndex == position || position >= itemCount) {
            return
        }
        // The old row is redrawn and then the new one, so only these two backgrounds change.
        notifyItemChanged(selectedIndex, false)
        selectedIndex = position
        notifyItemChanged(position, false)
        mListener.selectPhotoItem(item, selectedIndex)
    }

    private fun handleDeleteClick(holder: PhotoItemHolder, v: View) {
        val localMediaList = mList ?: return;
        // The position is read when the button is clicked, so it reflects any moves since the row
        // was bound.
        val delete = localMediaList[holder.adapterPosition]
        // With one item left the listener gets deleteLastItem, which carries no item, instead of
        // deleteItem.
        if (itemCount <= 1) {
            mListener.deleteLastItem()
        } else {
            mListener.deleteItem(delete)
        }
    }

    override fun onBindViewHolder(holder: PhotoItemHolder, position: Int) {
        val layoutPosition = holder.adapterPosition
        val localMediaList = mList
        if (localMediaList != null && layoutPosition < itemCount) {
            val media = localMediaList[layoutPosition]
            val path = media.uriString
            ImageLoader.load(path, holder.imageView, 0, 0, null)
            holder.imageView.setBackgroundResource(if (layoutPosition == selectedIndex) R.drawable.selectedBackground else R.color.defaultColor)
            // The lambda captures this bind's position and media.
            holder.imageView.setOnClickListener { v: View -> handleItemClick(layoutPosition, media, v) }
            holder.mDelete.setOnClickListener { v: View -> handleDeleteClick(holder, v) }
            holder.imageView.contentDescription = MediaDescriber.describeBy(false, media)
            if (holder.mDelete.context != null) {
                holder.mDelete.contentDescription = holder.mDelete.context.getString(R.string.photoDescription)
            }
        }
    }

    override fun getItemCount(): Int {
        return if (mList == null) {
            0
        } else mList!!.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PhotoItemHolder {
        val view: View = mLayoutInflater.inflate(R.layout.edit_item, parent, false)
        return PhotoItemHolder(view)
    }

    fun setListData(list: List<LocalMedia>?) {
        // A null or empty list is ignored and the previous items stay on screen.
        if (list == null || list.isEmpty()) {
            return
        }
        // The list is copied, so later changes to the caller's list do not reach the adapter.
        mList = ArrayList(list)
        notifyDataSetChanged()
    }

    fun setPosition(position: Int) {
        // Out-of-range positions are ignored; unlike a tap, this skips the debounce and does not
        // notify the listener.
        if (position < 0 || position >= itemCount) return

        notifyItemChanged(selectedIndex, false)
        selectedIndex = position
        notifyItemChanged(position, false)
    }

    class PhotoItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var imageView: ImageView = itemView.findViewById(R.id.mImageView)!!
        var mDelete: ImageView = itemView.findViewById(R.id.mDelete)!!

    }

    interface Listener {

        fun selectPhotoItem(media: LocalMedia, position: Int)

        fun deleteItem(item: LocalMedia)

        fun deleteLastItem()
    }

    init {
        mLayoutInflater = LayoutInflater.from(context)
    }
}
