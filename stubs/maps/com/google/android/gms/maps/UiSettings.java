// Stand-in for Google Maps' UiSettings: the map stand-in has no buttons to show or hide.
package com.google.android.gms.maps;

public class UiSettings {

    public void setMyLocationButtonEnabled(boolean enabled) {
    }

    public void setMapToolbarEnabled(boolean enabled) {
    }
}
