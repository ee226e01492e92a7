/*
 * Shows one supplier order on a map, once a login check passes. The order is looked up by the code
 * in the launching intent, and the map fragment is loaded asynchronously. When the map is ready, a
 * marker is placed on the delivery address. If the order has an agent code, a second marker is
 * placed on the agent, joined to the address by a straight grey line. The camera moves to
 * whichever marker has its info window opened. Marker tags set in onMapReady decide which text
 * getInfoContents renders. getInfoWindow returns null, so the platform's default frame wraps that
 * content.
 */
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

public class ActivityMapsViewDeliveryAddress extends AppCompatActivity implements OnMapReadyCallback, GoogleMap.OnInfoWindowLongClickListener, GoogleMap.InfoWindowAdapter {


    public final static String TAG = ActivityMapsViewDeliveryAddress.class.getName();
    /**
     * Intent extra key holding the order code that onCreate passes to the supplier order store's
     * findItem.
     */
    public static final String ARG_ORDER_CODE = "order_code";

    /**
     * Tag values stored on the two markers. getInfoContents switches on these same constants to
     * pick icon and text, so both places must keep using them.
     */
    public static final String MARKER_TAG_DELIVERY_LOCATION = "delivery_location";
    public static final String MARKER_TAG_DELIVERY_AGENT = "delivery_agent";

    /**
     * Assigned only in the logged-in branch of onCreate. onMapReady and getInfoContents read it,
     * and they can only run after getMapAsync, which is called in that same branch.
     */
    Order order;

    SupportMapFragment mapFragment;
    /**
     * Stays null when the order has no delivery agent code, because onMapReady then adds only the
     * address marker.
     */
    Marker deliveryAgentLocationMarker;
    Marker deliveryLocationMarker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps_delivery_track);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Carte");
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        }

        if (!AppDelegate.getInstance().getSessionHelper().isLoggedIn()) {
            // Opens the login form and finishes this screen, so going back from the login form
            // does not return to this map.
            Intent i = new Intent(this, ActivityFormLogin.class);
            startActivity(i);
            finish();
        } else {
            // only load the order and the map when the session is valid
            order = AppDelegate.getInstance().getSupplierOrderEM().findItem(getIntent().getStringExtra(ARG_ORDER_CODE));

            mapFragment = (SupportMapFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.map);

            // The map arrives later through onMapReady on this activity, since it is the callback
            // passed here.
            mapFragment.getMapAsync(this);


        }

    }

    /**
     * Assigned in onMapReady and used only inside that method.
     */
    private GoogleMap mMap;

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        // The adapter is set before any marker is added, so the info window opened below is
        // already built by getInfoContents.
        mMap.setInfoWindowAdapter(this);
        mMap.setOnInfoWindowLongClickListener(this);

        // ok to set initial position here
        if (order.getDeliveryAddressLatLong() != null) {
            // Reached only when the delivery address has coordinates. Otherwise no marker is added
            // and the camera is not moved.
            LatLng deliveryLocation = order.getDeliveryAddressLatLong();
            deliveryLocationMarker = mMap.addMarker(new MarkerOptions().position(deliveryLocation));
            deliveryLocationMarker.setTag(MARKER_TAG_DELIVERY_LOCATION);
            // With an agent code, the agent marker opens its info window and the camera centres on
            // the agent rather than the address.
            if (order.getDeliveryAgentCode() != null) {
                LatLng deliveryAgentLocation = order.getDeliveryAgentLatLong();
                deliveryAgentLocationMarker = mMap.addMarker(new MarkerOptions().position(deliveryAgentLocation));
                deliveryAgentLocationMarker.setTag(MARKER_TAG_DELIVERY_AGENT);
                deliveryAgentLocationMarker.showInfoWindow();
                // geodesic false draws a plain straight segment, 3 pixels wide, between address
                // and agent.
                mMap.addPolyline(new PolylineOptions().add(deliveryLocation, deliveryAgentLocation).width(3).color(Color.GRAY).geodesic(false));
                // Continent zoom is chosen only when both coordinates are exactly 0. For example,
                // latitude 0 with longitude 12.5 still gets street zoom.
                if (deliveryAgentLocation.latitude == 0d && deliveryAgentLocation.longitude == 0d) {
                    mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(deliveryAgentLocation, AppConfig.MAP_ZOOM_LEVEL_CONTINENT));
                } else {
                    mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(deliveryAgentLocation, AppConfig.MAP_ZOOM_LEVEL_STREETS));
                }

            } else {
                // No agent, so the address marker shows its window and the same both-zero test
                // picks the zoom level for the address.
                deliveryLocationMarker.showInfoWindow();
                if (deliveryLocation.latitude == 0d && deliveryLocation.longitude == 0d) {
                    mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(deliveryLocation, AppConfig.MAP_ZOOM_LEVEL_CONTINENT));
                } else {
                    mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(deliveryLocation, AppConfig.MAP_ZOOM_LEVEL_STREETS));
                }
            }

        }

    }

    @Override
    public void onInfoWindowLongClick(Marker marker) {

    }

    @Override
    public View getInfoContents(Marker marker) {
        // A new view is inflated on every call, so nothing is cached between markers.
        View infoWindowLayout = getLayoutInflater().inflate(R.layout.window_info_map, null);
        TextView iconTexView = (TextView) infoWindowLayout.findViewById(R.id.iconTexView);
        TextView textViewAddressType = (TextView) infoWindowLayout.findViewById(R.id.textViewAddressType);
        TextView textViewAddressLine = (TextView) infoWindowLayout.findViewById(R.id.textViewAddressLine);
        // The default label shares the delivery-location branch, so any tag other than the agent
        // tag renders as the delivery address.
        switch ((String) marker.getTag()) {
            case MARKER_TAG_DELIVERY_LOCATION:
            default:
                iconTexView.setText(getString(R.string.ion_icon_home));
                textViewAddressType.setText("LIVRAISON");
                // format_address receives three values in this order: address text, cluster, then
                // the delivery location's name.
                textViewAddressLine.setText(String.format(getString(R.string.format_address), order.getDeliveryAddress(), order.getDeliveryCluster(), order.getDeliveryLocation().getName()));
                break;
            case MARKER_TAG_DELIVERY_AGENT:
                iconTexView.setText(getString(R.string.ion_icon_delivery_truck));
                textViewAddressType.setText("LIVREUR");
                // format_delivery_agent receives order code, agent name and agent phone in that
                // order.
                textViewAddressLine.setText(String.format(getString(R.string.format_delivery_agent), order.getCode(), order.getDeliveryAgentName(), order.getDeliveryAgentPhone()));
                break;
        }
        return infoWindowLayout;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        return null; // default frame, contents come from getInfoContents
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater();

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled in onCreate simply closes this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
