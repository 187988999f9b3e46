/*
 * Builds its view in code: a centered vertical layout with a ProgressBar and a TextView below it.
 * The text travels in the fragment arguments set by withText, so it survives when the fragment is
 * recreated. The dialog cannot be dismissed by the back button or a tap outside it.
 */
package app.loading;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

/**
 * A modal loading spinner with an optional line of text.
 */
public class LoadingDialogFragment extends DialogFragment {
    protected static final String KEY_TEXT = "text";
    protected TextView textView;

    public static LoadingDialogFragment newInstance(String text) {
        return withText(new LoadingDialogFragment(), text);
    }

    /**
     * Generic, so a subclass can pass its own instance and get it back with its own type, with the
     * same arguments and the same non-cancelable setting.
     */
    protected static <T extends LoadingDialogFragment> T withText(T fragment, String text) {
        Bundle args = new Bundle();
        args.putString(KEY_TEXT, text);
        fragment.setArguments(args);
        fragment.setCancelable(false);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.addView(new ProgressBar(inflater.getContext()));
        String text = getArguments() == null ? null : getArguments().getString(KEY_TEXT);
        textView = new TextView(inflater.getContext());
        textView.setText(text);
        // A null or empty text hides the view completely, so only the spinner shows.
        textView.setVisibility(text == null || text.isEmpty() ? View.GONE : View.VISIBLE);
        root.addView(textView);
        return root;
    }
}
