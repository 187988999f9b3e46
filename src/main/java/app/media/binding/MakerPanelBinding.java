/*
 * Gives typed access to the maker_panel layout. Its RelativeLayout root holds three ColorButtom
 * views, two ConstraintLayout panels, a RecyclerView, record and take buttons, texts, a preview
 * image, a bottom LinearLayout and a two-button RadioGroup. bind resolves sixteen child ids in a
 * fixed order and throws on the first one missing; the inflate overloads create the layout and
 * delegate to bind. Four extra fields alias views already held: mClBottom is bottomLayout,
 * layCapture is leftPanel, layVideo is rightPanel and tvExit is hintText. A change made through
 * either name affects the same view.
 */
package app.media.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.build.ResourceIds;

import com.jd.lib.lorretia.maker.view.ColorButtom;
import com.jd.lib.lorretia.maker.view.RecordButton;
import com.jd.lib.lorretia.maker.view.TakeButton;

public final class MakerPanelBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final ColorButtom firstColorButton;

    @NonNull
    public final ConstraintLayout leftPanel;

    @NonNull
    public final ConstraintLayout rightPanel;

    @NonNull
    public final RecyclerView listView;

    @NonNull
    public final ColorButtom secondColorButton;

    @NonNull
    public final ColorButtom thirdColorButton;

    /**
     * A nested RelativeLayout distinct from the root; only the root is returned by getRoot.
     */
    @NonNull
    public final RelativeLayout overlayLayout;

    @NonNull
    public final RecordButton recordButton;

    @NonNull
    public final TakeButton takeButton;

    @NonNull
    public final TextView statusText;

    @NonNull
    public final ImageView previewImage;

    @NonNull
    public final LinearLayout bottomLayout;

    /**
     * modeRadioFirst and modeRadioSecond are found by their own ids, independently of modeGroup;
     * bind does not check that they sit inside the group.
     */
    @NonNull
    public final RadioButton modeRadioFirst;

    @NonNull
    public final RadioGroup modeGroup;

    @NonNull
    public final RadioButton modeRadioSecond;

    @NonNull
    public final TextView hintText;

    /** The panels under the names the control bar uses: the bottom area, the photo and video panels, the exit link. */
    @NonNull
    public final View mClBottom;

    /**
     * Assigned the same ConstraintLayout as leftPanel, not looked up separately.
     */
    @NonNull
    public final ConstraintLayout layCapture;

    /**
     * Assigned the same ConstraintLayout as rightPanel.
     */
    @NonNull
    public final ConstraintLayout layVideo;

    /**
     * Assigned the same TextView as hintText.
     */
    @NonNull
    public final TextView tvExit;

    /**
     * Private so that instances come only from bind. The seventeen arguments fill the first
     * seventeen fields in order, and the last four assignments reuse arguments instead of taking
     * new ones.
     */
    private MakerPanelBinding(@NonNull RelativeLayout relativeLayout, @NonNull ColorButtom colorButtom, @NonNull ConstraintLayout constraintLayout, @NonNull ConstraintLayout constraintLayout2, @NonNull RecyclerView recyclerView, @NonNull ColorButtom colorButtom2, @NonNull ColorButtom colorButtom3, @NonNull RelativeLayout relativeLayout2, @NonNull RecordButton recordButton, @NonNull TakeButton takeButton, @NonNull TextView textView, @NonNull ImageView imageView, @NonNull LinearLayout linearLayout, @NonNull RadioButton radioButton, @NonNull RadioGroup radioGroup, @NonNull RadioButton radioButton2, @NonNull TextView textView2) {
        this.rootView = relativeLayout;
        this.firstColorButton = colorButtom;
        this.leftPanel = constraintLayout;
        this.rightPanel = constraintLayout2;
        this.listView = recyclerView;
        this.secondColorButton = colorButtom2;
        this.thirdColorButton = colorButtom3;
        this.overlayLayout = relativeLayout2;
        this.recordButton = recordButton;
        this.takeButton = takeButton;
        this.statusText = textView;
        this.previewImage = imageView;
        this.bottomLayout = linearLayout;
        this.modeRadioFirst = radioButton;
        this.modeGroup = radioGroup;
        this.modeRadioSecond = radioButton2;
        this.hintText = textView2;
        // These four aliases have no ids of their own, so if a view is rewired in the layout, the
        // alias pairs here must be kept in step.
        this.mClBottom = linearLayout;
        this.layCapture = constraintLayout;
        this.layVideo = constraintLayout2;
        this.tvExit = textView2;
    }

    @NonNull
    public static MakerPanelBinding bind(@NonNull View view) {
        // i tracks the id under lookup so the final exception names the first absent view. The
        // order of lookups decides only which id is reported when several are missing.
        int i = ResourceIds.IdRes.first_color_button;
        ColorButtom colorButtom = (ColorButtom) ViewBindings.findChildViewById(view, i);
        if (colorButtom != null) {
            i = ResourceIds.IdRes.left_panel;
            ConstraintLayout constraintLayout = (ConstraintLayout) ViewBindings.findChildViewById(view, i);
            if (constraintLayout != null) {
                i = ResourceIds.IdRes.right_panel;
                ConstraintLayout constraintLayout2 = (ConstraintLayout) ViewBindings.findChildViewById(view, i);
                if (constraintLayout2 != null) {
                    i = ResourceIds.IdRes.list_view;
                    RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(view, i);
                    if (recyclerView != null) {
                        i = ResourceIds.IdRes.second_color_button;
                        ColorButtom colorButtom2 = (ColorButtom) ViewBindings.findChildViewById(view, i);
                        if (colorButtom2 != null) {
                            i = ResourceIds.IdRes.third_color_button;
                            ColorButtom colorButtom3 = (ColorButtom) ViewBindings.findChildViewById(view, i);
                            if (colorButtom3 != null) {
                                i = ResourceIds.IdRes.overlay_layout;
                                RelativeLayout relativeLayout = (RelativeLayout) ViewBindings.findChildViewById(view, i);
                                if (relativeLayout != null) {
                                    i = ResourceIds.IdRes.record_button;
                                    RecordButton recordButton = (RecordButton) ViewBindings.findChildViewById(view, i);
                                    if (recordButton != null) {
                                        i = ResourceIds.IdRes.take_button;
                                        TakeButton takeButton = (TakeButton) ViewBindings.findChildViewById(view, i);
                                        if (takeButton != null) {
                                            i = ResourceIds.IdRes.status_text;
                                            TextView textView = (TextView) ViewBindings.findChildViewById(view, i);
                                            if (textView != null) {
                                                i = ResourceIds.IdRes.preview_image;
                                                ImageView imageView = (ImageView) ViewBindings.findChildViewById(view, i);
                                                if (imageView != null) {
                                                    i = ResourceIds.IdRes.bottom_layout;
                                                    LinearLayout linearLayout = (LinearLayout) ViewBindings.findChildViewById(view, i);
                                                    // bottom_layout also becomes mClBottom, so its
                                                    // absence fails the whole bind, including for code
                                                    // that only uses mClBottom.
                                                    if (linearLayout != null) {
                                                        i = ResourceIds.IdRes.mode_radio_first;
                                                        RadioButton radioButton = (RadioButton) ViewBindings.findChildViewById(view, i);
                                                        if (radioButton != null) {
                                                            i = ResourceIds.IdRes.mode_group;
                                                            RadioGroup radioGroup = (RadioGroup) ViewBindings.findChildViewById(view, i);
                                                            if (radioGroup != null) {
                                                                i = ResourceIds.IdRes.mode_radio_second;
                                                                RadioButton radioButton2 = (RadioButton) ViewBindings.findChildViewById(view, i);
                                                                if (radioButton2 != null) {
                                                                    i = ResourceIds.IdRes.hint_text;
                                                                    TextView textView2 = (TextView) ViewBindings.findChildViewById(view, i);
                                                                    // hint_text is the last check; when it succeeds, all
                                                                    // sixteen lookups have returned non-null.
                                                                    if (textView2 != null) {
                                                                        // Casting the passed view to RelativeLayout means a
                                                                        // root of any other type throws ClassCastException
                                                                        // rather than the NullPointerException below.
                                                                        return new MakerPanelBinding((RelativeLayout) view, colorButtom, constraintLayout, constraintLayout2, recyclerView, colorButtom2, colorButtom3, relativeLayout, recordButton, takeButton, textView, imageView, linearLayout, radioButton, radioGroup, radioButton2, textView2);
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Example: if take_button is absent, the later ids are never looked up and the message
        // names take_button's resource, since i was set to it just before the failed lookup.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    @NonNull
    public static MakerPanelBinding inflate(@NonNull LayoutInflater layoutInflater) {
        // Inflates with no parent, so the root's layout attributes get no LayoutParams from a
        // parent.
        return inflate(layoutInflater, null, false);
    }

    @NonNull
    public static MakerPanelBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean z) {
        // When a parent is given, it only supplies LayoutParams here. Attachment happens
        // afterwards and only if z is true, which then needs viewGroup to be non-null.
        View inflate = layoutInflater.inflate(ResourceIds.LayoutRes.maker_panel, viewGroup, false);
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        // Returns the RelativeLayout passed to bind, which for inflate is the inflated layout
        // root.
        return this.rootView;
    }
}
