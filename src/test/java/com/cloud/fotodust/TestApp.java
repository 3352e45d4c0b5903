package com.cloud.fotodust;

import androidx.core.content.FileProvider;

import com.android.volley.RequestQueue;
import com.cloud.fotodust.backend.AppSingleton;
import com.cloud.fotodust.roomDatabase.DatabaseClient;
import com.cloud.fotodust.ui.Utils;

import java.lang.reflect.Field;

/**
 * Test support: Robolectric gives each test a new application (with new data folders), so the app's singletons
 * and the FileProvider's cached roots start over. The last test's requests still under way are cancelled (Volley
 * then drops their replies), and its progress dialogs are forgotten (Utils shows none while it holds one).
 */
public final class TestApp {

    private TestApp() {
    }

    public static void reset() throws Exception {
        Field queue = AppSingleton.class.getDeclaredField("mRequestQueue");
        queue.setAccessible(true);
        Field singleton = AppSingleton.class.getDeclaredField("mAppSingletonInstance");
        singleton.setAccessible(true);
        if (singleton.get(null) != null) {
            RequestQueue last = (RequestQueue) queue.get(singleton.get(null));
            last.cancelAll(request -> true);
            last.stop();
        }
        for (String dialog : new String[]{"dialogProgress", "progressDialog", "progressHorizontalDialog"}) {
            clear(Utils.class, dialog);
        }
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
