/*
 * A lazily set singleton. init stores the Application once, and notifyUpdate runs every registered
 * listener in list order on the caller's thread.
 */
package com.weltetia.lib.operation.manager;

import android.app.Application;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the SDK's listeners and tells them when the config is due for an update.
 */
public class OperationManager {
    private static OperationManager sInstance;
    public final Application application;
    /**
     * Public and mutable; adding or removing a listener while notifyUpdate iterates throws
     * ConcurrentModificationException.
     */
    public List<Listener> listeners = new ArrayList<>();

    private OperationManager(Application application) {
        this.application = application;
    }

    public static void init(Application application) {
        // Later calls are ignored, so the first Application passed wins.
        if (sInstance == null) {
            sInstance = new OperationManager(application);
        }
    }

    public static OperationManager getInstance() {
        // Null until init has run.
        return sInstance;
    }

    public void notifyUpdate() {
        for (Listener listener : listeners) {
            listener.onUpdate();
        }
    }

    public interface Listener {
        void onUpdate();
    }
}
