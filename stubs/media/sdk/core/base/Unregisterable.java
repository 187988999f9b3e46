package media.sdk.core.base;

/**
 * Stand-in for the AR engine's hook that frees a holder registered with its loader (AppInfo).
 */
public interface Unregisterable {
    void unregister();
}
