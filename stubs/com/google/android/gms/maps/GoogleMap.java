/*
 * Stand-in for Google Maps' com.google.android.gms.maps.GoogleMap (play-services-maps is served
 * only on AndroidX fragments, which this support-library app can't use). It draws no map: it
 * keeps the markers and the camera it is given and writes each marker's title and position into
 * the fragment's plain view.
 */
package com.google.android.gms.maps;

import android.widget.TextView;

import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * The map of a SupportMapFragment: its markers, its camera, and the view that shows the markers.
 */
public class GoogleMap {

    private final TextView view;
    private final List<MarkerOptions> markers = new ArrayList<>();
    private CameraUpdate camera;

    GoogleMap(TextView view) {
        this.view = view;
    }

    public void addMarker(MarkerOptions options) {
        markers.add(options);
        StringBuilder text = new StringBuilder();
        for (MarkerOptions marker : markers) {
            if (text.length() > 0) {
                text.append("\n\n");
            }
            text.append(marker.getTitle()).append("\n")
                    .append(marker.getPosition().latitude).append(" , ").append(marker.getPosition().longitude);
        }
        view.setText(text);
    }

    public void animateCamera(CameraUpdate update) {
        camera = update;
    }
}
