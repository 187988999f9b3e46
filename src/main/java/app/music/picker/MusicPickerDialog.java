/*
 * A bottom-sheet dialog for choosing background music by category and setting two volumes, one for
 * the original audio and one for the music. Loaded categories arrive through the player's listener
 * callbacks and replace the default category added in onCreate; rebuildLists then pushes them into
 * the category and track adapters. A tap on a track runs selectMusic, which checks that the
 * track's mp3 exists, reports it to the MusicPickerListener and plays it. The volume bars and the
 * clear button report through the same listener, and the setters must run before onViewCreated,
 * which reads the stored selection and volumes.
 */
package app.music.picker;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.build.ResourceIds;
import app.image.util.MediaFileUtils;
import app.image.util.DensityUtils;
import app.media.picker.util.ToastUtils;
import app.media.editor.core.music.picker.list.CategoryAdapter;
import app.media.editor.core.music.picker.list.MusicAdapter;
import app.media.editor.core.music.picker.list.MusicPlayer;

import com.jd.lib.lorretia.editer.video.model.MusicInfo;
import com.jd.lib.lorretia.editer.video.model.MusicRecord;
import com.jd.lib.lorretia.editer.video.view.LinearLayoutManagerWrap;

import java.util.ArrayList;

/**
 * As the MusicPlayer's PlaybackListener, this dialog receives the player's loaded records and
 * error messages.
 */
public class MusicPickerDialog extends DialogFragment implements MusicPlayer.PlaybackListener {
    private RecyclerView musicList;
    private MusicAdapter musicAdapter;
    private CategoryAdapter categoryAdapter;
    private ImageView clearButton;
    /**
     * Holds the group id of the chosen category, while selectedCategoryIndex holds its position in
     * categories; rebuildLists brings the index in line when it finds the id.
     */
    private String selectedCategory;
    private int selectedCategoryIndex = 0;
    /**
     * Gets a default entry from addLocalCategory in onCreate, so onViewCreated and rebuildLists
     * can read index 0 before any records load.
     */
    private ArrayList<MusicRecord> categories = new ArrayList<>();
    private TextView originalLabel;
    private SeekBar originalVolumeBar;
    private TextView musicLabel;
    private SeekBar musicVolumeBar;
    private String selectedMusicId;
    private boolean originalEnabled = false;
    /**
     * Volumes run from 0 to 1 and map to seek bar progress 0 to 100, so 0.5 shows as 50.
     */
    private float originalVolume = 1.0f;
    private float musicVolume = 0.0f;
    /**
     * Set once selectMusic has given the music volume its 0.5 default, so later picks keep
     * whatever the user chose, even zero.
     */
    private boolean volumeDefaulted = false;
    private boolean advancedVisible = false;
    private LinearLayout advancedLayout;
    private MusicPickerListener callback;
    public Context context;
    private MusicPlayer musicPlayer = new MusicPlayer(this, true);
    /**
     * A category whose groupId equals this key is played with the history flag set, and selecting
     * it stops playback; useLocalHistory can swap the key.
     */
    private String historyKey = "mm_music_local_history_v2";

    /**
     * 添加一个空的初始分类
     */
    private void addLocalCategory() {
        // The default category has an empty track list, so the track list starts empty until
        // records arrive.
        MusicRecord musicRecord = new MusicRecord();
        musicRecord.groupName = getString(ResourceIds.StringRes.default_category_title);
        musicRecord.musicList = new ArrayList<>();
        categories.add(musicRecord);
    }

    public interface MusicPickerListener {
        void onMusicSelected(String category, MusicInfo music, String musicPath, float originalVolume, float musicVolume);

        void onVolumesChanged(float originalVolume, float musicVolume);

        void onSelectionCleared();

        void onDismiss();
    }

    public void setOriginalEnabled(boolean originalEnabled) {
        this.originalEnabled = originalEnabled;
    }

    public void setOriginalVolume(float originalVolume) {
        this.originalVolume = originalVolume;
    }

    /**
     * Stores every value in fields through the setters; onViewCreated later reads them to set the
     * bars, labels and panel visibility.
     */
    public static MusicPickerDialog newInstance(boolean originalEnabled, String selectedCategory, String selectedMusicId, float originalVolume, float musicVolume, boolean volumeDefaulted, boolean advancedVisible) {
        MusicPickerDialog musicPickerDialog = new MusicPickerDialog();
        musicPickerDialog.setOriginalEnabled(originalEnabled);
        musicPickerDialog.setSelectedCategory(selectedCategory);
        musicPickerDialog.setSelectedMusicId(selectedMusicId);
        musicPickerDialog.setOriginalVolume(originalVolume);
        musicPickerDialog.setMusicVolume(musicVolume);
        musicPickerDialog.setVolumeDefaulted(volumeDefaulted);
        musicPickerDialog.setAdvancedVisible(advancedVisible);
        return musicPickerDialog;
    }

    /**
     * Drops the runnable when the fragment has no activity or the activity is finishing, so late
     * callbacks do not touch dead views.
     */
    private void runOnUiThreadSafely(Runnable runnable) {
        Activity activity = getActivity();
        if (activity != null && !activity.isFinishing()) {
            activity.runOnUiThread(runnable);
        }
    }

    // 选择音乐
    private void selectMusic(int position) {
        // Ignores the tap if the index points past the current categories, which can happen after
        // a smaller record list replaces them.
        if (selectedCategoryIndex >= categories.size()) return;

        // A negative position clears the selection and disables the music bar without starting or
        // stopping playback.
        if (position < 0) {
            selectedMusicId = null;
            musicVolumeBar.setEnabled(false);
            musicLabel.setAlpha(0.6f);
            if (callback != null) callback.onSelectionCleared();
            return;
        }
        ArrayList<MusicInfo> musicList = categories.get(selectedCategoryIndex).musicList;
        if (musicList == null || position >= musicList.size()) return;
        MusicInfo music = categories.get(selectedCategoryIndex).musicList.get(position);
        String musicPath = MediaFileUtils.getMp3Path(music.musicId);
        // If the mp3 is not on disk, the tap is dropped: the selection, volume and listener stay
        // unchanged and nothing plays.
        if (!MediaFileUtils.isExistingPath(musicPath)) return;
        selectedMusicId = music.musicId;
        // With musicVolume at 0 and no default applied yet, the first valid pick sets it to 0.5,
        // so the bar moves to (int)(0.5 / 1.0 * 100) = 50.
        if (!volumeDefaulted && musicVolume <= 0f) {
            volumeDefaulted = true;
            musicVolume = 0.5f;
            // The seek bar reports this programmatic change to its listener, so onVolumesChanged
            // fires before onMusicSelected.
            musicVolumeBar.setProgress((int) (musicVolume / 1.0f * 100));
        }
        musicVolumeBar.setEnabled(true);
        musicLabel.setAlpha(1.0f);
        // The category passed on is the group id, not the display name.
        if (callback != null) callback.onMusicSelected(categories.get(selectedCategoryIndex).groupId, music, musicPath, originalVolume, musicVolume);
        // The second argument is true only when the current category is the history category.
        musicPlayer.play(music, historyKey.equals(categories.get(selectedCategoryIndex).groupId));
    }

    // 重新加载音乐列表
    private void rebuildLists() {
        // Without a stored category id, these defaults leave category 0 shown and no track
        // selected.
        int selectedCategory = 0;
        int selectedMusic = -1;
        if (!TextUtils.isEmpty(this.selectedCategory)) {
            for (int i = 0; i < categories.size(); i++) {
                if (this.selectedCategory.equals(categories.get(i).groupId)) {
                    this.selectedCategoryIndex = i;
                    selectedCategory = i;
                    break;
                }
            }
            // Looks up the stored track only in the category that matched, so an id from another
            // category leaves nothing selected.
            ArrayList<MusicInfo> musicList = categories.get(selectedCategory).musicList;
            if (musicList != null && !TextUtils.isEmpty(this.selectedMusicId)) {
                for (int i = 0; i < musicList.size(); i++) {
                    if (this.selectedMusicId.equals(musicList.get(i).musicId)) {
                        selectedMusic = i;
                        break;
                    }
                }
            }
        }
        // 分类列表
        categoryAdapter.setCategories(categories);
        categoryAdapter.setSelectedPosition(selectedCategory);
        categoryAdapter.notifyDataSetChanged();

        // 音乐列表
        musicAdapter.setMusicList(categories.get(selectedCategory).musicList);
        musicAdapter.setSelectedPosition(selectedMusic);
        musicAdapter.notifyDataSetChanged();
        // Brings the selected track into view in the horizontal list.
        musicList.scrollToPosition(selectedMusic);
    }

    @Override public void onMusicRecordsLoaded(ArrayList<MusicRecord> records) {
        // A non-empty loaded list replaces categories wholesale, including the default category added in
        // onCreate. The rebuild runs on the UI thread because it touches adapters and views.
        runOnUiThreadSafely(new Runnable() { @Override public void run() { if (records != null && !records.isEmpty()) categories = records; rebuildLists(); } });
    }

    /**
     * The activity is captured before the post so the runnable shows the toast through that same
     * activity.
     */
    @Override public void showErrorMessage(int resId) {
        final Activity activity = getActivity();
        runOnUiThreadSafely(new Runnable() { @Override public void run() { ToastUtils.showToast(activity, activity.getString(resId)); } });
    }

    /**
     * Repeats the clear button's steps for callers outside the dialog; it also leaves the player
     * alone.
     */
    public void clearSelection() {
        selectedMusicId = null;
        if (musicAdapter != null) musicAdapter.setSelectedPosition(-1);
        musicVolumeBar.setEnabled(false);
        musicLabel.setAlpha(0.6f);
        if (callback != null) callback.onSelectionCleared();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for building the adapters in onViewCreated and cleared again in onDetach.
        this.context = context;
    }

    @Override public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The translucent fullscreen theme removes the title bar; the window size and position are
        // then set in onCreateView and onStart.
        setStyle(STYLE_NORMAL, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        // Added here, before the view exists, so onViewCreated has a category 0 to bind.
        addLocalCategory();
    }

    @Nullable @Override public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        setCancelable(true);
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(true);
            Window window = dialog.getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.BOTTOM;
            params.windowAnimations = ResourceIds.AnimRes.dialog_bottom_animation;
            // Assigning replaces every flag the window had, leaving it not focusable, so it takes
            // no key or input focus.
            params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            window.setAttributes(params);
        }
        return inflater.inflate(ResourceIds.LayoutRes.fragment_music_selector, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (musicAdapter != null) {
            // Lets the track adapter free whatever it holds once the fragment is destroyed.
            musicAdapter.release();
        }
    }

    @Override
    public void onDetach() {
        this.context = null;
        super.onDetach();
    }

    @Override public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Stretches the dialog to full width with content height, which the bottom gravity
            // then pins to the screen's lower edge.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        musicList = view.findViewById(ResourceIds.IdRes.music_list);
        // With the volume panel hidden, the track list gets a 24dp bottom margin instead.
        if (!advancedVisible)
        {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) musicList.getLayoutParams();
            layoutParams.bottomMargin = DensityUtils.dpToPx(view.getContext(), 24f);
            musicList.setLayoutParams(layoutParams);
        }
        LinearLayoutManagerWrap layoutManager = new LinearLayoutManagerWrap(getContext(), LinearLayoutManager.HORIZONTAL, false);
        musicList.setLayoutManager(layoutManager);

        musicAdapter = new MusicAdapter(context);
        musicAdapter.setOnMusicClickListener(new MusicAdapter.OnMusicClickListener() {
            @Override public void onMusicClick(int position) { selectMusic(position); }
        });
        // 音乐列表
        musicAdapter.setMusicList(categories.get(selectedCategoryIndex).musicList);
        musicList.setAdapter(musicAdapter);

        view.findViewById(ResourceIds.IdRes.close_button).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Dismisses while allowing state loss, so a tap after the activity saved its state
                // does not throw, then informs the listener.
                dismissAllowingStateLoss();
                if (callback != null) callback.onDismiss();
            }
        });

        clearButton = view.findViewById(ResourceIds.IdRes.clear_button);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Unmarks the track in the adapter, greys out the music controls and reports the
                // clear; playback is not stopped here.
                selectedMusicId = null;
                if (musicAdapter != null) musicAdapter.setSelectedPosition(-1);
                musicVolumeBar.setEnabled(false);
                musicLabel.setAlpha(0.6f);
                if (callback != null) callback.onSelectionCleared();
            }
        });

        RecyclerView categoryList = view.findViewById(ResourceIds.IdRes.category_list);
        categoryList.setLayoutManager(new LinearLayoutManagerWrap(getContext(), LinearLayoutManager.HORIZONTAL, false));

        categoryAdapter = new CategoryAdapter(context);
        categoryAdapter.setOnCategoryClickListener(new CategoryAdapter.OnCategoryClickListener() {
            @Override
            public void onCategoryClick(int position) {
                // Switching category stores both the index and its group id, so rebuildLists finds
                // the same category again.
                selectedCategoryIndex = position;
                selectedCategory = categories.get(selectedCategoryIndex).groupId;
                // Playback stops only when the user opens the history category; other categories
                // leave the current track playing.
                if (historyKey.equals(selectedCategory)) {
                    musicPlayer.stop();
                }
                rebuildLists();
            }
        });
        categoryAdapter.setCategories(categories);
        categoryList.setAdapter(categoryAdapter);

        originalLabel = view.findViewById(ResourceIds.IdRes.original_volume_label);
        originalLabel.setAlpha(originalEnabled ? 1.0f : 0.6f);
        originalVolumeBar = view.findViewById(ResourceIds.IdRes.original_volume_bar);
        originalVolumeBar.setMax(100);
        // Progress is set before the listener is attached, so the starting value is not echoed
        // back to the callback.
        originalVolumeBar.setProgress((int) (originalVolume / 1.0f * 100));
        originalVolumeBar.setEnabled(originalEnabled);
        originalVolumeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Converts progress to a volume, so 73 becomes 0.73, and sends it with the music bar's
            // current value.
            @Override public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) { originalVolume = progress / 100f; if (callback != null) callback.onVolumesChanged(originalVolume, musicVolumeBar.getProgress() / 100f); }
            @Override public void onStartTrackingTouch(SeekBar seekBar) { }
            @Override public void onStopTrackingTouch(SeekBar seekBar) { }
        });

        // A literal "null" string counts as no selection, the same as an empty or null id.
        boolean hasMusic = !TextUtils.isEmpty(selectedMusicId) && !"null".equals(selectedMusicId);
        musicLabel = view.findViewById(ResourceIds.IdRes.music_volume_label);
        musicLabel.setAlpha(hasMusic ? 1.0f : 0.6f);

        musicVolumeBar = view.findViewById(ResourceIds.IdRes.music_volume_bar);
        musicVolumeBar.setMax(100);
        musicVolumeBar.setEnabled(hasMusic);
        // Set before the listener is attached for the same reason as the original volume bar.
        musicVolumeBar.setProgress((int) (musicVolume / 1.0f * 100));
        musicVolumeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Sends the original bar's current value along, so both volumes always arrive
            // together.
            @Override public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) { musicVolume = progress / 100f; if (callback != null) callback.onVolumesChanged(originalVolumeBar.getProgress() / 100f, musicVolume); }
            @Override public void onStartTrackingTouch(SeekBar seekBar) { }
            @Override public void onStopTrackingTouch(SeekBar seekBar) { }
        });

        // Called after both adapters exist, since records the player reports are bound through
        // rebuildLists into them.
        musicPlayer.initialize();
        advancedLayout = (LinearLayout) view.findViewById(ResourceIds.IdRes.volume_layout);
        // The volume panel shows only when advancedVisible was set before the view was created.
        if (advancedVisible) {
            advancedLayout.setVisibility(View.VISIBLE);
        } else {
            advancedLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Like the other setters here, this only takes effect if called before onViewCreated reads the
     * field.
     */
    public void setVolumeDefaulted(boolean volumeDefaulted) {
        this.volumeDefaulted = volumeDefaulted;
    }

    public void setSelectedCategory(String selectedCategory) {
        this.selectedCategory = selectedCategory;
    }

    public void setAdvancedVisible(boolean advancedVisible) {
        this.advancedVisible = advancedVisible;
    }

    public void setSelectedMusicId(String selectedMusicId) {
        this.selectedMusicId = selectedMusicId;
    }

    public void setMusicVolume(float musicVolume) {
        this.musicVolume = musicVolume;
    }

    public void setCallback(MusicPickerListener callback) {
        this.callback = callback;
    }

    /**
     * Only true has an effect: it switches to the older history key and turns off auto-play; false
     * leaves both unchanged.
     */
    public void useLocalHistory(boolean local) {
        if (local) {
            this.historyKey = "mm_music_local_history";
            musicPlayer.setAutoPlayEnabled(false);
        }
    }
}
