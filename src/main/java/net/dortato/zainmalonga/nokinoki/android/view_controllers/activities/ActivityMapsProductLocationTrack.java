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
import net.dortato.zainmalonga.nokinoki.models.model_classes.Product;
import net.dortato.zainmalonga.nokinoki.models.model_classes.Supplier;

/**
 * Map screen for one product, showing its supplier's position, business name and address.
 */
public class ActivityMapsProductLocationTrack extends AppCompatActivity implements OnMapReadyCallback, GoogleMap.OnInfoWindowLongClickListener, GoogleMap.InfoWindowAdapter {


    public static final  String TAG= ActivityMapsProductLocationTrack.class.getName();

    public static final String ARG_PRODUCT_CODE ="feed_code" ;
    public static final String MARKER_TAG_ADDRESS_MARKER ="address_marker" ;


    SupportMapFragment mapFragment;


    Product product;

    /**
     * The supplier's address Marker
     */
    Marker addressMarker;


    /**
     * The handle to the Map Object
     */
    private GoogleMap mMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This screen reuses the feed-location layout, which supplies R.id.toolbar and R.id.map.
        setContentView(R.layout.activity_maps_feed_location_track);

        Toolbar toolbar=(Toolbar)findViewById(R.id.toolbar);
        toolbar.setTitle("Carte");
        setSupportActionBar(toolbar);

        if(getSupportActionBar()!=null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        //find the product
        String productCode=getIntent().getStringExtra(ARG_PRODUCT_CODE);
        product =AppDelegate.getInstance().getProductEM().findItem(productCode);


        // Obtain the SupportMapFragment and get notified when the map is ready to be used.
        mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);

    }





    /**
     * Manipulates the map once available.
     * This callback is triggered when the map is ready to be used.
     * Adds the marker of the product's supplier and moves the camera to it.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;

        mMap.setInfoWindowAdapter(this);

        // The marker uses the supplier's position, read through the product.
        LatLng latLng = product.getSupplier().getLatLng();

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

        // The supplier is read from the product each time a window is drawn, and the contents
        // ignore which marker is passed in.
        Supplier supplier=this.product.getSupplier();

        View v = getLayoutInflater().inflate(R.layout.window_info_map, null);

        TextView iconTexView = (TextView) v.findViewById(R.id.iconTexView);
        TextView textViewAddressType = (TextView)  v.findViewById(R.id.textViewAddressType);
        TextView textViewAddressLine = (TextView) v.findViewById(R.id.textViewAddressLine);


        iconTexView.setText(getString(R.string.ion_icon_home));

        // format_address below is filled with the address line, cluster and location name, in that
        // order.
        textViewAddressType.setText(supplier.getBusinessName());
        textViewAddressLine.setText(String.format(getString(R.string.format_address),
                supplier.getAddressLine(),supplier.getCluster(),supplier.getLocation().getName())
        );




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
