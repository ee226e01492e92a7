package net.dortato.zainmalonga.nokinoki.android.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;

import net.dortato.zainmalonga.nokinoki.app_config.AppDelegate;
import net.dortato.zainmalonga.nokinoki.helpers.BroadCastHelper;
import net.dortato.zainmalonga.nokinoki.helpers.GPSHelper;
import net.dortato.zainmalonga.nokinoki.helpers.ServiceCaller;
import net.dortato.zainmalonga.nokinoki.models.model_classes.AppConfig;

/**
 * This class runs a background service that requests GPS location updates
 * every 15 mins.
 *
 * On each location update the service does the following:
 *  a.) Saves the location in the session and broadcasts it to listening Activities to update the Activities UI.
 *  b.) Making a network call to the server to update the user's current location.
 */

public class AppGPSService extends Service {

    public static final String ARG_LATITUDE = "latitude";
    public static final String ARG_LONGITUDE = "longitude";

    private LocationManager locationManager;
    private LocationListener locationListener;

    private static final String TAG = AppGPSService.class.getName();
    public static final String BROADCAST_INTENT_LOCATION_UPDATE = TAG + "_app_location_update";

    private final IBinder mBinder = new MyBinder();

    // Class used for the client Binder.  Since this service runs in the same process as its clients, we don't need to deal with
    // IPC.
    public class MyBinder extends Binder {
        public AppGPSService getService() {
            // Return this instance of AppGPSService so clients can call public methods.
            return AppGPSService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        locationListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                AppDelegate.getInstance().getSessionHelper().setLatitude(location.getLatitude());
                AppDelegate.getInstance().getSessionHelper().setLongitude(location.getLongitude());

                if (AppDelegate.getInstance().getSessionHelper().isLoggedIn()) {
                    ServiceCaller.callServiceLocationUpdateToServer(AppGPSService.this, location);
                }

                BroadCastHelper.sendLocationUpdateBroadcast(AppGPSService.this, location);
            }

            @Override
            public void onStatusChanged(String s, int i, Bundle bundle) {
            }

            @Override
            public void onProviderEnabled(String s) {
            }

            @Override
            public void onProviderDisabled(String s) {
                // Open the location settings so the user can turn GPS back on.
                Intent gpsIntent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                gpsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(gpsIntent);
            }
        };

        if (GPSHelper.hasGPSPermissions(this) && GPSHelper.isGPSEnabled(this)) {
            try {
                locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, AppConfig.GPS_LOCATION_LISTENER_UPDATE_TIME_INTERVAL_IN_MILLISECONDS, AppConfig.GPS_LOCATION_LISTENER_UPDATE_DISTANCE_IN_METERS, locationListener);
            } catch (SecurityException e) {}
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (GPSHelper.hasGPSPermissions(this)) {
            try {
                if (locationManager != null) {
                    locationManager.removeUpdates(locationListener);
                }
                locationListener = null;
            } catch (SecurityException e) {}
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        if (locationListener == null) {
            locationListener = new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    AppDelegate.getInstance().getSessionHelper().setLatitude(location.getLatitude());
                    AppDelegate.getInstance().getSessionHelper().setLongitude(location.getLongitude());

                    if (AppDelegate.getInstance().getSessionHelper().isLoggedIn() && AppDelegate.getInstance().getSessionHelper().isUpdateLocationToServer()) {
                        ServiceCaller.callServiceLocationUpdateToServer(AppGPSService.this, location);
                    }

                    BroadCastHelper.sendLocationUpdateBroadcast(AppGPSService.this, location);
                }

                @Override
                public void onStatusChanged(String s, int i, Bundle bundle) {
                }

                @Override
                public void onProviderEnabled(String s) {
                }

                @Override
                public void onProviderDisabled(String s) {
                    GPSHelper.enableGPS(AppGPSService.this);
                }
            };

            if (GPSHelper.hasGPSPermissions(this) && GPSHelper.isGPSEnabled(this)) {
                try {
                    locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                    locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, AppConfig.GPS_LOCATION_LISTENER_UPDATE_TIME_INTERVAL_IN_MILLISECONDS, AppConfig.GPS_LOCATION_LISTENER_UPDATE_DISTANCE_IN_METERS, locationListener);
                } catch (SecurityException e) {}
            }
        }

        /*
         * START_NOT_STICKY : Returning START_NOT_STICKY from onStartCommand() means that if this Service is killed by the system in a low memory condition and then it recovers, it won't be recreated.
         */
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is being bound
        return mBinder;
    }
}
