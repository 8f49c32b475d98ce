/*
 * Stand-in for Google Maps' com.google.android.gms.maps.OnMapReadyCallback (play-services-maps is
 * served only on AndroidX fragments, which this support-library app can't use).
 */
package com.google.android.gms.maps;

/**
 * Called with the map once the map fragment's view exists.
 */
public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
