/*
 * Adapter positions shift by one when hasCamera is set, so getItem, getItemCount and the preview
 * click all account for that camera cell. Selection state lives outside the adapter:
 * OnSelectListener supplies each media's order and the picked list. After a check tap the adapter
 * rebinds every cell, so all order numbers follow. The allowed-type flags take effect on the next
 * bind, while setSelectDisabled rebinds at once. Thumbnails are decoded on the binding thread at
 * itemSize.
 */
package app.media.maker.core.picker.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.build.ResourceIds;
import app.image.util.BitmapUtils;
import app.media.picker.util.GifUtils;
import com.jd.lib.lorretia.picker.entity.LocalMedia;
import media.session.SessionParamAccessor;

/**
 * Cells of the media grid: an optional camera cell first, then the media with their check mark
 * (the selection order) and a mask on those that can't be picked now.
 */
public class MediaAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_CAMERA = 1;
    private static final int TYPE_MEDIA = 2;

    private final Context context;
    private final String mediaType;
    private final ArrayList<LocalMedia> data = new ArrayList<>();
    private OnSelectListener onSelectListener;
    private OnPreviewListener onPreviewListener;
    private SessionParamAccessor sessionParams;
    private boolean selectDisabled;
    private boolean imageAllowed = true;
    private boolean videoAllowed = true;
    private boolean hasCamera;
    /**
     * Cell width and height in pixels; 0 keeps the layout's own size.
     */
    private int itemSize;

    public MediaAdapter(Context context, String mediaType) {
        this.context = context;
        this.mediaType = mediaType;
    }

    public void setOnSelectListener(OnSelectListener listener) {
        onSelectListener = listener;
    }

    public void setOnPreviewListener(OnPreviewListener listener) {
        onPreviewListener = listener;
    }

    public void setSessionParams(SessionParamAccessor sessionParams) {
        this.sessionParams = sessionParams;
    }

    public void setSelectDisabled(boolean disabled) {
        // Rebinds only on a real change, so repeated calls with the same value redraw nothing.
        if (selectDisabled != disabled) {
            selectDisabled = disabled;
            notifyDataSetChanged();
        }
    }

    public boolean isSelectDisabled() {
        return selectDisabled;
    }

    public void setImageAllowed(boolean allowed) {
        // Causes no redraw here; the mask follows on the next bind or data change.
        imageAllowed = allowed;
    }

    public void setVideoAllowed(boolean allowed) {
        videoAllowed = allowed;
    }

    public void setOptions(boolean useLocalMedia, boolean hasCamera) {
        this.hasCamera = hasCamera;
    }

    public void setItemSize(int itemSize) {
        // Read only in onCreateViewHolder, so it sizes just the cells created after this call.
        this.itemSize = itemSize;
    }

    public void setData(List<LocalMedia> list) {
        // Copies the entries into the adapter's own list, so later edits to the caller's list
        // don't show. A null list gives an empty grid.
        data.clear();
        if (list != null) {
            data.addAll(list);
        }
        notifyDataSetChanged();
    }

    public LocalMedia getItem(int position) {
        // With a camera cell, position 0 maps to index -1 and returns null, and position 3 maps to
        // data index 2. Out-of-range positions also return null.
        int index = hasCamera ? position - 1 : position;
        return index >= 0 && index < data.size() ? data.get(index) : null;
    }

    @Override
    public int getItemCount() {
        return data.size() + (hasCamera ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        return hasCamera && position == 0 ? TYPE_CAMERA : TYPE_MEDIA;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_CAMERA ? ResourceIds.LayoutRes.media_grid_camera : ResourceIds.LayoutRes.media_grid_item;
        View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        // Overrides the layout's width and height before the view is attached.
        if (itemSize > 0) {
            view.getLayoutParams().width = itemSize;
            view.getLayoutParams().height = itemSize;
        }
        // An anonymous holder is enough, because onBindViewHolder looks its views up by id.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        View view = holder.itemView;
        if (getItemViewType(position) == TYPE_CAMERA) {
            // The camera cell only forwards the tap; it has no media to bind.
            view.setOnClickListener(v -> {
                if (onSelectListener != null) {
                    onSelectListener.onCameraClick();
                }
            });
            return;
        }
        LocalMedia media = getItem(position);
        boolean video = GifUtils.isVideo(media.getPath(), media.getMimeType(), false);
        ImageView thumb = view.findViewById(ResourceIds.IdRes.media_thumb);
        // Decodes at itemSize, at least 1 pixel per side while itemSize is 0. An empty path or a
        // failed decode falls back to loading the media's uri.
        Bitmap bitmap = TextUtils.isEmpty(media.getPath()) ? null
                : BitmapUtils.decodeBitmapSafe(context, media.getPath(), Math.max(itemSize, 1), Math.max(itemSize, 1));
        if (bitmap != null) {
            thumb.setImageBitmap(bitmap);
        } else {
            thumb.setImageURI(media.getUri());
        }
        TextView duration = view.findViewById(ResourceIds.IdRes.media_duration);
        duration.setVisibility(video ? View.VISIBLE : View.GONE);
        if (video) {
            // The duration is in milliseconds: 125000 gives 125 seconds and shows 02:05. Minutes
            // are not wrapped into hours.
            long seconds = media.getDuration() / 1000;
            duration.setText(String.format("%02d:%02d", seconds / 60, seconds % 60));
        }
        int index = onSelectListener == null ? -1 : onSelectListener.getSelectedIndex(media);
        TextView check = view.findViewById(ResourceIds.IdRes.media_check);
        check.setSelected(media.isChecked());
        // The number is the 1-based selection order, so index 0 shows 1. An unchecked media or an
        // index of -1 shows no text.
        check.setText(media.isChecked() && index >= 0 ? String.valueOf(index + 1) : "");
        boolean allowed = video ? videoAllowed : imageAllowed;
        // The mask shows when the media's type isn't allowed. It also shows when selection is
        // disabled and this media isn't checked, so media already picked stay unmasked.
        view.findViewById(ResourceIds.IdRes.media_mask)
                .setVisibility(!allowed || (selectDisabled && !media.isChecked()) ? View.VISIBLE : View.GONE);
        check.setOnClickListener(v -> {
            if (onSelectListener != null) {
                onSelectListener.onSelect(true, media);
                // The whole grid rebinds because one change can renumber every other checked cell.
                notifyDataSetChanged();
            }
        });
        view.setOnClickListener(v -> {
            if (onPreviewListener != null) {
                // The position is read at tap time rather than bind time, so any moves since
                // binding are counted. The camera cell is subtracted to get an index into data.
                int at = holder.getBindingAdapterPosition() - (hasCamera ? 1 : 0);
                // Passes the adapter's own list rather than a copy, together with the tapped view
                // and whether the first selected media is a video.
                onPreviewListener.onPreview(false, data, at, v, false, hasVideoSelected());
            }
        });
    }

    /**
     * Looks only at the first selected media. An empty or missing selection counts as no video.
     */
    private boolean hasVideoSelected() {
        List<LocalMedia> selected = onSelectListener == null ? null : onSelectListener.getSelectedMedia();
        if (selected == null || selected.isEmpty()) {
            return false;
        }
        LocalMedia first = selected.get(0);
        return GifUtils.isVideo(first.getPath(), first.getMimeType(), false);
    }

    public interface OnSelectListener {
        void onSelect(boolean isAdd, LocalMedia media);

        void onCaptured(LocalMedia media);

        int getSelectedIndex(LocalMedia media);

        void onCameraClick();

        List<LocalMedia> getSelectedMedia();
    }

    public interface OnPreviewListener {
        void onPreview(boolean isAutoSelectPreviewItem, ArrayList<LocalMedia> currentData, int position, View view, boolean isAdd, boolean hasVideo);
    }
}
