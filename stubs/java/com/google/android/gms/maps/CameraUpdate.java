// Stand-in for com.google.android.gms.maps.CameraUpdate (Google Play services Maps), which no registry serves
// for this support-library-era code: a camera move, applied by GoogleMap.moveCamera.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdate {

    final CameraPosition cameraPosition;

    CameraUpdate(CameraPosition cameraPosition) {
        this.cameraPosition = cameraPosition;
    }
}
