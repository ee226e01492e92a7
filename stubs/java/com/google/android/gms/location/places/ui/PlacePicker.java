// Stand-in for com.google.android.gms.location.places.ui.PlacePicker (Google Play services Places), which no
// registry serves: IntentBuilder starts the stand-in PlacePickerActivity, getPlace reads the point it returns.
package com.google.android.gms.location.places.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.location.places.Place;
import com.google.android.gms.maps.model.LatLng;

public class PlacePicker {

    public static class IntentBuilder {

        public Intent build(Activity activity) {
            return new Intent(activity, PlacePickerActivity.class);
        }
    }

    public static Place getPlace(Intent intent, Context context) {
        return new Place(new LatLng(intent.getDoubleExtra(PlacePickerActivity.EXTRA_LATITUDE, 0),
                intent.getDoubleExtra(PlacePickerActivity.EXTRA_LONGITUDE, 0)));
    }
}
