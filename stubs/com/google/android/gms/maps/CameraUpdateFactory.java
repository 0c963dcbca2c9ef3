// Stand-in for Google Maps' com.google.android.gms.maps.CameraUpdateFactory: a small working
// replacement written from this app's callers.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

/**
 * Works without any set-up, unlike the Maps SDK, whose factory methods throw until a map or
 * MapsInitializer has initialised it.
 */
public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLng(LatLng latLng) {
        if (latLng == null)
            throw new NullPointerException("latLng must not be null");
        return new CameraUpdate(latLng, Float.NaN);
    }

    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        if (latLng == null)
            throw new NullPointerException("latLng must not be null");
        return new CameraUpdate(latLng, zoom);
    }

    public static CameraUpdate zoomTo(float zoom) {
        return new CameraUpdate(null, zoom);
    }
}
