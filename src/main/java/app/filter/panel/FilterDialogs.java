/*
 * The dialog is set up through createFilterDialog, which stores the helper, the initial filter,
 * the caller's visibility flags and the strength before the view exists. onCreateView builds the
 * panel in code, registers the dialog as the helper's callback and asks it for groups. Helper and
 * download results are posted to the main looper, and a null pager marks a destroyed view, so late
 * posts do nothing. Picks go from the pager adapter to pick, which makes sure the lookup file is
 * local and then reports. onDestroyView detaches the callback and releases the downloader.
 */
package app.filter.panel;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import app.R;
import app.image.util.MediaFileUtils;

import com.jd.lib.lorretia.pub.BottomPanelDialog;
import com.jd.lib.lorretia.pub.data.ReBean;
import com.jd.lib.lorretia.pub.data.ReGroup;

import media.maker.sdk.net.download.DownloadCallback;
import media.maker.sdk.net.download.DownloadException;
import media.maker.sdk.net.download.DownloadRequest;
import media.maker.sdk.net.download.Downloader;

import java.util.List;

/**
 * The photo editor's filter panel: a page of filters a group, the strength bar and the apply-to-all
 * box (each only where the caller and the server's flags allow it), and Done. A picked filter's
 * lookup table is fetched once into the filter folder; then the pick, and each strength change,
 * is reported through onApplyAll, and Done reports the choice through onConfirm.
 */
public class FilterDialogs extends BottomPanelDialog implements app.filter.panel.FilterCallback {

    /**
     * In onApplyAll, changed tells whether the filter differs from the previous pick; this panel
     * always passes reset as false.
     */
    public interface FilterCallback {
        void onConfirm(ReBean filter, float intensity, boolean forAll);

        void onApplyAll(ReBean filter, float intensity, boolean changed, boolean reset);
    }

    /**
     * Every helper and download result that touches views or the callback is posted through this
     * handler.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Downloader downloader = new Downloader();
    private FilterHelper helper;
    private ReBean selected;
    /**
     * This is the caller's permission; the apply-all box shows only when the helper's flag also
     * allows it, and strengthAllowed works the same way for the bar.
     */
    private boolean applyAllAllowed;
    private boolean strengthAllowed;
    /**
     * Ranges over 0..1; the strength bar shows it as 0..100.
     */
    private float intensity = 1f;
    private FilterCallback callback;
    private ViewPager pager;
    private SeekBar strengthBar;
    private CheckBox applyAllBox;
    private TextView message;

    /**
     * Returns the dialog unshown. The helper must be set, since onCreateView uses it straight
     * away.
     */
    public static FilterDialogs createFilterDialog(FilterHelper helper, ReBean bean, boolean easy, boolean applyAllVisible,
                                                   boolean strengthVisible, float intensity, FilterCallback callback) {
        return setUp(new FilterDialogs(), helper, bean, applyAllVisible, strengthVisible, intensity, callback);
    }

    /**
     * Generic, so a subclass passed in comes back as its own type. Fields are set directly, so
     * this must run before the view is created.
     */
    protected static <T extends FilterDialogs> T setUp(T fragment, FilterHelper helper, ReBean bean, boolean applyAllVisible,
                                                        boolean strengthVisible, float intensity, FilterCallback callback) {
        FilterDialogs dialog = fragment;
        dialog.helper = helper;
        dialog.selected = bean;
        dialog.applyAllAllowed = applyAllVisible;
        dialog.strengthAllowed = strengthVisible;
        dialog.intensity = intensity;
        dialog.callback = callback;
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        message = new TextView(inflater.getContext());
        message.setTextColor(0xFFFFFFFF);
        root.addView(message);
        strengthBar = new SeekBar(inflater.getContext());
        strengthBar.setContentDescription(getString(R.string.filter_strength));
        strengthBar.setMax(100);
        // Set before the listener is attached, so the initial value is not reported. The cast
        // truncates: 0.755 gives 75.
        strengthBar.setProgress((int) (intensity * 100));
        strengthBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress 40 gives 0.4. Programmatic changes report too, since fromUser is not
                // checked; nothing is reported before a filter is picked.
                intensity = progress / 100f;
                if (selected != null && callback != null) {
                    callback.onApplyAll(selected, intensity, false, false);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        root.addView(strengthBar);
        pager = new ViewPager(inflater.getContext());
        // A ViewPager needs an id to save and restore its state.
        pager.setId(View.generateViewId());
        // The pager is 96 dp tall: 288 px at density 3.
        root.addView(pager, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (96 * getResources().getDisplayMetrics().density)));
        applyAllBox = new CheckBox(inflater.getContext());
        applyAllBox.setText(R.string.filter_apply_all);
        applyAllBox.setTextColor(0xFFFFFFFF);
        root.addView(applyAllBox);
        Button done = new Button(inflater.getContext());
        done.setText(R.string.filter_done);
        done.setOnClickListener(v -> {
            if (callback != null) {
                // forAll is true only if the box is visible and checked, so a hidden box counts as
                // off even when checked. selected is null if no filter was given or picked.
                callback.onConfirm(selected, intensity, applyAllBox.getVisibility() == View.VISIBLE && applyAllBox.isChecked());
            }
            // dismissAllowingStateLoss lets Done close the panel even after the host's state has
            // been saved.
            dismissAllowingStateLoss();
        });
        root.addView(done);
        // The helper's current flags are applied first. The update is posted, so it runs after
        // this method has set pager.
        onApplyFlagsChanged(helper.isApplyAll(), helper.isStrengthEnabled());
        // The callback is set before loadGroups so the results of the load reach this dialog.
        helper.setCallback(this);
        helper.loadGroups(helper.getGroupId());
        return root;
    }

    private void pick(final ReBean bean) {
        final String path = MediaFileUtils.getFilterPath(bean.id);
        // A lookup file already on disk is reused without a download.
        if (MediaFileUtils.isExistingPath(path)) {
            report(bean, path);
            return;
        }
        DownloadRequest request = new DownloadRequest();
        request.setUrl(bean.fileUrl);
        request.setPath(path);
        downloader.start(request, new DownloadCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onProgress(long transferred, long total) {
            }

            @Override
            public void onSuccess() {
                // report runs on the main thread, as it does for a cached file. A failed download
                // leaves the previous pick in place and shows the load error.
                mainHandler.post(() -> report(bean, path));
            }

            @Override
            public void onError(DownloadException e) {
                showError(e.getMessage());
            }

            @Override
            public void onPause() {
            }
        });
    }

    private void report(ReBean bean, String path) {
        // path is set on the bean before reporting, so the callback receives the local file.
        bean.path = path;
        // Picking the same id again reports changed as false; the first pick always reports true.
        boolean changed = selected == null || !bean.id.equals(selected.id);
        selected = bean;
        if (callback != null) {
            callback.onApplyAll(bean, intensity, changed, false);
        }
    }

    @Override
    public void onGroupsLoaded(final List<ReGroup> groups, boolean applyAll, boolean strengthEnabled) {
        // Ignored once the view is destroyed. Otherwise the flags that came with the groups update
        // the controls, and a new adapter replaces any earlier one, starting from the current
        // pick.
        mainHandler.post(() -> {
            if (pager == null) {
                return;
            }
            onApplyFlagsChanged(applyAll, strengthEnabled);
            pager.setAdapter(new FilterPagerAdapter(getActivity(), selected, helper, groups, (group, bean, position) -> pick(bean)));
        });
    }

    @Override
    public void showError(String error) {
        mainHandler.post(() -> {
            if (message != null) {
                // The fixed load-error text is shown; the error message passed in is not
                // displayed.
                message.setText(R.string.filter_load_error);
            }
        });
    }

    @Override
    public void onApplyFlagsChanged(boolean applyAll, boolean strengthEnabled) {
        mainHandler.post(() -> {
            if (pager == null) {
                return;
            }
            // Each control needs both the caller's permission and the helper's flag: strength
            // allowed by the caller but disabled by the helper keeps the bar hidden.
            strengthBar.setVisibility(strengthAllowed && strengthEnabled ? View.VISIBLE : View.GONE);
            applyAllBox.setVisibility(applyAllAllowed && applyAll ? View.VISIBLE : View.GONE);
        });
    }

    @Override
    public void onParamChanged(String groupId, String error) {
        // A param change for any group is shown as the load error.
        showError(error);
    }

    @Override
    public void onDestroyView() {
        helper.setCallback(null);
        downloader.release();
        // Nulling pager turns group and flag updates still queued on the handler into no-ops.
        pager = null;
        super.onDestroyView();
    }
}
