package com.jd.jdlogistic;

import android.app.Application;

/**
 * The program's start: sets up what the code expects to be set up before the first screen.
 */
public class LogisticApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        app.bridge.AppInitializer.init(this);
    }
}
