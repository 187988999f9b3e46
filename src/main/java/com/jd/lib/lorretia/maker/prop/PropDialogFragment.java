/*
 * Bottom panel that builds its views in code: a scrollable row of buttons, with "none" first and
 * then one per group, above a scrollable row of prop items. A group button reports the group's id
 * and loads that group's props through the presenter, and the current bean's item gets the
 * highlight colour. Picking a prop makes sure its zip is on disk, downloading to a .tmp file and
 * renaming it if needed, then stores the pick, tells the callback and redraws the row. Dialog
 * start and dismiss are reported as visibility changes.
 */
package com.jd.lib.lorretia.maker.prop;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jd.lib.lorretia.R;
import com.jd.lib.lorretia.pub.BottomPanelDialog;
import com.jd.lib.lorretia.pub.data.ReBean;
import com.jd.lib.lorretia.pub.data.ReGroup;

import java.util.List;

import app.image.util.MediaFileUtils;
import media.maker.sdk.net.download.DownloadCallback;
import media.maker.sdk.net.download.DownloadException;
import media.maker.sdk.net.download.DownloadRequest;
import media.maker.sdk.net.download.Downloader;

/**
 * The prop panel: a tab a prop group, its props below, and "none". A picked prop's zip is
 * downloaded first, then reported with its path; "none" clears the prop.
 */
public class PropDialogFragment extends BottomPanelDialog {

    public interface OnPropCallback {
        /**
         * arVrZipPath is an empty string and easy is false when the prop is cleared; otherwise
         * they are the zip's local path and the value given to newInstance.
         */
        void onPropChanged(ReGroup group, boolean easy, ReBean bean, String arVrZipPath);

        void onTabClick(String mtaId);

        void onVisibleChanged(boolean easy);
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private PropPresenter presenter;
    private ReGroup group;
    private ReBean bean;
    private boolean easy;
    private OnPropCallback callback;
    private LinearLayout props;

    /**
     * group and bean mark the prop already in use, and a given group is the first one shown.
     */
    public static PropDialogFragment newInstance(PropPresenter presenter, ReGroup group, ReBean bean, boolean easy, OnPropCallback callback) {
        PropDialogFragment fragment = new PropDialogFragment();
        fragment.presenter = presenter;
        fragment.group = group;
        fragment.bean = bean;
        fragment.easy = easy;
        fragment.callback = callback;
        return fragment;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (callback != null) {
            callback.onVisibleChanged(true);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout tabs = new LinearLayout(inflater.getContext());
        Button none = new Button(inflater.getContext());
        none.setText(R.string.prop_none);
        none.setOnClickListener(v -> pick(null, null));
        tabs.addView(none);
        // Without a presenter, only the none button is added.
        if (presenter != null) {
            for (final ReGroup tab : presenter.groups) {
                Button button = new Button(inflater.getContext());
                button.setText(tab.name);
                button.setOnClickListener(v -> {
                    if (callback != null) {
                        callback.onTabClick(tab.id);
                    }
                    showGroup(tab);
                });
                tabs.addView(button);
            }
        }
        HorizontalScrollView tabScroll = new HorizontalScrollView(inflater.getContext());
        tabScroll.addView(tabs);
        root.addView(tabScroll);
        props = new LinearLayout(inflater.getContext());
        HorizontalScrollView propScroll = new HorizontalScrollView(inflater.getContext());
        propScroll.addView(props);
        root.addView(propScroll);
        // The group passed in comes first, then the presenter's first group; with neither, the
        // prop row stays empty until a group button is tapped.
        ReGroup first = group != null ? group : (presenter == null || presenter.groups.isEmpty() ? null : presenter.groups.get(0));
        if (first != null) {
            showGroup(first);
        }
        return root;
    }

    private void showGroup(ReGroup tab) {
        // The answer can arrive after the view is gone, so props is checked first, since
        // onDestroyView sets it to null.
        presenter.loadProps(tab, (loadedGroup, list) -> {
            if (props == null) {
                return;
            }
            props.removeAllViews();
            for (final ReBean prop : list) {
                TextView item = new TextView(props.getContext());
                item.setPadding(24, 24, 24, 24);
                // A prop without a name shows its id.
                item.setText(prop.name != null && !prop.name.isEmpty() ? prop.name : prop.id);
                // Matching is by id against the current bean, so the highlight moves once
                // applyProp redraws the row.
                boolean selected = bean != null && prop.id != null && prop.id.equals(bean.id);
                item.setTextColor(selected ? 0xFFFFD200 : 0xFFFFFFFF);
                item.setOnClickListener(v -> pick(loadedGroup, prop));
                props.addView(item);
            }
        });
    }

    /**
     * The prop is reported once its zip is on disk; a failed download reports nothing.
     */
    private void pick(final ReGroup pickedGroup, final ReBean prop) {
        // "None" clears the selection at once, with no download, and reports a null group and bean
        // with an empty path.
        if (prop == null) {
            group = null;
            bean = null;
            if (callback != null) {
                callback.onPropChanged(null, false, null, "");
            }
            return;
        }
        final String zipPath = prop.getZipPath();
        // A zip already at its path is applied at once, with no download.
        if (MediaFileUtils.isExistingPath(zipPath)) {
            applyProp(pickedGroup, prop, zipPath);
            return;
        }
        final DownloadRequest request = new DownloadRequest();
        request.setUrl(prop.fileUrl);
        // The file is downloaded beside its final path and renamed on success, so a partial
        // download never sits at the path that isExistingPath checks.
        request.setPath(zipPath + ".tmp");
        new Downloader().start(request, new DownloadCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onProgress(long transferred, long total) {
            }

            @Override
            public void onSuccess() {
                new java.io.File(request.getPath()).renameTo(new java.io.File(zipPath));
                // applyProp is posted to the main thread because it redraws views and calls the
                // callback.
                mainHandler.post(() -> applyProp(pickedGroup, prop, zipPath));
            }

            @Override
            public void onError(DownloadException e) {
                // After a failure nothing is reported and the earlier selection stays.
                e.printStackTrace();
            }

            @Override
            public void onPause() {
            }
        });
    }

    /**
     * Runs on the main thread for both an existing and a freshly downloaded zip. The path is
     * stored on the prop object itself, which can be the same object the presenter keeps in its
     * cache.
     */
    private void applyProp(ReGroup pickedGroup, ReBean prop, String zipPath) {
        group = pickedGroup;
        bean = prop;
        prop.path = zipPath;
        if (callback != null) {
            callback.onPropChanged(pickedGroup, easy, prop, zipPath);
        }
        if (pickedGroup != null) {
            // Redraws the picked group so the new highlight shows.
            showGroup(pickedGroup);
        }
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (callback != null) {
            callback.onVisibleChanged(false);
        }
    }

    @Override
    public void onDestroyView() {
        // Set to null so that prop answers arriving later find no row and return early.
        props = null;
        super.onDestroyView();
    }
}
