package androidx.databinding;

/**
 * Generated per app by data binding; this app declares no instance binding adapters, so it is empty.
 */
public interface DataBindingComponent {
}
