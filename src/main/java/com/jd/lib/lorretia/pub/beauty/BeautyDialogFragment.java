/*
 * A bottom panel for beauty settings, built in code: a 0-100 SeekBar for strength, one button per
 * ArvrFilter.BeautyType and a done button. newInstance stores the starting type, the two profiles
 * and the callback. onCreateView builds the views and selects the starting type. Selecting a type
 * highlights its button and sets the bar from currentLevel, which reads the profiles. A user drag
 * reports onBeautyChanged with the progress scaled to 0-1, and done reports onBeautyConfirm with a
 * type_progress string before dismissing.
 */
package com.jd.lib.lorretia.pub.beauty;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jd.lib.lorretia.R;
import com.jd.lib.lorretia.pub.BottomPanelDialog;

import app.dorrera.ArvrFilter;
import beauty.profile.BeautyProfile;
import beauty.profile.FaceShapeProfile;

/**
 * The beauty panel: none, smoothing, whitening or eye/face shaping, each with a 0-100 strength
 * that starts from the current profiles.
 */
public class BeautyDialogFragment extends BottomPanelDialog {

    public interface BeautyCallback {
        void onBeautyChanged(ArvrFilter.BeautyType type, float value, boolean fromUser);

        void onBeautyConfirm(ArvrFilter.BeautyType type, String mta);
    }

    /**
     * Indexed by BeautyType ordinal: the button loop pairs TYPE_NAMES[i] with values()[i], so this
     * array must list the names in the enum's declaration order and be at least as long as
     * values().
     */
    private static final int[] TYPE_NAMES = {R.string.beauty_none, R.string.beauty_buffing, R.string.beauty_white, R.string.beauty_eye_thin};

    /**
     * Stays as the default when newInstance gets a null type.
     */
    private ArvrFilter.BeautyType type = ArvrFilter.BeautyType.BUFFING;
    private BeautyProfile beautyProfile;
    private FaceShapeProfile reshapeProfile;
    private BeautyCallback callback;
    private SeekBar strength;
    private final Button[] typeButtons = new Button[TYPE_NAMES.length];

    /**
     * A null profile makes currentLevel return 0 for the types it covers, and a null callback
     * silences every report.
     */
    public static BeautyDialogFragment newInstance(ArvrFilter.BeautyType type, BeautyProfile beautyProfile, FaceShapeProfile reshapeProfile, BeautyCallback callback) {
        BeautyDialogFragment fragment = new BeautyDialogFragment();
        if (type != null) {
            fragment.type = type;
        }
        fragment.beautyProfile = beautyProfile;
        fragment.reshapeProfile = reshapeProfile;
        fragment.callback = callback;
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        strength = new SeekBar(inflater.getContext());
        strength.setMax(100);
        strength.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags report. The setProgress in select also fires this listener, but
                // with fromUser false, so showing a type's stored level sends nothing.
                if (fromUser && callback != null) {
                    // Progress 0-100 is scaled to 0-1, so 65 becomes 0.65, and it is reported for
                    // whichever type is selected at that moment.
                    callback.onBeautyChanged(type, progress / 100f, true);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        root.addView(strength);
        LinearLayout types = new LinearLayout(inflater.getContext());
        ArvrFilter.BeautyType[] values = ArvrFilter.BeautyType.values();
        for (int i = 0; i < values.length; i++) {
            final ArvrFilter.BeautyType value = values[i];
            Button button = new Button(inflater.getContext());
            button.setText(TYPE_NAMES[i]);
            button.setOnClickListener(v -> select(value, true));
            typeButtons[i] = button;
            types.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        root.addView(types);
        Button done = new Button(inflater.getContext());
        done.setText(R.string.panel_done);
        done.setOnClickListener(v -> {
            if (callback != null) {
                // The string is the type name lowercased plus the bar's progress, so BUFFING at 65
                // gives buffing_65.
                callback.onBeautyConfirm(type, type.name().toLowerCase() + "_" + strength.getProgress());
            }
            dismissAllowingStateLoss();
        });
        root.addView(done);
        // This must run after typeButtons and strength exist, because select writes to both;
        // fromUser false shows the initial level without reporting it.
        select(type, false);
        return root;
    }

    /**
     * Shows the type's current strength. None turns all beauty off at once.
     */
    private void select(ArvrFilter.BeautyType value, boolean fromUser) {
        type = value;
        for (int i = 0; i < typeButtons.length; i++) {
            // Button i is the one made from values()[i], so comparing with the ordinal picks the
            // button for this type.
            typeButtons[i].setSelected(i == value.ordinal());
            // The selected button's text is opaque red, the others opaque black.
            typeButtons[i].setTextColor(i == value.ordinal() ? 0xFFE62828 : 0xFF000000);
        }
        strength.setEnabled(value != ArvrFilter.BeautyType.NONE);
        // Levels are 0-1 floats, so 0.426 becomes 42.6 and rounds to 43.
        strength.setProgress(Math.round(currentLevel(value) * 100));
        // NONE has no level to drag, so picking it reports 0 at once; other types report only when
        // the bar moves.
        if (fromUser && value == ArvrFilter.BeautyType.NONE && callback != null) {
            callback.onBeautyChanged(value, 0f, true);
        }
    }

    private float currentLevel(ArvrFilter.BeautyType value) {
        switch (value) {
            case BUFFING:
                return beautyProfile == null ? 0f : beautyProfile.getSmoothStrength();
            case WHITE:
                return beautyProfile == null ? 0f : beautyProfile.getWhiteStrength();
            case EYE_THIN:
                return reshapeProfile == null ? 0f : reshapeProfile.getEyeEnlargeStrength();
            // NONE, and any type not listed above, has no stored level and shows 0.
            default:
                return 0f;
        }
    }
}
