// Stand-in for com.google.android.gms.maps.model.Marker (Google Play services Maps), which no registry serves
// for this support-library-era code: a marker on a stand-in GoogleMap, with a tag and an info window.
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

public final class Marker {

    private final GoogleMap map;
    private final LatLng position;
    private Object tag;

    public Marker(GoogleMap map, LatLng position) {
        this.map = map;
        this.position = position;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public Object getTag() {
        return tag;
    }

    public void showInfoWindow() {
        map.showInfoWindow(this);
    }
}
