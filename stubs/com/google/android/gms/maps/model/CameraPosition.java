// Stand-in for Google Maps' com.google.android.gms.maps.model.CameraPosition: a small working
// replacement written from this app's callers (target and zoom of the stand-in map's camera).
package com.google.android.gms.maps.model;

public final class CameraPosition {
    public final LatLng target;
    public final float zoom;

    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    @Override
    public String toString() {
        return "CameraPosition{target=" + target + ", zoom=" + zoom + "}";
    }
}
