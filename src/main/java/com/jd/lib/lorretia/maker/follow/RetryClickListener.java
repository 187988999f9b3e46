/*
 * Retry handler for the page-load dialog: it dismisses the dialog, then reissues the load for the
 * prompt's stored position and page, still subject to loadVideoPage's guards.
 */
package com.jd.lib.lorretia.maker.follow;

import android.view.View;

import media.maker.shared.core.ui.ConfirmDialog;

public class RetryClickListener implements View.OnClickListener {
    private final PageEndPrompt prompt;
    private final ConfirmDialog dialog;

    public RetryClickListener(PageEndPrompt prompt, ConfirmDialog dialog) {

        this.prompt = prompt;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        FollowVideoDialogFragment.runLoadVideoPage(prompt.fragment, prompt.position, prompt.page);
    }


}
