/*
 * Lists album folders as plain text rows, each showing a folder's name and item count. Tapping a
 * row hands the folder's name and its media list to the listener set through
 * setOnItemClickListener. The folder list is held by reference, so callers change it in place and
 * then notify the adapter.
 */
package com.jd.lib.unification.album.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jd.lib.unification.album.entity.LocalMedia;
import com.jd.lib.unification.album.entity.LocalMediaFolder;
import com.weltetia.common.DpiUtil;

import java.util.ArrayList;

/**
 * 相册文件夹列表
 */
public class SelectAlbumAdapter extends RecyclerView.Adapter<SelectAlbumAdapter.FolderHolder> {

    private final Context context;
    private final ArrayList<LocalMediaFolder> folders;
    private OnItemClickListener onItemClickListener;

    public SelectAlbumAdapter(Context context, ArrayList<LocalMediaFolder> folders) {
        this.context = context;
        this.folders = folders;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    @NonNull
    @Override
    public FolderHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView textView = new TextView(context);
        // 14 dp converted to pixels, e.g. 28 px at a density of 2.
        int padding = DpiUtil.dip2px(context, 14);
        textView.setPadding(padding, padding, padding, padding);
        textView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new FolderHolder(textView);
    }

    @Override
    public void onBindViewHolder(@NonNull FolderHolder holder, int position) {
        // The row text reads like "Camera (12)"; the number comes from getImageNum, not from the
        // size of the images list.
        LocalMediaFolder folder = folders.get(position);
        ((TextView) holder.itemView).setText(folder.getName() + " (" + folder.getImageNum() + ")");
        holder.itemView.setOnClickListener(v -> {
            // The listener is read at click time, so one set after binding still receives clicks.
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(folder.getName(), folder.getImages());
            }
        });
    }

    @Override
    public int getItemCount() {
        // Expects a non-null folder list.
        return folders.size();
    }

    static class FolderHolder extends RecyclerView.ViewHolder {
        FolderHolder(TextView itemView) {
            super(itemView);
        }
    }

    public interface OnItemClickListener {
        /**
         * images is the folder's own list, as returned by getImages.
         */
        void onItemClick(String folderName, ArrayList<LocalMedia> images);
    }
}
