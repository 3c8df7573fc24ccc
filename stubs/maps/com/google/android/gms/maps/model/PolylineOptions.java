// Stand-in for Google Maps' PolylineOptions: the plain map draws no line style, so none is kept.
package com.google.android.gms.maps.model;

public class PolylineOptions {

    public PolylineOptions color(int color) {
        return this;
    }

    public PolylineOptions width(float width) {
        return this;
    }

    public PolylineOptions geodesic(boolean geodesic) {
        return this;
    }
}
