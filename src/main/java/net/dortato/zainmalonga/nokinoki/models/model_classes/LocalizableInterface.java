/*
 * Contract for any object that can report its map position as a LatLng.
 */
package net.dortato.zainmalonga.nokinoki.models.model_classes;

import com.google.android.gms.maps.model.LatLng;

public interface LocalizableInterface {
    public LatLng getLatLng();
}
