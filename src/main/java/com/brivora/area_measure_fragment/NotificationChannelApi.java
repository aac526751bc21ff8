/*
 * Thin static wrappers: one returns MainActivity's getSystemService result as a plain Object for
 * the caller to cast, and the other builds a NotificationChannel.
 */
package com.brivora.area_measure_fragment;

import android.app.NotificationChannel;

public final class NotificationChannelApi {
    public static Object getSystemService(MainActivity mainActivity, Class serviceClass) {
        return mainActivity.getSystemService(serviceClass);
    }

    public static NotificationChannel newNotificationChannel(String id, CharSequence name, int importance) {
        return new NotificationChannel(id, name, importance);
    }
}
