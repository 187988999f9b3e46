/*
 * Feeds a RecyclerView of music group names and reuses MusicAdapter's Holder and optionText row,
 * so both lists look alike. The caller sets the list and the selected index. Taps are reported to
 * the listener by adapter position, and the listener decides what to select.
 */
package app.media.editor.core.music.picker.list;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jd.lib.lorretia.editer.video.model.MusicRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * The music groups by name, the selected one highlighted.
 */
public class CategoryAdapter extends RecyclerView.Adapter<MusicAdapter.Holder> {
    private final Context context;
    /**
     * Never null, because setCategories swaps a null for an empty list, so getItemCount can always
     * call size.
     */
    private List<MusicRecord> categories = new ArrayList<>();
    /**
     * Starts at 0, so the first group shows as selected before any call.
     */
    private int selectedPosition = 0;
    private OnCategoryClickListener listener;

    public interface OnCategoryClickListener {
        void onCategoryClick(int position);
    }

    public CategoryAdapter(Context context) {
        this.context = context;
    }

    public void setCategories(List<MusicRecord> categories) {
        // The list is kept by reference and no refresh is triggered here, so the caller notifies
        // the adapter after setting it.
        this.categories = categories != null ? categories : new ArrayList<MusicRecord>();
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    public void setOnCategoryClickListener(OnCategoryClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public MusicAdapter.Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MusicAdapter.Holder(MusicAdapter.optionText(context));
    }

    @Override
    public void onBindViewHolder(@NonNull final MusicAdapter.Holder holder, int position) {
        holder.text.setText(categories.get(position).groupName);
        holder.text.setSelected(position == selectedPosition);
        holder.text.setOnClickListener(v -> {
            // Read at tap time instead of capturing the bound position, since the row may have
            // moved; a negative value (NO_POSITION) means the row is being removed, so the tap is
            // ignored.
            int at = holder.getAdapterPosition();
            if (at >= 0 && listener != null) {
                listener.onCategoryClick(at);
            }
        });
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }
}
