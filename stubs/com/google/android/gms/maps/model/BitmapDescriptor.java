// Stand-in for Google Maps' com.google.android.gms.maps.model.BitmapDescriptor: a small working
// replacement written from this app's callers (a default marker of a given hue).
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    private final float hue;

    BitmapDescriptor(float hue) {
        this.hue = hue;
    }
}
