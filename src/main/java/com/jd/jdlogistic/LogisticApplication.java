package com.jd.jdlogistic;

import android.app.Application;

import com.jd.jrapp.library.sgm.APM;

/**
 * The program's start: sets up what the code expects to be set up before the first screen.
 */
public class LogisticApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        APM.init(this);
    }
}
