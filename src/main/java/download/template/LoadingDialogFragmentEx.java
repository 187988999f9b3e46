package download.template;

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
 * A modal loading spinner whose line of text can be changed while it shows (progress).
 */
public class LoadingDialogFragmentEx extends DialogFragment {
    private static final String KEY_TEXT = "text";
    private TextView textView;

    public static LoadingDialogFragmentEx newInstance(String text) {
        LoadingDialogFragmentEx fragment = new LoadingDialogFragmentEx();
        Bundle args = new Bundle();
        args.putString(KEY_TEXT, text);
        fragment.setArguments(args);
        fragment.setCancelable(false);
        return fragment;
    }

    public void setLoadingText(String text) {
        if (getArguments() != null) {
            getArguments().putString(KEY_TEXT, text);
        }
        if (textView != null) {
            textView.setText(text);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.addView(new ProgressBar(inflater.getContext()));
        textView = new TextView(inflater.getContext());
        textView.setText(getArguments() == null ? null : getArguments().getString(KEY_TEXT));
        root.addView(textView);
        return root;
    }
}
