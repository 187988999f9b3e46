package e.n;

import androidx.databinding.DataBindingComponent;

/** DataBindingUtil.getDefaultComponent under another name: see DataBindingComponents. */
public class BindingDefaults {
    public static DataBindingComponent getDefaultComponent() {
        return DataBindingComponents.get();
    }
}
