/*
 * A full-width dropdown that lists media folders in a RecyclerView backed by SelectAlbumAdapter.
 * Item clicks go straight to the adapter's listener, refresh redraws the list after the folder
 * data changes, and dismissal is forwarded to an OnDismissCallBack.
 */
package com.jd.lib.unification.album.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jd.lib.unification.album.adapter.SelectAlbumAdapter;
import com.jd.lib.unification.album.entity.LocalMediaFolder;

import java.util.ArrayList;

/**
 * 标题栏下方弹出的文件夹列表
 */
public class FolderPopWindow extends PopupWindow {

    private final SelectAlbumAdapter adapter;
    private OnDismissCallBack onDismissCallBack;

    public FolderPopWindow(Context context, ArrayList<LocalMediaFolder> folders) {
        super(context);
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setBackgroundColor(0xFFFFFFFF);
        adapter = new SelectAlbumAdapter(context, folders);
        list.setAdapter(adapter);
        setContentView(list);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Being focusable and outside-touchable, with a background drawable set, lets a tap
        // outside the list or the back key close the window.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0x88000000));
        // This takes the window's single dismiss listener, so callers use setOnDismissCallBack;
        // calling setOnDismissListener would replace this forwarder.
        super.setOnDismissListener(() -> {
            if (onDismissCallBack != null) {
                onDismissCallBack.onDismissCallBack();
            }
        });
    }

    public void setOnItemClickListener(SelectAlbumAdapter.OnItemClickListener listener) {
        adapter.setOnItemClickListener(listener);
    }

    public void setOnDismissCallBack(OnDismissCallBack callBack) {
        this.onDismissCallBack = callBack;
    }

    public void refresh() {
        adapter.notifyDataSetChanged();
    }

    public interface OnDismissCallBack {
        void onDismissCallBack();
    }
}
