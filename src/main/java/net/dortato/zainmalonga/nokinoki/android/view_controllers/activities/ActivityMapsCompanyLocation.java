/*
 * Places a marker for one company on a Google map and labels its info window with the company's
 * name and address. onCreate resolves the company from the company store, then requests the map
 * asynchronously. onMapReady adds the marker, opens its window and centres the camera, and
 * getInfoContents fills that window from the same company.
 */
package net.dortato.zainmalonga.nokinoki.android.view_controllers.activities;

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
import net.dortato.zainmalonga.nokinoki.models.model_classes.Company;

/**
 * Shows one company's position on a map. The company code arrives as an intent extra under
 * ARG_COMPANY_CODE, and no login is required.
 */
public class ActivityMapsCompanyLocation extends AppCompatActivity implements OnMapReadyCallback,
        GoogleMap.OnInfoWindowLongClickListener, GoogleMap.InfoWindowAdapter {
    public static final String TAG = ActivityMapsCompanyLocation.class.getName();

    public static final String MARKER_TAG_ADDRESS_MARKER = "address_marker";

    private GoogleMap mMap;
    SupportMapFragment mapFragment;
    Marker addressMarker;

    /**
     * Callers put the company code under this key, and onCreate reads it back to look the company
     * up.
     */
    public static final String ARG_COMPANY_CODE = "feed_code";

    Company company;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_maps_feed_location_track);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Carte");
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // company is set before getMapAsync, so that onMapReady and getInfoContents, which run
        // later, can read it.
        company = AppDelegate.getInstance()
                .getCompanyEM()
                .findItem(getIntent()
                        .getStringExtra(ARG_COMPANY_CODE));

        mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        // Set before showInfoWindow, so the window opened below is built by getInfoContents.
        mMap.setInfoWindowAdapter(this);

        LatLng latLng = company.getLatLng();

        // Without a stored position no marker is added and the camera is left unmoved.
        if (latLng != null) {
            addressMarker = mMap.addMarker(new MarkerOptions()
                    .position(latLng));
            addressMarker.setTag(MARKER_TAG_ADDRESS_MARKER);
            addressMarker.showInfoWindow();

            // Exactly 0,0 is shown at continent zoom; anything else, for example 48.8, 2.3, is
            // shown at street zoom.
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
        // The company name fills the title slot, and format_address gets address line, cluster and
        // location name, in that order.
        textViewAddressType.setText(company.getName());
        textViewAddressLine.setText(String.format(getString(R.string.format_address),
                company.getAddressLine(), company.getCluster(), company.getLocation().getName()));

        return infoContent;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // Null makes the map keep its default frame and call getInfoContents for the inner view.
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
        // The toolbar's up arrow, enabled in onCreate, closes this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
