/*
 * Builds the strip of selected media shown under the preview: each item is a 60 dp thumbnail with
 * a small close icon at its top end. Tapping the icon reports the item through
 * DeletePictureCallBack. The adapter does not remove the item itself, so the caller drops it and
 * passes the new list to setSelectedMedias, which refreshes the views.
 */
package com.jd.lib.unification.album.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.jd.lib.unification.R;
import com.jd.lib.unification.album.entity.LocalMedia;
import com.jd.lib.unification.album.utils.BitmapUtil;
import com.jd.lib.unification.album.utils.PictureMimeType;
import com.weltetia.common.DpiUtil;

import java.util.ArrayList;

/**
 * 预览页底部已选媒体条，每项可删除
 */
public class SelectPictureAdapter extends BaseAdapter {

    private final Context context;
    private ArrayList<LocalMedia> selectedMedias;
    private DeletePictureCallBack callBack;

    public SelectPictureAdapter(Context context, ArrayList<LocalMedia> selectedMedias) {
        this.context = context;
        this.selectedMedias = selectedMedias;
    }

    public void setCallBack(DeletePictureCallBack callBack) {
        this.callBack = callBack;
    }

    public void setSelectedMedias(ArrayList<LocalMedia> selectedMedias) {
        this.selectedMedias = selectedMedias;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return selectedMedias == null ? 0 : selectedMedias.size();
    }

    @Override
    public LocalMedia getItem(int position) {
        // getCount bounds the positions, so this is only asked for indexes inside a non-null list.
        return selectedMedias.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LocalMedia media = getItem(position);
        int size = DpiUtil.dip2px(context, 60);
        FrameLayout item = new FrameLayout(context);
        // The padding is one twelfth of the size; e.g. at density 2 the size is 120 px, the
        // padding 10 px and the close icon 40 px.
        item.setPadding(size / 12, size / 12, size / 12, size / 12);
        ImageView thumb = new ImageView(context);
        thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
        if (PictureMimeType.isVideo(media.getPictureType())) {
            thumb.setImageResource(R.drawable.un_video_play);
            // A video shows the play icon on a dark gray square instead of a frame.
            thumb.setBackgroundColor(0xFF333333);
        } else {
            thumb.setImageBitmap(BitmapUtil.getFitSampleBitmap(context, media.getPath()));
        }
        item.addView(thumb, new FrameLayout.LayoutParams(size, size));
        ImageView delete = new ImageView(context);
        delete.setImageResource(R.drawable.un_close);
        delete.setOnClickListener(v -> {
            if (callBack != null) {
                // media is captured per item, so the callback gets the item that was tapped.
                callBack.onDelete(media);
            }
        });
        item.addView(delete, new FrameLayout.LayoutParams(size / 3, size / 3, android.view.Gravity.END));
        return item;
    }

    public interface DeletePictureCallBack {
        void onDelete(LocalMedia localMedia);
    }
}
