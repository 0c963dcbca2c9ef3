// Stand-in for Google Maps' com.google.android.gms.maps.model.Marker: a small working replacement
// written from this app's callers. Like the real one it copies its options when added, so later
// changes to the MarkerOptions do not move it.
package com.google.android.gms.maps.model;

public final class Marker {
    private final String id;
    private final LatLng position;

    public Marker(String id, MarkerOptions options) {
        this.id = id;
        this.position = options.getPosition();
    }

    public String getId() {
        return id;
    }

    public LatLng getPosition() {
        return position;
    }
}
