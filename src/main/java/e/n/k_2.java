package e.n;

import androidx.databinding.DataBindingComponent;

/** R8 name of DataBindingUtil: see DataBindingComponents. */
public class k_2 {
    public static DataBindingComponent i() {
        return DataBindingComponents.get();
    }
}
