/*
 * Wraps a capture_title root and resolves its close button, title, guide views and wear-guide
 * views in the constructor, so each field is filled once and then stays fixed. bind takes a root
 * that is already inflated, and inflate creates one with no parent first. Every lookup uses
 * findViewById on the root, which searches the whole tree, the root included.
 */
package app.media.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.facebook.drawee.view.SimpleDraweeView;

import app.R;

/**
 * View binding for the capture_title layout: close button, title, guide and wear guide.
 */
public final class CaptureTitleBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;
    @NonNull
    public final ImageView btnClose;
    @NonNull
    public final TextView textTitle;
    @NonNull
    public final LinearLayout layGuide;
    @NonNull
    public final TextView guideText;
    @NonNull
    public final ImageView guideClose;
    @NonNull
    public final FrameLayout flWearGuide;
    @NonNull
    public final CardView cvWearGuide;
    @NonNull
    public final SimpleDraweeView ivWearGuide;
    @NonNull
    public final ImageView ivWearClose;

    private CaptureTitleBinding(@NonNull RelativeLayout rootView) {
        this.rootView = rootView;
        btnClose = rootView.findViewById(R.id.btn_close);
        textTitle = rootView.findViewById(R.id.text_title);
        layGuide = rootView.findViewById(R.id.lay_guide);
        guideText = rootView.findViewById(R.id.guide_text);
        guideClose = rootView.findViewById(R.id.guide_close);
        flWearGuide = rootView.findViewById(R.id.fl_wear_guide);
        cvWearGuide = rootView.findViewById(R.id.cv_wear_guide);
        ivWearGuide = rootView.findViewById(R.id.iv_wear_guide);
        ivWearClose = rootView.findViewById(R.id.iv_wear_close);
    }

    @NonNull
    public static CaptureTitleBinding bind(@NonNull View view) {
        // The cast requires the given view to be a RelativeLayout; any other root type throws
        // ClassCastException before any lookup runs.
        return new CaptureTitleBinding((RelativeLayout) view);
    }

    @NonNull
    public static CaptureTitleBinding inflate(@NonNull LayoutInflater layoutInflater) {
        // No parent is passed, so the result is detached and the caller adds getRoot to its own
        // container.
        return bind(layoutInflater.inflate(R.layout.capture_title, null, false));
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }
}
