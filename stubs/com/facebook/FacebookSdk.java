/*
 * Stand-in for the Facebook SDK (com.facebook.android:facebook-share 5.15.3 needs the pre-AndroidX
 * com.android.support libraries). The real SDK initialises itself at start; this one asks the process for
 * its application when the app needs it.
 */
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    public static Context getApplicationContext() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
