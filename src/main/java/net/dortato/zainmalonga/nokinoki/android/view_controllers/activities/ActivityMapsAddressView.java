/*
 * Shows the logged-in user's saved address as a marker on a Google map, with an info window giving
 * the address type and the full address. onCreate sends a user who is not logged in to the login
 * screen. Otherwise it reads the address from the session and asks the map fragment for the map
 * asynchronously. onMapReady places the marker, opens its info window and centres the camera, and
 * the map then calls getInfoContents to fill that window from the same address field.
 */
package net.dortato.zainmalonga.nokinoki.android.view_controllers.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import net.dortato.zainmalonga.nokinoki.R;
import net.dortato.zainmalonga.nokinoki.app_config.AppDelegate;
import net.dortato.zainmalonga.nokinoki.models.model_classes.AppConfig;
import net.dortato.zainmalonga.nokinoki.models.model_classes.UserAddress;

public class ActivityMapsAddressView extends AppCompatActivity implements OnMapReadyCallback,
        GoogleMap.OnInfoWindowLongClickListener, GoogleMap.InfoWindowAdapter {
    public static final String TAG = ActivityMapsAddressView.class.getName();

    /**
     * Tag stored on the address marker. getInfoContents fills the window from address whatever
     * marker it is given.
     */
    public static final String MARKER_TAG_ADDRESS_MARKER = "address_marker";

    private GoogleMap mMap;
    SupportMapFragment mapFragment;
    Marker addressMarker;

    UserAddress address;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_maps_address_view);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Carte");
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        if (!AppDelegate.getInstance().getSessionHelper().isLoggedIn()) {
            // if user is not logged go to login page
            Intent loginIntent = new Intent(this, ActivityFormLogin.class);
            startActivity(loginIntent);
            finish();
        }
        else {
            // Kept in a field because onMapReady and getInfoContents read it later.
            address = AppDelegate.getInstance().getSessionHelper().getUser().getAddress();

            mapFragment = (SupportMapFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.map);
            // onMapReady runs only once the map has loaded, after onCreate returns, so address
            // must already be set here.
            mapFragment.getMapAsync(this);
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        // Installed before showInfoWindow, so the window opened below is built by getInfoContents.
        mMap.setInfoWindowAdapter(this);

        // With no stored position, no marker is added and the camera stays where the map starts.
        if (address.getLatLng() != null) {
            LatLng latLng = address.getLatLng();
            addressMarker = mMap.addMarker(new MarkerOptions()
                    .position(latLng));
            addressMarker.setTag(MARKER_TAG_ADDRESS_MARKER);
            addressMarker.showInfoWindow();

            // A position of exactly 0,0 is shown at the wider continent zoom; any other position,
            // such as 4.3, 15.3, is shown at street zoom.
            if (latLng.latitude == 0 && latLng.longitude == 0) {
                mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, AppConfig.MAP_ZOOM_LEVEL_CONTINENT));
            }
            else {
                mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, AppConfig.MAP_ZOOM_LEVEL_STREETS));
            }
        }
    }

    @Override
    public View getInfoContents(Marker marker) {
        View infoContent = getLayoutInflater().inflate(R.layout.window_info_map, null);

        TextView iconTexView = (TextView) infoContent.findViewById(R.id.iconTexView);
        TextView textViewAddressType = (TextView) infoContent.findViewById(R.id.textViewAddressType);
        TextView textViewAddressLine = (TextView) infoContent.findViewById(R.id.textViewAddressLine);

        iconTexView.setText(getString(R.string.ion_icon_home));
        // The type is shown in capitals, so "home" appears as "HOME". The second line fills
        // format_address with address line, cluster and location name, in that order.
        textViewAddressType.setText(address.getType().toUpperCase());
        textViewAddressLine.setText(String.format(getString(R.string.format_address),
                address.getAddressLine(), address.getCluster(), address.getLocation().getName()));

        return infoContent;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // Returning null keeps the map's default window frame and makes it call getInfoContents
        // for the inner view.
        return null;
    }

    @Override
    public void onInfoWindowLongClick(Marker marker) {

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater();
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
