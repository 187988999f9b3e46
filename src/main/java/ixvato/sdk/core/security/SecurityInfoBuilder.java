/*
 * Gathers a SecurityInfo run's settings in a fluent builder: each setter changes this same object
 * and returns it, and build() hands back that object rather than a copy.
 */
package ixvato.sdk.core.security;

import android.content.Context;

/**
 * Settings of a SecurityInfo run: the context it reads and whether it logs.
 */
public class SecurityInfoBuilder {
    Context context;
    boolean debug;

    public SecurityInfoBuilder withDefaults() {
        context = null;
        debug = false;
        return this;
    }

    public SecurityInfoBuilder withContext(Context context) {
        // Keeps the application context instead of the one passed; a null argument throws
        // NullPointerException here.
        this.context = context.getApplicationContext();
        return this;
    }

    public SecurityInfoBuilder setDebug(boolean debug) {
        this.debug = debug;
        return this;
    }

    public SecurityInfoBuilder build() {
        return this;
    }
}
