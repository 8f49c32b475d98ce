/*
 * Stand-in for Google Maps' com.google.android.gms.maps.CameraUpdate (play-services-maps is served
 * only on AndroidX fragments, which this support-library app can't use).
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

/**
 * A camera move: the point to look at and the zoom level.
 */
public class CameraUpdate {

    final LatLng target;
    final float zoom;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
