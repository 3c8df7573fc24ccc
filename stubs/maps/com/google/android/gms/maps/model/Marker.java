// Stand-in for Google Maps' Marker: a point with an id unique on its map.
package com.google.android.gms.maps.model;

public class Marker {

    private final String id;
    private final String title;
    private LatLng position;

    public Marker(String id, MarkerOptions options) {
        this.id = id;
        this.position = options.position;
        this.title = options.title;
    }

    public String getId() {
        return id;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public String getTitle() {
        return title;
    }
}
