package com.brivora.area_measure_fragment;

import android.app.Application;

/**
 * The app's process: it starts the app-open ad manager, which follows the process lifecycle.
 */
public class MyApplication extends Application {
    private AppOpenManager appOpenManager;

    @Override
    public void onCreate() {
        super.onCreate();
        appOpenManager = new AppOpenManager(this);
    }

    public AppOpenManager getAppOpenManager() {
        return appOpenManager;
    }
}
