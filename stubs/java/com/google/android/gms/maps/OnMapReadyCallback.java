// Stand-in for com.google.android.gms.maps.OnMapReadyCallback (Google Play services Maps), which no registry
// serves for this support-library-era code.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
