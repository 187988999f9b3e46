// Stand-in for the data-binding runtime's androidx.databinding.DataBindingUtil (the
// databinding-runtime AAR is not served here), with only what the generated bindings call: the
// default component, which this app never sets.
package androidx.databinding;

public class DataBindingUtil {
    private static DataBindingComponent defaultComponent;

    /**
     * Always null here, because the stub has no setter; the library's
     * DataBindingUtil.setDefaultComponent can set it.
     */
    public static DataBindingComponent getDefaultComponent() {
        return defaultComponent;
    }
}
