// Stand-in for Google Maps' com.google.android.gms.maps.model.BitmapDescriptorFactory: a small
// working replacement written from this app's callers.
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {
    public static final float HUE_ROSE = 330.0f;

    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor defaultMarker(float hue) {
        if (hue < 0.0f || hue >= 360.0f)
            throw new IllegalArgumentException("Hue must be in [0, 360): " + hue);
        return new BitmapDescriptor(hue);
    }
}
