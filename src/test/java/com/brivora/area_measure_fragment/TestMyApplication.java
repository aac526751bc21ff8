package com.brivora.area_measure_fragment;

import android.content.ContentProvider;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

import androidx.core.content.FileProvider;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * Robolectric runs this in place of MyApplication. Robolectric starts none of the manifest's
 * content providers, which a device starts before the application: they are started here, then
 * the app.
 */
public class TestMyApplication extends MyApplication {
    @Override
    @SuppressWarnings("unchecked")
    public void onCreate() {
        try {
            // FileProvider keeps the roots it found for the JVM's life; each test has other folders.
            Field roots = FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((Map<?, ?>) roots.get(null)).clear();
            for (ProviderInfo info : getPackageManager().getPackageInfo(getPackageName(),
                    PackageManager.GET_PROVIDERS | PackageManager.GET_META_DATA).providers) {
                Robolectric.buildContentProvider((Class<ContentProvider>) Class.forName(info.name)).create(info);
            }
        } catch (ReflectiveOperationException | PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
