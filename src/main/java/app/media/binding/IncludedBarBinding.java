/*
 * Keeps the given view as its root and looks up no children, so bind accepts any view and never
 * throws; getRoot returns that same view.
 */
package app.media.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * The view binding for the included_bar layout that radio_bar includes.
 */
public final class IncludedBarBinding implements ViewBinding {
    @NonNull
    private final View rootView;

    private IncludedBarBinding(@NonNull View view) {
        this.rootView = view;
    }

    @NonNull
    public static IncludedBarBinding bind(@NonNull View view) {
        return new IncludedBarBinding(view);
    }

    @Override
    @NonNull
    public View getRoot() {
        return this.rootView;
    }
}
