// Stand-in for the place picker screen of Google Play services Places, which no registry serves. It picks
// the point given by the "latitude"/"longitude" extras of its starting intent (or 0,0, where a map's camera
// starts) and returns it at once with RESULT_OK, in the same extras.
package com.google.android.gms.location.places.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PlacePickerActivity extends Activity {

    public static final String EXTRA_LATITUDE = "latitude";
    public static final String EXTRA_LONGITUDE = "longitude";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent result = new Intent();
        result.putExtra(EXTRA_LATITUDE, getIntent().getDoubleExtra(EXTRA_LATITUDE, 0));
        result.putExtra(EXTRA_LONGITUDE, getIntent().getDoubleExtra(EXTRA_LONGITUDE, 0));
        setResult(RESULT_OK, result);
        finish();
    }
}
