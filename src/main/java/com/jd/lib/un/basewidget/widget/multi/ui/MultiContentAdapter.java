/*
 * Shows a list of strings in a RecyclerView, one text row each. The row whose text equals the
 * selected string is drawn in the select color and the others in the normal color, and taps are
 * reported to a listener with the row's position and text. Setters only store values, so the
 * caller has to notify the adapter before bound rows change.
 */
package com.jd.lib.un.basewidget.widget.multi.ui;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jd.lib.un.basewidget.R;
import com.jd.lib.un.basewidget.widget.multi.utils.MultiUtils;

import java.util.List;

public class MultiContentAdapter extends RecyclerView.Adapter<MultiContentAdapter.MultiContentViewHolder> {

    private String mSelectedMultiData = null;
    private List<String> mMultiDataList = null;
    private int mNormalColor = Color.BLACK;
    private int mSelectColor = Color.RED;
    /**
     * Held in pixels, because binding applies it with COMPLEX_UNIT_PX, so setTextSize must also be
     * given pixels.
     */
    private int mTextSize = MultiUtils.sp2px(13);
    private OnItemClickListener onItemClickListener;

    public String getSelectedMultiData() {
        return mSelectedMultiData;
    }

    public List<String> getMultiDataList() {
        return mMultiDataList;
    }

    public int getNormalColor() {
        return mNormalColor;
    }

    public int getSelectColor() {
        return mSelectColor;
    }

    public int getTextSize() {
        return mTextSize;
    }

    public void setSelectedMultiData(String selectMultiData) {
        this.mSelectedMultiData = selectMultiData;
    }

    public void setMultiDataList(List<String> multiDataList) {
        this.mMultiDataList = multiDataList;
    }

    public void setNormalColor(int normalColor) {
        this.mNormalColor = normalColor;
    }

    public void setSelectColor(int selectColor) {
        this.mSelectColor = selectColor;
    }

    public void setTextSize(int textSize) {
        this.mTextSize = textSize;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return mMultiDataList == null ? 0 : mMultiDataList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull MultiContentViewHolder holder, int position) {
        final String value = (mMultiDataList == null ? null : mMultiDataList.get(position));
        if (value != null) {
            // Selection is by string equality, so if the list holds duplicates of the selected
            // text, every copy is highlighted.
            if (mSelectedMultiData != null && mSelectedMultiData.equals(value)) {
                holder.contentTv.setTextColor(mSelectColor);
            } else {
                holder.contentTv.setTextColor(mNormalColor);
            }
            holder.contentTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
            holder.contentTv.setText(value);
        }
        // 设置监听事件
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != onItemClickListener) {
                    // The position is -1 when the holder is detached or a layout is pending. The
                    // range check against the current list size skips such taps, and also taps on
                    // rows beyond a list that shrank.
                    if (holder.getAdapterPosition() >= 0 && holder.getAdapterPosition() <= mMultiDataList.size() - 1) {
                        onItemClickListener.onItemClick(holder.getAdapterPosition(), mMultiDataList.get(holder.getAdapterPosition()));
                    }
                }
            }
        });
    }

    @NonNull
    @Override
    public MultiContentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.multi_select_item_layout, parent, false);
        return new MultiContentViewHolder(view);
    }

    public static class MultiContentViewHolder extends RecyclerView.ViewHolder {
        public TextView contentTv;

        public MultiContentViewHolder(View itemView) {
            super(itemView);
            contentTv = itemView.findViewById(R.id.content_tv);
        }
    }

    public interface OnItemClickListener {

        /**
         * Receives the tapped row's current position and the string at that position in the list.
         */
        void onItemClick(int position, String text);
    }

}
