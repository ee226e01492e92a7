/*
 * Wraps location permission checks and requests, a GPS provider check, the system location
 * settings screen and the place picker. The permission and picker results return to the calling
 * activity under the two request codes below.
 */
package net.dortato.zainmalonga.nokinoki.helpers;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.google.android.gms.location.places.ui.PlacePicker;

/**
 * Location permission, GPS switch and place picker.
 */
public class GPSHelper {

    /**
     * The calling activity's result callbacks use these codes to recognise the answers, so they
     * must not clash with that activity's other request codes.
     */
    public static final int REQUEST_CODE_GPS_PERMISSIONS = 2;
    public static final int REQUEST_CODE_PLACE_PICKER = 12345;

    public static boolean hasGPSPermissions(Context context) {
        // True only when both fine and coarse location are granted; either one alone returns
        // false.
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isGPSEnabled(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Checks only the GPS provider, so network-based location being on does not count.
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    // Opens the location settings; the new task flag lets a Service call it.
    public static void enableGPS(Context context) {
        Intent gpsIntent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        gpsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(gpsIntent);
    }

    public static void requestsGPSPermissions(Activity activity) {
        // Asynchronous: the answer arrives in the activity's onRequestPermissionsResult with
        // request code 2.
        ActivityCompat.requestPermissions(activity,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                REQUEST_CODE_GPS_PERMISSIONS);
    }

    // The result comes back to the activity's onActivityResult with request code 12345.
    public static void showPlacePicker(Activity activity) {
        PlacePicker.IntentBuilder builder = new PlacePicker.IntentBuilder();
        activity.startActivityForResult(builder.build(activity), REQUEST_CODE_PLACE_PICKER);
    }
}
