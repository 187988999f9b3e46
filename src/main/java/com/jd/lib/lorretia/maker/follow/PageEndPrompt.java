/*
 * Runnable posted on the UI thread after a failed page load. It offers a cancel-or-retry dialog
 * only when more pages exist and the failure came from the last video loaded so far; retry repeats
 * the load for the same position and page.
 */
package com.jd.lib.lorretia.maker.follow;

import app.build.ResourceIds.StringRes;
import media.maker.shared.core.ui.ConfirmDialog;
import media.maker.shared.core.ui.ConfirmDialogFactory;

public class PageEndPrompt implements Runnable {
    public final FollowVideoDialogFragment fragment;
    public final int position;
    public final int page;

    public PageEndPrompt(FollowVideoDialogFragment fragment, int position, int page) {

        this.fragment = fragment;
        this.position = position;
        this.page = page;
    }

    @Override
    public void run() {
        // Example: 10 videos loaded, pageCount 3, currentPage 1: only a failure reported for
        // position 9 shows the dialog, while a prefetch failure from position 5 stays silent.
        if (FollowVideoDialogFragment.getCurrentPage(fragment) < FollowVideoDialogFragment.getPageData(fragment).pageCount && position == FollowVideoDialogFragment.getVideos(fragment).size() - 1) {
            final ConfirmDialog dialog = ConfirmDialogFactory.create(fragment.getActivity(), fragment.getResources().getString(StringRes.page_load_prompt), fragment.getResources().getString(StringRes.page_load_cancel)
                    , fragment.getResources().getString(StringRes.page_load_retry));
            if (dialog != null) {
                dialog.setNegativeListener(new DismissClickListener(this, dialog));
                dialog.setPositiveListener(new RetryClickListener(this, dialog));
                dialog.show();
            }
        }
    }
}
