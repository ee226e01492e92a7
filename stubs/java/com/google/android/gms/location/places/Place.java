// Stand-in for com.google.android.gms.location.places.Place (Google Play services Places), which no registry
// serves: the place chosen in the stand-in place picker.
package com.google.android.gms.location.places;

import com.google.android.gms.maps.model.LatLng;

public class Place {

    private final LatLng latLng;

    public Place(LatLng latLng) {
        this.latLng = latLng;
    }

    public LatLng getLatLng() {
        return latLng;
    }
}
