/*
 * Keeps its own copy of the beans and tracks the selection by id rather than by position, so
 * replacing the data keeps the same filter highlighted. A tap reads the row's current position,
 * stamps the group on the bean, reselects and redraws every row, then notifies the listener.
 * setInitialSelection sets the id without a redraw, for use before rows are bound.
 */
package app.filter.panel;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jd.lib.lorretia.pub.data.ReBean;
import com.jd.lib.lorretia.pub.data.ReGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * The filters of one group in a row; one at most is selected, and a tap selects it and tells the
 * listener.
 */
public class FilterItemAdapter extends RecyclerView.Adapter<FilterItemAdapter.Holder> {

    public interface ItemListener {
        void onItemSelected(ReGroup group, ReBean bean, int position);
    }

    private final ReGroup group;
    private final List<ReBean> items = new ArrayList<>();
    private final ItemListener listener;
    /**
     * Null means no selection; a bean with a null id is never shown as selected.
     */
    private String selectedId;

    public FilterItemAdapter(Context context, ReGroup group, List<ReBean> items, ItemListener listener) {
        this.group = group;
        this.listener = listener;
        if (items != null) {
            // The given list is copied, so later changes to it do not reach the adapter.
            this.items.addAll(items);
        }
    }

    public void setData(Context context, List<ReBean> list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        // Redraws every row; the selected id is kept even if no new bean matches it.
        notifyDataSetChanged();
    }

    public void setInitialSelection(ReBean bean) {
        selectedId = bean == null ? null : bean.id;
    }

    public void select(ReBean bean) {
        setInitialSelection(bean);
        notifyDataSetChanged();
    }

    public void clearSelection() {
        select(null);
    }

    /**
     * Returns the first bean whose id equals the selected id, or null when none of the current
     * items matches.
     */
    public ReBean getSelected() {
        for (ReBean bean : items) {
            if (bean.id != null && bean.id.equals(selectedId)) {
                return bean;
            }
        }
        return null;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView view = new TextView(parent.getContext());
        view.setGravity(Gravity.CENTER);
        // The padding is in pixels, not dp.
        view.setPadding(24, 24, 24, 24);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        ReBean bean = items.get(position);
        boolean selected = bean.id != null && bean.id.equals(selectedId);
        holder.name.setText(bean.name);
        holder.name.setSelected(selected);
        holder.name.setTextColor(selected ? Color.YELLOW : Color.WHITE);
        holder.name.setOnClickListener(v -> {
            // The position is read at tap time, since the row may have moved since it was bound.
            // NO_POSITION, while the adapter is being updated, drops the tap.
            int at = holder.getBindingAdapterPosition();
            if (at == RecyclerView.NO_POSITION) {
                return;
            }
            ReBean clicked = items.get(at);
            clicked.group = group;
            // select redraws all rows, so the old highlight clears.
            select(clicked);
            if (listener != null) {
                listener.onItemSelected(group, clicked, at);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;

        Holder(TextView view) {
            super(view);
            name = view;
        }
    }
}
