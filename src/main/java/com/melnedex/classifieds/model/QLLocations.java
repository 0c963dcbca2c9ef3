/*
 * Keeps a place as text, coordinates included, and turns the coordinates into a map LatLng only
 * when getLocation is called, using the private parser. Every field can still be changed through
 * its setter after either constructor.
 */
package com.melnedex.classifieds.model;

import com.google.android.gms.maps.model.LatLng;

/**
 * A place to choose for an ad (JSON keys id, name, address, latitude, longitude; the coordinates
 * are numeric strings).
 */
public class QLLocations {

    private String id;
    private String name;
    private String address;
    private String latitude;
    private String longitude;

    public QLLocations() {
    }

    public QLLocations(String id, String name, String address, String latitude, String longitude) {
        this.id = id;
        this.name = name;
        this.address = address;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    /** The coordinates as a LatLng; an unreadable one counts as 0. */
    public LatLng getLocation() {
        // LatLng clamps latitude to [-90, 90] and wraps longitude into [-180, 180), so a stored
        // latitude of "100" comes out as 90.
        return new LatLng(toDouble(latitude), toDouble(longitude));
    }

    private static double toDouble(String str) {
        try {
            // Surrounding spaces are trimmed, so "12.5 " gives 12.5. Null or unreadable text such
            // as "abc" gives 0, which places the point on the equator or prime meridian without
            // any error.
            return str == null ? 0 : Double.parseDouble(str.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }
}
