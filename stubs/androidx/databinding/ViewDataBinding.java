// Stand-in for the data-binding runtime's androidx.databinding.ViewDataBinding (the
// databinding-runtime AAR is not served here), with only what the generated bindings call: inflate
// or bind a layout through the generated DataBinderMapperImpl, map the tagged views ("layout/<name>_0"
// on the root, "binding_<n>", ids listed in viewsWithIds, included layouts), and run
// executeBindings on the main thread after a rebind request, or at once through
// executePendingBindings.
package androidx.databinding;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.LifecycleOwner;

public abstract class ViewDataBinding {
    private static final DataBinderMapper MAPPER = new DataBinderMapperImpl();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final View mRoot;
    private ViewDataBinding mContainingBinding;
    private LifecycleOwner mLifecycleOwner;
    private boolean mPendingRebind;

    /**
     * Ignores bindingComponent and localFieldCount. The library uses localFieldCount to set up
     * listeners for observed fields.
     */
    protected ViewDataBinding(Object bindingComponent, View root, int localFieldCount) {
        mRoot = root;
    }

    public static final class IncludedLayouts {
        final String[][] layouts;
        final int[][] indexes;
        final int[][] layoutIds;

        public IncludedLayouts(int bindingCount) {
            layouts = new String[bindingCount][];
            indexes = new int[bindingCount][];
            layoutIds = new int[bindingCount][];
        }

        public void setIncludes(int index, String[] layouts, int[] indexes, int[] layoutIds) {
            this.layouts[index] = layouts;
            this.indexes[index] = indexes;
            this.layoutIds[index] = layoutIds;
        }
    }

    public View getRoot() {
        return mRoot;
    }

    public LifecycleOwner getLifecycleOwner() {
        return mLifecycleOwner;
    }

    /**
     * Only stores the owner. The library also observes its lifecycle, and requestRebind waits
     * until it is started.
     */
    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        mLifecycleOwner = lifecycleOwner;
    }

    public abstract boolean setVariable(int variableId, Object value);

    public abstract boolean hasPendingBindings();

    public abstract void invalidateAll();

    protected abstract boolean onFieldChange(int localFieldId, Object object, int fieldId);

    protected abstract void executeBindings();

    /**
     * Always runs on this binding. The library forwards the call to the containing binding when
     * there is one.
     */
    public void executePendingBindings() {
        mPendingRebind = false;
        if (hasPendingBindings()) {
            executeBindings();
        }
    }

    protected static void executeBindingsOn(ViewDataBinding other) {
        other.executePendingBindings();
    }

    /**
     * Posts to a main Handler with no lifecycle check. The library uses a Choreographer frame
     * callback where available, and skips the rebind while its lifecycle owner is not yet started.
     */
    protected void requestRebind() {
        if (mContainingBinding != null) {
            mContainingBinding.requestRebind();
        } else if (!mPendingRebind) {
            mPendingRebind = true;
            MAIN.post(() -> {
                if (mPendingRebind) {
                    executePendingBindings();
                }
            });
        }
    }

    protected void setContainedBinding(ViewDataBinding binding) {
        if (binding != null) {
            binding.mContainingBinding = this;
        }
    }

    /**
     * Uses the view's plain tag, unlike the library, which stores the binding under its own tag
     * key; mapBindings here checks that plain tag.
     */
    protected void setRootTag(View view) {
        view.setTag(this);
    }

    protected static int getColorFromResource(View view, int resourceId) {
        return view.getContext().getColor(resourceId);
    }

    @SuppressWarnings("unchecked")
    public static <T extends ViewDataBinding> T bind(Object bindingComponent, View root, int layoutId) {
        return (T) MAPPER.getDataBinder((DataBindingComponent) bindingComponent, root, layoutId);
    }

    public static <T extends ViewDataBinding> T inflateInternal(LayoutInflater inflater, int layoutId, ViewGroup parent,
                                                                boolean attachToParent, Object bindingComponent) {
        View view = inflater.inflate(layoutId, parent, attachToParent);
        if (attachToParent) {
            view = parent.getChildAt(parent.getChildCount() - 1);
        }
        return bind(bindingComponent, view, layoutId);
    }

    protected static Object[] mapBindings(DataBindingComponent bindingComponent, View root, int numBindings,
                                          IncludedLayouts includes, SparseIntArray viewsWithIds) {
        Object[] bindings = new Object[numBindings];
        mapBindings(bindingComponent, root, bindings, includes, viewsWithIds, true);
        return bindings;
    }

    private static void mapBindings(DataBindingComponent bindingComponent, View view, Object[] bindings,
                                    IncludedLayouts includes, SparseIntArray viewsWithIds, boolean isRoot) {
        if (view.getTag() instanceof ViewDataBinding) {
            return;
        }
        String tag = view.getTag() instanceof String ? (String) view.getTag() : null;
        boolean isBound = false;
        if (tag != null && tag.startsWith("layout/")) {
            if (isRoot) {
                put(bindings, Integer.parseInt(tag.substring(tag.lastIndexOf('_') + 1)), view);
                isBound = true;
            } else if (includes != null) {
                String name = tag.substring(7, tag.lastIndexOf('_'));
                for (int i = 0; i < includes.layouts.length; i++) {
                    String[] layouts = includes.layouts[i];
                    for (int j = 0; layouts != null && j < layouts.length; j++) {
                        if (layouts[j].equals(name)) {
                            put(bindings, includes.indexes[i][j], bind(bindingComponent, view, includes.layoutIds[i][j]));
                            return;
                        }
                    }
                }
            }
        } else if (tag != null && tag.startsWith("binding_")) {
            put(bindings, Integer.parseInt(tag.substring(8)), view);
            isBound = true;
        }
        if (!isBound && view.getId() != View.NO_ID && viewsWithIds != null) {
            int index = viewsWithIds.get(view.getId(), -1);
            if (index >= 0) {
                put(bindings, index, view);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                mapBindings(bindingComponent, group.getChildAt(i), bindings, includes, viewsWithIds, false);
            }
        }
    }

    private static void put(Object[] bindings, int index, Object value) {
        if (bindings[index] == null) {
            bindings[index] = value;
        }
    }
}
