/*
 * Stand-in for Google Maps' com.google.android.gms.maps.model.LatLng (play-services-maps is served
 * only on AndroidX fragments, which this support-library app can't use).
 */
package com.google.android.gms.maps.model;

/**
 * A point on the map in degrees.
 */
public class LatLng {

    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
