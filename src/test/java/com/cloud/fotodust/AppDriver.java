package com.cloud.fotodust;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.Signature;
import android.os.Looper;
import android.view.View;

import androidx.work.testing.WorkManagerTestInitHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Drives the app as Android would under Robolectric: builds the launched activity, follows each
 * activity the app starts into the next one, and idles the main looper (Volley delivers there)
 * until an awaited state, with a deadline. The next install() closes the screens a test left open,
 * so their timers stop.
 */
public final class AppDriver {

    /** The screens built since the last install(), closed at the next one as the user leaving the app would. */
    private static final List<ActivityController<?>> screens = new ArrayList<>();

    private AppDriver() {
    }

    /**
     * The host's part before a start: the app's singletons start over (TestApp.reset), the installed package has a
     * signature, the user allows the permissions asked, and WorkManager is ready (Android starts it from the
     * manifest's startup provider; Robolectric does not).
     */
    public static void install() throws Exception {
        TestApp.reset();
        for (ActivityController<?> screen : screens) {
            try {
                screen.pause().stop().destroy();
            } catch (RuntimeException alreadyGone) {
                // finished by the app, or its window went with the last test's application
            }
        }
        screens.clear();
        Application app = RuntimeEnvironment.getApplication();
        WorkManagerTestInitHelper.initializeTestWorkManager(app);
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature("0a0b0c")};
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.POST_NOTIFICATIONS);
    }

    public static <T extends Activity> T launch(Class<T> type, Intent intent) {
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        screens.add(screen);
        idle();
        return screen.get();
    }

    /** Waits until the app starts an activity, then builds it from that intent. */
    @SuppressWarnings("unchecked")
    public static Activity follow(long timeoutMs) throws Exception {
        Intent[] next = new Intent[1];
        idleUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null,
                timeoutMs);
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next[0].getComponent().getClassName());
        return launch(type, next[0]);
    }

    /** Builds the next activity the app starts; it must be of the given type. */
    public static <T extends Activity> T follow(Class<T> type) throws Exception {
        Activity next = follow(30000);
        if (!type.isInstance(next)) {
            throw new AssertionError("expected " + type.getSimpleName() + " but the app opened " + next.getClass().getSimpleName());
        }
        return type.cast(next);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void idleUntil(BooleanSupplier done, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("the awaited state did not come within " + timeoutMs + " ms");
            }
            Thread.sleep(20);
        }
    }

    public static void tap(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
        idle();
    }
}
