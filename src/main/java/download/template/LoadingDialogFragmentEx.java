/*
 * Adds setLoadingText to LoadingDialogFragment so that progress text can change on a dialog that
 * is already showing.
 */
package download.template;

import android.view.View;

import app.loading.LoadingDialogFragment;

/**
 * The loading spinner whose line of text can be changed while it shows (progress).
 */
public class LoadingDialogFragmentEx extends LoadingDialogFragment {

    public static LoadingDialogFragmentEx newInstance(String text) {
        return withText(new LoadingDialogFragmentEx(), text);
    }

    /**
     * The text goes into the arguments as well as the view. Before the view exists textView is
     * null and only the arguments change, and the view is made visible in case it was hidden.
     */
    public void setLoadingText(String text) {
        if (getArguments() != null) {
            getArguments().putString(KEY_TEXT, text);
        }
        if (textView != null) {
            textView.setText(text);
            textView.setVisibility(View.VISIBLE);
        }
    }
}
