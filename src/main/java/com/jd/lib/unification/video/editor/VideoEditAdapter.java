/*
 * A RecyclerView adapter for the thumbnail strip. addItemVideoInfo appends one VideoEditInfo at a
 * time and announces only that insertion. Each bound item decodes its image file anew into a
 * fixed-width, full-height, center-cropped ImageView.
 */
package com.jd.lib.unification.video.editor;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频缩略图条
 */
public class VideoEditAdapter extends RecyclerView.Adapter<VideoEditAdapter.ThumbHolder> {

    private final Context context;
    private final int itemWidth;
    private final List<VideoEditInfo> infos = new ArrayList<>();

    public VideoEditAdapter(Context context, int itemWidth) {
        this.context = context;
        this.itemWidth = itemWidth;
    }

    public void addItemVideoInfo(VideoEditInfo info) {
        infos.add(info);
        // Only the new last position is announced, so items already shown are not rebound.
        notifyItemInserted(infos.size() - 1);
    }

    @NonNull
    @Override
    public ThumbHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setLayoutParams(new RecyclerView.LayoutParams(itemWidth, ViewGroup.LayoutParams.MATCH_PARENT));
        return new ThumbHolder(imageView);
    }

    /**
     * The file is decoded on every bind, on the calling thread; an unreadable path yields a null
     * bitmap and an empty item.
     */
    @Override
    public void onBindViewHolder(@NonNull ThumbHolder holder, int position) {
        ((ImageView) holder.itemView).setImageBitmap(BitmapFactory.decodeFile(infos.get(position).path));
    }

    @Override
    public int getItemCount() {
        return infos.size();
    }

    static class ThumbHolder extends RecyclerView.ViewHolder {
        ThumbHolder(ImageView itemView) {
            super(itemView);
        }
    }
}
