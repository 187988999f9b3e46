// Stand-in for the data-binding runtime's androidx.databinding.DataBinderMapper (not served here):
// the generated mappers turn a layout id and its root view into the layout's binding.
package androidx.databinding;

import android.view.View;

public abstract class DataBinderMapper {
    public abstract ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId);
}
