package com.jd.lib.lorretia.pub.filter;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.ViewPager;

import com.jd.lib.lorretia.pub.data.ReBean;
import com.jd.lib.lorretia.pub.data.ReGroup;

import java.util.List;

import com.jd.lib.lorretia.R;
import app.filter.panel.FilterItemAdapter;
import app.filter.panel.FilterPagerAdapter;

/**
 * The filter panel: one page of filters a group, loaded through the presenter. A pick is reported
 * at once; done reports the last pick again as dismissed, then confirms it.
 */
public class FilterDialogFragment extends DialogFragment implements app.filter.panel.FilterCallback {

    public interface FilterCallback {
        void onSelected(ReBean bean, float processValue, boolean dismiss, boolean fromUser);

        void onConfirm(ReBean bean, float value, boolean easy);
    }

    private FilterPresenter presenter;
    private ReBean selected;
    private boolean easy;
    private float intensity = 1f;
    private FilterCallback callback;
    private ViewPager pager;
    private TextView message;

    /**
     * applyAllVisible and strengthVisible are the photo editor's options; the capture page passes
     * false for both.
     */
    public static FilterDialogFragment newInstance(FilterPresenter presenter, ReBean bean, boolean easy, boolean applyAllVisible,
                                                   boolean strengthVisible, float intensity, FilterCallback callback) {
        FilterDialogFragment fragment = new FilterDialogFragment();
        fragment.presenter = presenter;
        fragment.selected = bean;
        fragment.easy = easy;
        fragment.intensity = intensity;
        fragment.callback = callback;
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog() == null ? null : getDialog().getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(0xCC000000));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        message = new TextView(inflater.getContext());
        message.setTextColor(0xFFFFFFFF);
        root.addView(message);
        pager = new ViewPager(inflater.getContext());
        pager.setId(View.generateViewId());
        root.addView(pager, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (96 * getResources().getDisplayMetrics().density)));
        Button done = new Button(inflater.getContext());
        done.setText(R.string.panel_done);
        done.setOnClickListener(v -> confirm());
        root.addView(done);
        if (presenter != null) {
            presenter.setCallback(this);
            presenter.loadGroups(presenter.getChannel());
        }
        return root;
    }

    private void confirm() {
        if (callback != null) {
            if (selected != null) {
                callback.onSelected(selected, intensity, true, true);
            }
            callback.onConfirm(selected, intensity, easy);
        }
        dismissAllowingStateLoss();
    }

    @Override
    public void onGroupsLoaded(List<ReGroup> groups, boolean applyAll, boolean strengthEnabled) {
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(() -> {
            if (pager == null) {
                return;
            }
            FilterItemAdapter.ItemListener listener = (group, bean, position) -> {
                selected = bean;
                if (callback != null) {
                    callback.onSelected(bean, intensity, false, true);
                }
            };
            pager.setAdapter(new FilterPagerAdapter(getActivity(), selected, presenter, groups, listener));
        });
    }

    @Override
    public void showError(String error) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                if (message != null) {
                    message.setText(R.string.panel_load_error);
                }
            });
        }
    }

    @Override
    public void onApplyFlagsChanged(boolean applyAll, boolean strengthEnabled) {
    }

    @Override
    public void onParamChanged(String groupId, String error) {
        showError(error);
    }

    @Override
    public void onDestroyView() {
        if (presenter != null) {
            presenter.setCallback(null);
        }
        pager = null;
        super.onDestroyView();
    }
}
