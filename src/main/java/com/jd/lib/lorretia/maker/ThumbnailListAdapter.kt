/*
 * RecyclerView adapter over a list of local media files. Each row shows its file's image, and a
 * delete tap sends the row's position to the function given at construction. Removing the item is
 * left to that function.
 */
package com.jd.lib.lorretia.maker

import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.R
import com.jd.lib.lorretia.picker.entity.LocalMedia
import java.io.File

/**
 * The continuous shots as thumbnails; a thumbnail's delete mark asks to remove it.
 */
class ThumbnailListAdapter(private val onDelete: (Int) -> Unit) :
    RecyclerView.Adapter<ThumbnailListAdapter.Holder>() {

    /**
     * Public and mutable; a caller that changes it directly must also notify the adapter.
     */
    val items = ArrayList<LocalMedia>()

    /**
     * Copies the given list's items rather than keeping the list, then redraws every row.
     */
    fun setData(list: List<LocalMedia>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.capture_thumbnail_item, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.image.setImageURI(Uri.fromFile(File(items[position].path)))
        // The position is read when the tap happens, not at bind time, so it stays right after
        // rows move; it is NO_POSITION (-1) if the row has been removed by then.
        holder.delete.setOnClickListener { onDelete(holder.bindingAdapterPosition) }
    }

    override fun getItemCount(): Int = items.size

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * The item layout must contain both ids, or the !! throws when the holder is created.
         */
        val image: ImageView = view.findViewById(R.id.thumbnail_image)!!
        val delete: View = view.findViewById(R.id.thumbnail_delete)!!
    }
}
