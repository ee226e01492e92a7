// Stand-in for com.google.android.gms.maps.model.MarkerOptions (Google Play services Maps), which no registry
// serves for this support-library-era code: the options a marker is added with.
package com.google.android.gms.maps.model;

public final class MarkerOptions {

    private LatLng position;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public LatLng getPosition() {
        return position;
    }
}
