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
import net.dortato.zainmalonga.nokinoki.models.model_classes.AppConfig;

/**
 * Map screen for one position passed in the intent. It needs no login or model lookup, and its
 * info window shows fixed sample text.
 */
public class ActivityMapsSample extends AppCompatActivity implements OnMapReadyCallback, GoogleMap.OnInfoWindowLongClickListener, GoogleMap.InfoWindowAdapter {

    /**
     * This tag is private here, unlike the public marker tags on the other map screens.
     */
    private static final String MARKER_TAG_ADDRESS_MARKER ="address_marker" ;
    public static final  String TAG=ActivityMapsSample.class.getName();

    public static final String ARG_LAT_LONG="lat_long";


    SupportMapFragment mapFragment;


    LatLng latLng;

    /**
     * The address Marker
     */
    Marker addressMarker;


    /**
     * The handle to the Map Object
     */
    private GoogleMap mMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps_sample);

        Toolbar toolbar=(Toolbar)findViewById(R.id.toolbar);
        toolbar.setTitle("Carte");
        setSupportActionBar(toolbar);

        if(getSupportActionBar()!=null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }


        // LatLng is Parcelable, so callers put it directly under ARG_LAT_LONG. A missing extra
        // leaves latLng null, and no marker is drawn.
        latLng=getIntent().getParcelableExtra(ARG_LAT_LONG);


        // Obtain the SupportMapFragment and get notified when the map is ready to be used.
        mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);

    }





    /**
     * Manipulates the map once available.
     * This callback is triggered when the map is ready to be used.
     * Adds a marker at the given position and moves the camera to it.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;

        // The adapter is set before showInfoWindow so the first window uses the custom contents.
        mMap.setInfoWindowAdapter(this);


        if(latLng !=null) {
            addressMarker = mMap.addMarker(
                    new MarkerOptions().position(latLng)
            );
            addressMarker.setTag(MARKER_TAG_ADDRESS_MARKER);


            addressMarker.showInfoWindow();

            // A position of exactly 0.0, 0.0 gets zoom 5 instead of 15, so that point is seen from
            // far out rather than at street level.
            if(latLng.latitude==0.0 && latLng.longitude==0.0){
                mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng,AppConfig.MAP_ZOOM_LEVEL_CONTINENT));
            }
            else{
                mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng,AppConfig.MAP_ZOOM_LEVEL_STREETS));
            }
        }

    }

    /*
    * @methodName getInfoWindow
    *
    * This method do *NOT* return any data, its sole purpose is to override the default Info Window rendering
    * It is an initial step for custom Info Window data set
    * */
    @Override
    public View getInfoWindow(Marker marker) {
        // Returning null keeps the default window frame and makes the map call getInfoContents for
        // the body.
        return null;
    }

    /*
    *
    * Our custom Rendering of the Info Window for every marker
    * */
    @Override
    public View getInfoContents(Marker marker) {
        View v = getLayoutInflater().inflate(R.layout.window_info_map, null);

        TextView iconTexView = (TextView) v.findViewById(R.id.iconTexView);
        TextView textViewAddressType = (TextView)  v.findViewById(R.id.textViewAddressType);
        TextView textViewAddressLine = (TextView) v.findViewById(R.id.textViewAddressLine);





        // iconTexView is never set here, so it keeps whatever text the layout gives it.
        textViewAddressType.setText("Domicile".toUpperCase());

        // These fixed strings fill the address line, cluster and location slots of format_address,
        // in that order.
        textViewAddressLine.setText(String.format(getString(R.string.format_address),
                "12 Rue Exemple","Quartier Exemple","Ville Exemple"));



        return v;
    }

    /*
    *
    * How to handle Info Widow Click Events
    * */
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
        // Handle action bar item clicks here; the Home/Up button closes this screen.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            // Up closes this screen with finish and returns true to mark the click as handled.
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
