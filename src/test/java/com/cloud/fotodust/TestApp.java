package com.cloud.fotodust;

import androidx.core.content.FileProvider;

import com.cloud.fotodust.backend.AppSingleton;
import com.cloud.fotodust.roomDatabase.DatabaseClient;

import java.lang.reflect.Field;

/**
 * Test support: Robolectric gives each test a new application (with new data folders), so the app's singletons
 * and the FileProvider's cached roots start over.
 */
public final class TestApp {

    private TestApp() {
    }

    public static void reset() throws Exception {
        clear(DatabaseClient.class, "mInstance");
        clear(AppSingleton.class, "mAppSingletonInstance");
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
    }

    private static void clear(Class<?> c, String field) throws Exception {
        Field f = c.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }
}
