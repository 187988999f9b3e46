/*
 * Exposes one shared instance whose key-URI list is empty, so any loop over getKeyUris finds
 * nothing to read.
 */
package jd.wjlogin_sdk.config;

/**
 * The apps whose shared sign-in keys may be read, as content authorities; none is known here.
 */
public class KeyUriRegistry {
    private static final KeyUriRegistry INSTANCE = new KeyUriRegistry();

    private final String[] keyUris = new String[0];

    public static KeyUriRegistry getInstance() {
        return INSTANCE;
    }

    public String[] getKeyUris() {
        // Returns the same array on every call; at length 0 it holds nothing to alter.
        return keyUris;
    }
}
