/*
 * Shows one ReGroup's templates and reports taps through the listener. The selection is held as an
 * item and matched by id at bind time, so it outlives a list replacement. Selection changes redraw
 * every row, while download progress redraws one position through updateItem.
 */
package editor.photo.pictemplate.fragment

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.build.ResourceIds
import base.build.host.AppContext
import com.jd.lib.lorretia.pub.data.ReBean
import com.jd.lib.lorretia.pub.data.ReGroup

/**
 * The templates of one group: cover, name, download progress, and a frame on the selected one.
 */
class PicTemplateAdapter(
    private val context: Context?,
    private val reGroup: ReGroup,
    private var list: List<ReBean>,
    private val listener: PicTemplateAdapterListener
) : RecyclerView.Adapter<PicTemplateAdapter.Holder>() {

    private var selected: ReBean? = null

    interface PicTemplateAdapterListener {
        fun onItemClick(adapter: PicTemplateAdapter, position: Int, item: ReBean?)
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val cover: ImageView = view.findViewById(ResourceIds.IdRes.pic_template_cover)
        val name: TextView = view.findViewById(ResourceIds.IdRes.pic_template_name)
        val progress: TextView = view.findViewById(ResourceIds.IdRes.pic_template_progress)
    }

    fun setList(list: List<ReBean>) {
        // Copies the given list so that later changes to the caller's list don't reach the
        // adapter.
        this.list = ArrayList(list)
        // Keeps the selection only if its id is in the new list, switched to the new list's
        // object; otherwise the selection is cleared.
        selected = selected?.let { last -> this.list.firstOrNull { it.id == last.id } }
        notifyDataSetChanged()
    }

    fun select(item: ReBean) {
        selected = item
        notifyDataSetChanged()
    }

    /** Selects this list's template with the id of one chosen earlier. */
    fun selectLast(bean: ReBean) {
        // When the id isn't in the list, the given bean is kept anyway: nothing is framed now, and
        // a later setList whose list has that id frames it.
        selected = list.firstOrNull { it.id == bean.id } ?: bean
        notifyDataSetChanged()
    }

    fun clearSelect() {
        selected = null
        notifyDataSetChanged()
    }

    fun updateItem(position: Int) {
        notifyItemChanged(position)
    }

    override fun getItemCount(): Int = list.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(context ?: parent.context).inflate(ResourceIds.LayoutRes.pic_template_item, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = list[position]
        holder.name.text = item.name
        // Matching by id rather than identity lets an equal template from a reloaded list still
        // show as selected.
        holder.itemView.isSelected = item.id == selected?.id
        holder.progress.visibility = if (item.isDownloading) View.VISIBLE else View.GONE
        holder.progress.text = "${item.downloadProgress}%"
        // Without an app config, no cover is loaded.
        AppContext.getAppConfig()?.loadImage(item.imageUrl, holder.cover, 0)
        holder.itemView.setOnClickListener {
            // The position is read at click time rather than bind time, so a moved item reports
            // its current position. NO_POSITION means the item is being removed, and the tap is
            // dropped.
            val pos = holder.bindingAdapterPosition
            if (pos != RecyclerView.NO_POSITION) listener.onItemClick(this, pos, list[pos])
        }
    }
}
