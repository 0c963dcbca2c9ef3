/*
 * Stand-in for the Facebook SDK (com.facebook.android:facebook-share 5.15.3 needs the pre-AndroidX
 * com.android.support libraries). Like the real SDK, it learns the application context from its init
 * provider (com.facebook.internal.FacebookInitProvider, registered in the manifest).
 */
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    private static Context applicationContext;

    public static void sdkInitialize(Context context) {
        applicationContext = context.getApplicationContext();
    }

    public static Context getApplicationContext() {
        // A host that starts no manifest providers (Robolectric) never runs the init provider: ask the process.
        if (applicationContext == null) {
            try {
                return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        return applicationContext;
    }
}
