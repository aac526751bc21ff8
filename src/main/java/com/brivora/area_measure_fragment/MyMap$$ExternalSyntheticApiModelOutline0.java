package com.brivora.area_measure_fragment;

import android.app.NotificationChannel;

public final /* synthetic */ class MyMap$$ExternalSyntheticApiModelOutline0 {
    /**
     * Returns the activity's system service for the given class.
     */
    public static /* synthetic */ Object m(MainActivity mainActivity, Class cls) {
        return mainActivity.getSystemService(cls);
    }

    /**
     * Builds a NotificationChannel from id, name and importance.
     */
    public static /* synthetic */ NotificationChannel m(String str, CharSequence charSequence, int i) {
        return new NotificationChannel(str, charSequence, i);
    }
}
