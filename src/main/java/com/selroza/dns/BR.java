/*
 * Integer ids that data binding uses; _all, 0, stands for a change to every property at once.
 */
package com.selroza.dns;

/**
 * Ids of the bindable properties and variables of this module's layouts.
 */
public class BR {
    public static final int _all = 0;
    public static final int uiMode = 1;
}
