/*
 * Cancel handler for the page-load retry dialog that PageEndPrompt shows: a click only dismisses
 * the dialog, so no further page request is made.
 */
package com.jd.lib.lorretia.maker.follow;

import android.view.View;

import media.maker.shared.core.ui.ConfirmDialog;

public class DismissClickListener implements View.OnClickListener {
    private final PageEndPrompt prompt;
    private final ConfirmDialog dialog;

    public DismissClickListener(PageEndPrompt prompt, ConfirmDialog dialog) {

        this.prompt = prompt;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }


}
