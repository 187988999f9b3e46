/*
 * Adapts the filter panel's callback to the capture page's FilterCallback. An apply-all event is
 * forwarded as a user selection that does not dismiss. A confirm that carries a filter first sends
 * onSelected with dismiss true, then onConfirm with the easy flag captured from newInstance. The
 * panel's forAll, changed and reset flags are not passed on.
 */
package com.jd.lib.lorretia.pub.filter;

import com.jd.lib.lorretia.pub.data.ReBean;

import app.filter.panel.FilterDialogs;

/**
 * The filter panel under the capture side bar's names: a pick is reported once its lookup table is
 * fetched; done reports the last pick again as dismissed, then confirms it.
 */
public class FilterDialogFragment extends FilterDialogs {

    public interface FilterCallback {
        void onSelected(ReBean bean, float processValue, boolean dismiss, boolean fromUser);

        void onConfirm(ReBean bean, float value, boolean easy);
    }

    /**
     * applyAllVisible and strengthVisible are the photo editor's options; the capture page passes
     * false for both.
     */
    public static FilterDialogFragment newInstance(FilterPresenter presenter, ReBean bean, boolean easy, boolean applyAllVisible,
                                                   boolean strengthVisible, float intensity, FilterCallback callback) {
        return setUp(new FilterDialogFragment(), presenter, bean, applyAllVisible, strengthVisible, intensity, new FilterDialogs.FilterCallback() {
            @Override
            public void onConfirm(ReBean filter, float value, boolean forAll) {
                // A null filter skips the selection report, but onConfirm still runs with null.
                if (filter != null) {
                    callback.onSelected(filter, value, true, true);
                }
                callback.onConfirm(filter, value, easy);
            }

            @Override
            public void onApplyAll(ReBean filter, float value, boolean changed, boolean reset) {
                callback.onSelected(filter, value, false, true);
            }
        });
    }
}
