// Stand-in for the Facebook SDK's entry point (a sign-in service that can't be had here): it only
// keeps the application context that the other Facebook stand-ins use.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

    private static Context applicationContext;

    private FacebookSdk() {
    }

    public static synchronized void sdkInitialize(Context context) {
        applicationContext = context.getApplicationContext();
    }

    /** The running application (the SDK starts with the app); the context given to sdkInitialize if none. */
    public static synchronized Context getApplicationContext() {
        try {
            Context application = (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            if (application != null) {
                return application;
            }
        } catch (ReflectiveOperationException e) {
            // not on Android's runtime: only sdkInitialize's context is known
        }
        if (applicationContext == null) {
            throw new IllegalStateException("The SDK has not been initialized");
        }
        return applicationContext;
    }
}
