package net.dortato.zainmalonga.nokinoki.android.view_controllers.activities;

import android.content.Intent;
import android.graphics.Color;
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
import com.google.android.gms.maps.model.PolylineOptions;

import net.dortato.zainmalonga.nokinoki.R;
import net.dortato.zainmalonga.nokinoki.app_config.AppDelegate;
import net.dortato.zainmalonga.nokinoki.models.model_classes.AppConfig;
import net.dortato.zainmalonga.nokinoki.models.model_classes.Order;

/**
 * Map screen for one order. It shows the delivery address and, once an agent code is set, the
 * agent's position joined to the address by a line. The activity is its own info window adapter
 * and long-click listener.
 */
public class ActivityMapsDeliveryTrack extends AppCompatActivity implements OnMapReadyCallback, GoogleMap.OnInfoWindowLongClickListener, GoogleMap.InfoWindowAdapter {

    /**
     * getInfoContents switches on these marker tags, so they must stay compile-time String
     * constants.
     */
    public static final String MARKER_TAG_DELIVERY_LOCATION = "delivery_location";
    public static final String MARKER_TAG_DELIVERY_AGENT = "delivery_agent";

    public static final  String TAG=ActivityMapsDeliveryTrack.class.getName();
    public static final String ARG_ORDER_CODE ="order_code" ;


    SupportMapFragment mapFragment;


    Order order;

    /**
     * The delivery location Marker
     */
    Marker deliveryLocationMarker;

    /**
     * The delivery agent location Marker
     */
    Marker deliveryAgentLocationMarker;

    /**
     * The handle to the Map Object
     */
    private GoogleMap mMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps_delivery_track);

        Toolbar toolbar=(Toolbar)findViewById(R.id.toolbar);
        toolbar.setTitle("Carte");
        setSupportActionBar(toolbar);

        if(getSupportActionBar()!=null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // A signed-out user is sent to the login screen and this screen closes. The order then
        // stays null and no map is requested, so onMapReady never runs without an order.
        if(!AppDelegate.getInstance().getSessionHelper().isLoggedIn()){
            Intent loginIntent=new Intent(this,ActivityFormLogin.class);
            startActivity(loginIntent);
            finish();
        }
        else{
            //find the order
            String orderCode=getIntent().getStringExtra(ARG_ORDER_CODE);
            // The order is looked up by the code passed under ARG_ORDER_CODE.
            order=AppDelegate.getInstance().getOrderEM().findItem(orderCode);

            // Obtain the SupportMapFragment and get notified when the map is ready to be used.
            mapFragment = (SupportMapFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.map);
            mapFragment.getMapAsync(this);

        }

    }





    /**
     * Manipulates the map once available.
     * This callback is triggered when the map is ready to be used.
     * Adds the delivery location marker and, when a delivery agent is assigned,
     * the agent's marker and a line between both, then moves the camera.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;

        // The adapter is set before any showInfoWindow call below, so the first window already
        // shows the custom contents.
        mMap.setInfoWindowAdapter(this);
        mMap.setOnInfoWindowLongClickListener(this);

        if(order.getDeliveryAddressLatLong()!=null) {
            LatLng deliveryLocation = order.getDeliveryAddressLatLong();
            deliveryLocationMarker = mMap.addMarker(
                    new MarkerOptions().position(deliveryLocation)
            );
            deliveryLocationMarker.setTag(MARKER_TAG_DELIVERY_LOCATION);

            // The agent marker and line depend only on an agent code being set. Their position
            // comes from getDeliveryAgentLatLong.
            if(order.getDeliveryAgentCode()
                    !=null){
                LatLng deliveryAgentLocation = order.getDeliveryAgentLatLong();
                deliveryAgentLocationMarker = mMap.addMarker(new MarkerOptions()
                        .position(deliveryAgentLocation));
                deliveryAgentLocationMarker.setTag(MARKER_TAG_DELIVERY_AGENT);

                // A map keeps only one info window open, so in this branch the agent's window is
                // shown instead of the address's.
                deliveryAgentLocationMarker.showInfoWindow();


                // Instantiates a new Polyline object joining the delivery location and the agent
                PolylineOptions polylineOptions = new PolylineOptions()
                        .add(deliveryLocation,deliveryAgentLocation)
                        .width(3)
                        .color(Color.GRAY)
                        .geodesic(false);

                // The line is drawn straight on the map (not geodesic), 3 pixels wide and gray,
                // from the delivery address to the agent.
                mMap.addPolyline(polylineOptions);


                // The camera centres on the agent, not the address. A position of exactly 0.0, 0.0
                // gets zoom 5 instead of 15, so that point is seen from far out rather than at
                // street level.
                if(deliveryAgentLocation.latitude==0.0 &&deliveryAgentLocation.longitude==0.0)
                    mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(deliveryAgentLocation,AppConfig.MAP_ZOOM_LEVEL_CONTINENT));
                else
                    mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(deliveryAgentLocation,AppConfig.MAP_ZOOM_LEVEL_STREETS));

            }
            else {
                deliveryLocationMarker.showInfoWindow();
                // Same zoom rule, centred on the delivery address when no agent is set.
                if(deliveryLocation.latitude==0.0 &&deliveryLocation.longitude==0.0)
                    mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(deliveryLocation,AppConfig.MAP_ZOOM_LEVEL_CONTINENT));
                else
                    mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(deliveryLocation,AppConfig.MAP_ZOOM_LEVEL_STREETS));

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
        // A new view is inflated with no parent for each window, and the map draws it as it is
        // when returned.
        View v = getLayoutInflater().inflate(R.layout.window_info_map, null);

        TextView iconTexView = (TextView) v.findViewById(R.id.iconTexView);
        TextView textViewAddressType = (TextView)  v.findViewById(R.id.textViewAddressType);
        TextView textViewAddressLine = (TextView) v.findViewById(R.id.textViewAddressLine);


        // The default case shares the delivery-location branch, so any tag other than the agent's
        // gets the address contents.
        switch ((String)marker.getTag()){
            case MARKER_TAG_DELIVERY_LOCATION: // The delivery Location
            default:
                iconTexView.setText(getString(R.string.ion_icon_home));

                textViewAddressType.setText("LIVRAISON");
                // format_address is filled with the address line, cluster and location name, in
                // that order.
                textViewAddressLine.setText(String.format(getString(R.string.format_address),
                        order.getDeliveryAddress(),order.getDeliveryCluster(),order.getDeliveryLocation().getName())
                );
                break;

            case MARKER_TAG_DELIVERY_AGENT: // The delivery Agent
                iconTexView.setText(getString(R.string.ion_icon_delivery_truck));

                textViewAddressType.setText("LIVREUR");
                // format_delivery_agent is filled with the order code, agent name and agent phone,
                // in that order.
                textViewAddressLine.setText(String.format(getString(R.string.format_delivery_agent),
                        order.getCode(),order.getDeliveryAgentName(),order.getDeliveryAgentPhone())
                );
                break;


        }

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
