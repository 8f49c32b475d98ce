/*
 * Stand-in for Google Maps' com.google.android.gms.maps.model.MarkerOptions (play-services-maps is
 * served only on AndroidX fragments, which this support-library app can't use).
 */
package com.google.android.gms.maps.model;

/**
 * A marker to put on the map: its position and title.
 */
public class MarkerOptions {

    private LatLng position;
    private String title;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }
}
