/*
 * Inflates picker_viewpage_component with no parent and keeps its root, cast to DropDownViewPager,
 * as both the public field and the value of getRoot. It looks up no children, so it fails only
 * when the root is of another type, which throws ClassCastException.
 */
package app.media.binding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import app.build.ResourceIds;
import com.jd.lib.lorretia.picker.view.DropDownViewPager;

/**
 * View binding of the picker_viewpage_component layout: the album's tab pager is its root.
 */
public final class PickerViewpageComponentBinding implements ViewBinding {
    @NonNull
    public final DropDownViewPager viewPager;

    private PickerViewpageComponentBinding(@NonNull DropDownViewPager viewPager) {
        this.viewPager = viewPager;
    }

    @NonNull
    public static PickerViewpageComponentBinding inflate(@NonNull LayoutInflater layoutInflater) {
        View view = layoutInflater.inflate(ResourceIds.LayoutRes.picker_viewpage_component, null, false);
        return new PickerViewpageComponentBinding((DropDownViewPager) view);
    }

    @Override
    @NonNull
    public DropDownViewPager getRoot() {
        return viewPager;
    }
}
