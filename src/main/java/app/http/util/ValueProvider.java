/*
 * A single-method interface, so a lambda can serve as one.
 */
package app.http.util;

/**
 * Supplies a value each time it is asked, so a setting can change after the config is built.
 */
public interface ValueProvider<T> {
    T get();
}
