/*
 * Lists one group's tracks and reports a tap only once the track's mp3 is on disk. onTap checks
 * the local path from MediaFileUtils. A file already there is selected at once. A missing file
 * starts a Downloader whose success callback moves to the main thread and selects only if the same
 * MusicInfo still sits at that position. optionText and Holder are shared with CategoryAdapter.
 * release releases every Downloader started so far.
 */
package app.media.editor.core.music.picker.list;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.R;
import app.image.util.MediaFileUtils;

import com.jd.lib.lorretia.editer.video.model.MusicInfo;

import media.maker.sdk.net.download.DownloadCallback;
import media.maker.sdk.net.download.DownloadException;
import media.maker.sdk.net.download.DownloadRequest;
import media.maker.sdk.net.download.Downloader;

import java.util.ArrayList;
import java.util.List;

/**
 * The tracks of one group. A tapped track whose mp3 is not on disk yet is fetched from its url
 * first; the tap is reported once the file is there, if the track is still in the list.
 */
public class MusicAdapter extends RecyclerView.Adapter<MusicAdapter.Holder> {
    private final Context context;
    /**
     * A main-looper handler, so the download callback touches the list and the views only on the
     * main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Every Downloader started by a tap, kept so release can reach them all.
     */
    private final List<Downloader> downloaders = new ArrayList<>();
    private List<MusicInfo> musicList = new ArrayList<>();
    /**
     * -1 means no track is selected, since no row has that position.
     */
    private int selectedPosition = -1;
    private OnMusicClickListener listener;

    public interface OnMusicClickListener {
        void onMusicClick(int position);
    }

    public MusicAdapter(Context context) {
        this.context = context;
    }

    public void setMusicList(List<MusicInfo> list) {
        musicList = list != null ? list : new ArrayList<MusicInfo>();
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        // Redraws every row, because both the old and the new selected row change their selected
        // state.
        notifyDataSetChanged();
    }

    public void setOnMusicClickListener(OnMusicClickListener listener) {
        this.listener = listener;
    }

    public void release() {
        for (Downloader downloader : downloaders) {
            downloader.release();
        }
        downloaders.clear();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(optionText(context));
    }

    @Override
    public void onBindViewHolder(@NonNull final Holder holder, int position) {
        holder.text.setText(musicList.get(position).musicName);
        holder.text.setSelected(position == selectedPosition);
        // The position is read at tap time, so a moved row reports its current index; -1 is
        // rejected in onTap.
        holder.text.setOnClickListener(v -> onTap(holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return musicList.size();
    }

    private void onTap(final int position) {
        // Also catches a position past the end after the list was replaced with a shorter one.
        if (position < 0 || position >= musicList.size()) {
            return;
        }
        final MusicInfo music = musicList.get(position);
        // The path depends only on musicId, so a track fetched once is found here on the next tap
        // and is not downloaded again.
        String path = MediaFileUtils.getMp3Path(music.musicId);
        if (MediaFileUtils.isExistingPath(path)) {
            pick(position);
            return;
        }
        DownloadRequest request = new DownloadRequest();
        request.setUrl(music.musicUrl);
        request.setPath(path);
        Downloader downloader = new Downloader();
        downloaders.add(downloader);
        downloader.start(request, new DownloadCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onProgress(long transferred, long total) {
            }

            @Override
            public void onSuccess() {
                mainHandler.post(() -> {
                    // Identity check: if the list was replaced while downloading and, say,
                    // position 3 now holds another track, the tap is dropped rather than selecting
                    // the wrong track.
                    if (position < musicList.size() && musicList.get(position) == music) {
                        pick(position);
                    }
                });
            }

            @Override
            public void onError(DownloadException e) {
                // A failed download is only printed; nothing is selected and the listener is not
                // called.
                e.printStackTrace();
            }

            @Override
            public void onPause() {
            }
        });
    }

    /**
     * The adapter's selection is updated before the listener runs, so the listener sees the row
     * already highlighted.
     */
    private void pick(int position) {
        setSelectedPosition(position);
        if (listener != null) {
            listener.onMusicClick(position);
        }
    }

    static TextView optionText(Context context) {
        TextView text = new TextView(context);
        // 12 dp in pixels, e.g. 24 px on every side at density 2.0.
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        text.setPadding(pad, pad, pad, pad);
        // A color state list, so the text color can follow the selected flag set in
        // onBindViewHolder.
        text.setTextColor(context.getResources().getColorStateList(R.color.edit_option_text, null));
        return text;
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView text;

        Holder(TextView text) {
            super(text);
            this.text = text;
        }
    }
}
