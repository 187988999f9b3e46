/*
 * Runs a bottom-sheet dialog where the user picks a music track from grouped horizontal lists and
 * sets two volume levels, reporting each change to a host through the nested PlaybackListener. The
 * host sets the starting state through newInstance. onCreate seeds the group list with one empty
 * entry, and onViewCreated builds both lists and both sliders, then starts the MusicPlayer, whose
 * loaded groups arrive in onMusicRecordsLoaded and are drawn by refreshLists. Tapping a group
 * stores its key and redraws; tapping a track goes through playTrack, which checks that the
 * track's MP3 file exists before selecting, reporting and playing it. Volumes are kept as floats
 * from 0 to 1 and shown on sliders scaled to 0 to 100.
 */
package app.music.picker;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.R;
import app.image.util.MediaFileUtils;
import app.media.picker.util.ToastUtils;
import app.media.editor.core.music.picker.list.CategoryAdapter;
import app.media.editor.core.music.picker.list.MusicAdapter;
import app.media.editor.core.music.picker.list.MusicPlayer;

import com.jd.lib.lorretia.editer.video.model.MusicInfo;
import com.jd.lib.lorretia.editer.video.model.MusicRecord;
import com.jd.lib.lorretia.editer.video.view.LinearLayoutManagerWrap;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import java.util.ArrayList;

/**
 * Implements MusicPlayer.PlaybackListener to receive loaded groups and error messages from the
 * player, and separately declares its own PlaybackListener for the host; the field listener is the
 * nested one, and each call to it is null-checked, so the dialog also works with no host set.
 */
public class MusicSelectDialog extends DialogFragment implements MusicPlayer.PlaybackListener {
    private RecyclerView recyclerView;
    private ImageView clearButton;
    private SeekBar primarySeekBar;
    private SeekBar secondarySeekBar;
    private TextView primaryLabel;
    private TextView secondaryLabel;
    private PlaybackListener listener;
    /**
     * categoryAdapter, a MusicAdapter, shows the tracks of one group in recyclerView;
     * trackAdapter, a CategoryAdapter, shows the groups themselves.
     */
    private MusicAdapter categoryAdapter;
    private CategoryAdapter trackAdapter;
    private boolean primaryEnabled = false;
    /**
     * selectedCategoryKey is compared with a group's groupId, and selectedPath with a track's
     * musicId rather than a file path; refreshLists uses both to decide what to highlight.
     */
    private String selectedCategoryKey;
    private String selectedPath;
    /**
     * Both volumes range from 0 to 1; the music volume starts at 0, which lets playTrack apply its
     * half-volume default on the first pick.
     */
    private float primaryProgress = 1.0f;
    private float secondaryProgress = 0.0f;
    /**
     * Index into categories that playTrack reads the tapped track from.
     */
    private int selectedCategoryIndex = 0;
    /**
     * Once true, playTrack stops applying the default music volume; passing true through
     * newInstance skips it entirely.
     */
    private boolean defaultApplied = false;
    /**
     * The player reports back through onMusicRecordsLoaded and showErrorMessage, which touch views, so both
     * are posted to the UI thread.
     */
    private MusicPlayer player = new MusicPlayer(this, false);

    public Context context;

    /**
     * Starts with the entry from addDefaultCategory; a non-empty load replaces this list rather
     * than adding to it.
     */
    private ArrayList<MusicRecord> categories = new ArrayList<>();

    /**
     * Only stores values, since no views exist yet; onViewCreated and refreshLists read them when
     * the sliders and lists are built.
     */
    public static MusicSelectDialog newInstance(boolean primaryEnabled, String selectedCategoryKey, String selectedPath, float primaryProgress, float secondaryProgress, boolean defaultApplied) {
        MusicSelectDialog musicSelectDialog =new MusicSelectDialog();
        musicSelectDialog.setPrimaryEnabled(primaryEnabled);
        musicSelectDialog.setSelectedKey(selectedCategoryKey);
        musicSelectDialog.setSelectedPath(selectedPath);
        musicSelectDialog.setPrimaryProgress(primaryProgress);
        musicSelectDialog.setSecondaryProgress(secondaryProgress);
        musicSelectDialog.setDefaultApplied(defaultApplied);
        return musicSelectDialog;
    }

    public void setSelectedKey(String selectedCategoryKey) {
        this.selectedCategoryKey = selectedCategoryKey;
    }

    public void setSelectedPath(String selectedPath) {
        this.selectedPath = selectedPath;
    }

    public void setDefaultApplied(boolean applied) {
        defaultApplied = applied;
    }

    public void setPrimaryEnabled(boolean primaryEnabled) {
        this.primaryEnabled = primaryEnabled;
    }

    public void setListener(PlaybackListener playbackListener) {
        listener = playbackListener;
    }

    public void setPrimaryProgress(float primaryProgress) {
        this.primaryProgress = primaryProgress;
    }

    public void setSecondaryProgress(float secondaryProgress) {
        this.secondaryProgress = secondaryProgress;
    }

    @Override
    public void onMusicRecordsLoaded(final ArrayList<MusicRecord> list) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // A non-empty loaded list replaces the whole list, including the entry added by
                // addDefaultCategory.
                if (list != null && !list.isEmpty()) {
                    MusicSelectDialog.this.categories = list;
                }
                // Runs even for a null or empty result, so the existing groups are still redrawn
                // with the stored selection.
                MusicSelectDialog.this.refreshLists();
            }
        });
    }

    @Override
    public void showErrorMessage(final int messageResId) {
        final Activity activity = getActivity();
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.show(activity, activity.getString(messageResId));
            }
        });
    }

    /**
     * Drops the runnable silently when no activity is attached or it is finishing, so player
     * results that arrive after the dialog has gone are discarded.
     */
    private void runOnMainThread(Runnable runnable) {
        Activity activity = getActivity();
        if (activity != null && !activity.isFinishing()) {
            activity.runOnUiThread(runnable);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for the adapters created in onViewCreated and cleared again in onDetach.
        this.context = context;
    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        // 0 = normal dialog style
        setStyle(0, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        // onCreate runs before onViewCreated, so categories already holds one group when the track
        // list reads categories.get(selectedCategoryIndex) with index 0.
        addDefaultCategory();
    }

    private void addDefaultCategory() {
        MusicRecord musicRecord = new MusicRecord();
        // The group gets a label and an empty musicList, so choosing it shows no tracks.
        musicRecord.groupName = getString(R.string.mm_not_use);
        musicRecord.musicList = new ArrayList<>();
        categories.add(musicRecord);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        setCancelable(true);
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(true);
            Window window = dialog.getWindow();
            WindowManager.LayoutParams attributes = window.getAttributes();
            // 80 = Gravity.BOTTOM, 8 = FLAG_NOT_FOCUSABLE
            attributes.gravity = 80;
            attributes.windowAnimations = R.style.mm_PopupAnimDown;
            attributes.flags = 8;
            window.setAttributes(attributes);
        }
        // attachToRoot is false because the DialogFragment places the returned view in the dialog
        // itself.
        return layoutInflater.inflate(R.layout.mm_dialog_music, viewGroup, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null when onViewCreated never ran, so release is only called on an adapter that was
        // built.
        MusicAdapter musicAdapter = categoryAdapter;
        if (musicAdapter != null) {
            musicAdapter.release();
        }
    }

    @Override
    public void onDetach() {
        context = null;
        super.onDetach();
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Done in onStart because super.onStart has shown the dialog by then; the sheet spans
            // the full width and takes its content's height.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void onViewCreated( View view, @Nullable Bundle bundle) {
        super.onViewCreated(view, bundle);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycle_music);
        LinearLayoutManagerWrap linearLayoutManagerWrap = new LinearLayoutManagerWrap(getContext(), RecyclerView.HORIZONTAL, false);
        recyclerView.setLayoutManager(linearLayoutManagerWrap);

        // The track list first shows the group at selectedCategoryIndex, which on a fresh dialog
        // is the empty default group at index 0.
        categoryAdapter = new MusicAdapter(this.context);
        categoryAdapter.setOnMusicClickListener(new MusicAdapter.OnMusicClickListener() {
            @Override
            public void onMusicClick(int position) {
                MusicSelectDialog.this.playTrack(position);
            }
        });
        categoryAdapter.setMusicList(categories.get(selectedCategoryIndex).musicList);
        recyclerView.setAdapter(categoryAdapter);

        view.findViewById(R.id.iv_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismisses first, then tells the host; allowing state loss lets the dismissal go
                // through even after the activity has saved its state.
                MusicSelectDialog.this.dismissAllowingStateLoss();
                if (MusicSelectDialog.this.listener != null) {
                    MusicSelectDialog.this.listener.onClose();
                }
            }
        });
        this.clearButton = (ImageView) view.findViewById(R.id.iv_cancel);
        this.clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears the stored track and its highlight and greys out the music slider, but
                // leaves the player untouched.
                MusicSelectDialog.this.selectedPath = null;
                if (MusicSelectDialog.this.categoryAdapter != null) {
                    MusicSelectDialog.this.categoryAdapter.setSelectedPosition(-1);
                }
                MusicSelectDialog.this.secondarySeekBar.setEnabled(false);
                MusicSelectDialog.this.secondaryLabel.setAlpha(0.6f);
                if (MusicSelectDialog.this.listener != null) {
                    MusicSelectDialog.this.listener.onSelectionCleared();
                }
            }
        });
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycle_category);
        recyclerView.setLayoutManager(new LinearLayoutManagerWrap(getContext(), RecyclerView.HORIZONTAL, false));
        trackAdapter = new CategoryAdapter(this.context);
        trackAdapter.setOnCategoryClickListener(new CategoryAdapter.OnCategoryClickListener() {
            @Override
            public void onCategoryClick(int position) {
                // Both index and key are updated so that the following refreshLists finds the same
                // group again by its groupId.
                MusicSelectDialog.this.selectedCategoryIndex = position;
                MusicSelectDialog musicSelectDialog = MusicSelectDialog.this;
                musicSelectDialog.selectedCategoryKey = musicSelectDialog.categories.get(musicSelectDialog.selectedCategoryIndex).groupId;
                if ("mm_music_local_history".equals(MusicSelectDialog.this.selectedCategoryKey)) {
                    // Playback is stopped whenever the local history group is opened.
                    MusicSelectDialog.this.player.stop();
                }
                MusicSelectDialog.this.refreshLists();
            }
        });
        trackAdapter.setCategories(categories);
        recyclerView.setAdapter(trackAdapter);

        this.primaryLabel = (TextView) view.findViewById(R.id.tv_voice1);
        this.primaryLabel.setAlpha(this.primaryEnabled ? 1.0f : 0.6f);
        this.primarySeekBar = (SeekBar) view.findViewById(R.id.sb_primary);
        primarySeekBar.setMax(100);
        // Set before the listener is attached, so this initial value does not reach
        // onVolumesChanged; the cast truncates, so 0.555 becomes 55.
        primarySeekBar.setProgress((int) ((primaryProgress / 1.0f) * 100.0f));
        primarySeekBar.setEnabled(primaryEnabled);
        // The callback reads secondarySeekBar, which is assigned a few lines below, before any
        // later progress change can reach this listener.
        primarySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Also called for programmatic changes; the other volume is read from the other
                // slider rather than from secondaryProgress.
                MusicSelectDialog.this.primaryProgress = progress / 100.0f;
                if (MusicSelectDialog.this.listener != null) {
                    MusicSelectDialog.this.listener.onVolumesChanged(MusicSelectDialog.this.primaryProgress, ((float) MusicSelectDialog.this.secondarySeekBar.getProgress()) / 100.0f);
                }
            }
        });
        // Null, empty and the literal text "null" all count as no track selected, leaving the
        // music slider disabled and dimmed.
        boolean hasSelection = (TextUtils.isEmpty(this.selectedPath) || "null".equals(this.selectedPath)) ? false : true;
        this.secondaryLabel = (TextView) view.findViewById(R.id.tv_voice2);
        this.secondaryLabel.setAlpha(hasSelection ? 1.0f : 0.6f);
        this.secondarySeekBar = (SeekBar) view.findViewById(R.id.sb_secondary);
        this.secondarySeekBar.setMax(100);
        this.secondarySeekBar.setEnabled(hasSelection);
        // Same 0–1 to 0–100 scaling as the primary slider, again set before the listener so no
        // callback fires for it.
        this.secondarySeekBar.setProgress((int) ((secondaryProgress / 1.0f) * 100.0f));
        this.secondarySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                MusicSelectDialog.this.secondaryProgress = progress / 100.0f;
                if (MusicSelectDialog.this.listener != null) {
                    MusicSelectDialog.this.listener.onVolumesChanged(((float) MusicSelectDialog.this.primarySeekBar.getProgress()) / 100.0f, MusicSelectDialog.this.secondaryProgress);
                }
            }
        });
        // Called last, after every view and adapter exists, because the player's loaded groups go
        // to refreshLists, which uses trackAdapter, categoryAdapter and recyclerView.
        this.player.initialize();

    }

    // Selects the category and track matching the stored selection and refreshes both lists.
    private void refreshLists() {
        // Example: with groups whose groupIds are "a" and "b", key "b", and selectedPath equal to
        // the musicId of the second track in "b", categoryIndex becomes 1 and trackIndex 1; an
        // empty key gives group 0 and no highlighted track.
        int categoryIndex;
        int trackIndex = -1;
        if (TextUtils.isEmpty(this.selectedCategoryKey)) {
            categoryIndex = 0;
        } else {
            int index = 0;
            while (true) {
                if (index >= this.categories.size()) {
                    // No group matches the key, so the first group is shown instead.
                    index = 0;
                    break;
                } else if (this.selectedCategoryKey.equals(this.categories.get(index).groupId)) {
                    this.selectedCategoryIndex = index;
                    break;
                } else {
                    index++;
                }
            }
            ArrayList<MusicInfo> arrayList = this.categories.get(index).musicList;
            // A null track list or no stored track leaves trackIndex at -1, meaning no track is
            // highlighted.
            if (!(arrayList == null || TextUtils.isEmpty(this.selectedPath))) {
                int j = 0;
                while (true) {
                    if (j >= arrayList.size()) {
                        break;
                    } else if (this.selectedPath.equals(arrayList.get(j).musicId)) {
                        trackIndex = j;
                        break;
                    } else {
                        j++;
                    }
                }
            }
            categoryIndex = index;
        }
        // Both adapters get fresh data, because categories may have been replaced by a load since
        // they were last set.
        this.trackAdapter.setCategories(this.categories);
        this.trackAdapter.setSelectedPosition(categoryIndex);
        this.trackAdapter.notifyDataSetChanged();
        this.categoryAdapter.setMusicList(this.categories.get(categoryIndex).musicList);
        this.categoryAdapter.setSelectedPosition(trackIndex);
        this.categoryAdapter.notifyDataSetChanged();
        this.recyclerView.scrollToPosition(trackIndex);
    }

    private void playTrack(int position) {
        // Guards against an index left over from a longer list after categories was replaced.
        if (this.selectedCategoryIndex < this.categories.size()) {
            // A negative position is handled like the clear button: selection dropped, slider
            // disabled and dimmed, host told.
            if (position < 0) {
                this.selectedPath = null;
                this.secondarySeekBar.setEnabled(false);
                this.secondaryLabel.setAlpha(0.6f);
                PlaybackListener playbackListener = this.listener;
                if (playbackListener != null) {
                    playbackListener.onSelectionCleared();
                }
            } else if (this.categories.get(this.selectedCategoryIndex).musicList != null && position < this.categories.get(this.selectedCategoryIndex).musicList.size()) {
                MusicInfo musicInfo = this.categories.get(this.selectedCategoryIndex).musicList.get(position);
                String mp3Path = MediaFileUtils.getMp3Path(musicInfo.musicId);
                // A track whose MP3 file is missing is ignored, with no selection, no callback and
                // no playback.
                if (MediaFileUtils.isExistingPath(mp3Path)) {
                    this.selectedPath = musicInfo.musicId;
                    // On the first pick without a music volume, default it to half.
                    if (!this.defaultApplied && this.secondaryProgress <= 0.0f) {
                        this.defaultApplied = true;
                        this.secondaryProgress = 0.5f;
                        // setProgress here fires the slider's listener with the new value, so the
                        // host gets onVolumesChanged with 0.5 before onTrackSelected.
                        this.secondarySeekBar.setProgress((int) ((0.5f / 1.0f) * 100.0f));
                    }
                    this.secondarySeekBar.setEnabled(true);
                    this.secondaryLabel.setAlpha(1.0f);
                    PlaybackListener playbackListener2 = this.listener;
                    if (playbackListener2 != null) {
                        playbackListener2.onTrackSelected(this.categories.get(this.selectedCategoryIndex).groupId, musicInfo, mp3Path, this.primaryProgress, this.secondaryProgress);
                    }
                    // The second argument is true only when the track comes from the local history
                    // group.
                    this.player.play(musicInfo, "mm_music_local_history".equals(this.categories.get(this.selectedCategoryIndex).groupId));
                }
            }
        }
    }

    /**
     * Implemented by the host: onClose after the done button, onTrackSelected with the group id,
     * the track, its MP3 path and both volumes, onVolumesChanged on every slider change, and
     * onSelectionCleared when the track is deselected.
     */
    public interface PlaybackListener {
        void onClose();
        void onTrackSelected(String categoryKey, MusicInfo musicInfo, String mp3Path, float primaryProgress, float secondaryProgress);
        void onVolumesChanged(float primaryProgress, float secondaryProgress);
        void onSelectionCleared();
    }

}
