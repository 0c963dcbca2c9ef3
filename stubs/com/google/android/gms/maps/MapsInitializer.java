// Stand-in for Google Maps' com.google.android.gms.maps.MapsInitializer: the stand-in map needs no
// Google Play services, so initialising always succeeds (ConnectionResult.SUCCESS = 0).
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {
    private MapsInitializer() {
    }

    public static synchronized int initialize(Context context) {
        if (context == null)
            throw new NullPointerException("Context is null");
        return 0;
    }
}
