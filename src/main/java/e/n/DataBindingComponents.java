package e.n;

import androidx.databinding.DataBindingComponent;

/** Data binding's DataBindingUtil.getDefaultComponent: no default component is set in this app. */
public class DataBindingComponents {
    private static DataBindingComponent defaultComponent;

    public static DataBindingComponent get() {
        return defaultComponent;
    }
}
