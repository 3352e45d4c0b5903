package com.cloud.fotodust;

import com.cloud.fotodust.backend.AppSingleton;
import com.cloud.fotodust.roomDatabase.DatabaseClient;

import java.lang.reflect.Field;

/** Test support: Robolectric gives each test a new application, so the app's singletons start over. */
public final class TestApp {

    private TestApp() {
    }

    public static void reset() throws Exception {
        clear(DatabaseClient.class, "mInstance");
        clear(AppSingleton.class, "mAppSingletonInstance");
    }

    private static void clear(Class<?> c, String field) throws Exception {
        Field f = c.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }
}
