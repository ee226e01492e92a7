/*
 * Runs a two-step checkout. A summary page collects the payment method, delivery type and contact
 * details, and an address page collects the delivery address; both sit in a pager that only this
 * activity moves. The activity holds every order field itself: the fragments' listener callbacks
 * fill them in, the signed-in user's saved address seeds them, and the instance state bundle keeps
 * them across recreation. submitForm shows a blocking progress dialog and hands all fields to
 * ServiceCaller. The outcome comes back later as a broadcast, which either clears the cart and
 * closes the screen or shows the server's message; users who are not signed in are sent to
 * registration instead.
 */
package net.dortato.zainmalonga.nokinoki.android.view_controllers.activities;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlacePicker;

import net.dortato.zainmalonga.nokinoki.R;
import net.dortato.zainmalonga.nokinoki.android.services.AppNetworkService;
import net.dortato.zainmalonga.nokinoki.android.view_controllers.fragments.FragmentCheckOutDeliveryAddress;
import net.dortato.zainmalonga.nokinoki.android.view_controllers.fragments.FragmentCheckOutSummary;
import net.dortato.zainmalonga.nokinoki.android.view_controllers.views_custom.NonSwipeableViewPager;
import net.dortato.zainmalonga.nokinoki.android.view_controllers.views_custom.SmartFragmentStatePagerAdapter;
import net.dortato.zainmalonga.nokinoki.app_config.AppDelegate;
import net.dortato.zainmalonga.nokinoki.helpers.GPSHelper;
import net.dortato.zainmalonga.nokinoki.helpers.ServiceCaller;
import net.dortato.zainmalonga.nokinoki.helpers.ToastHelper;
import net.dortato.zainmalonga.nokinoki.models.model_classes.AppConfig;
import net.dortato.zainmalonga.nokinoki.models.model_classes.Location;
import net.dortato.zainmalonga.nokinoki.models.model_classes.UserAddress;

public class ActivityFormCheckOut
        extends AppCompatActivity
        implements FragmentCheckOutSummary.FragmentCheckOutSummaryListener,
        FragmentCheckOutDeliveryAddress.FragmentCheckOutDeliveryAddressListener {

    /**
     * <p>Constants</p>
     */
    public static final String TAG = ActivityFormCheckOut.class.getName();
    public static final String ARG_PAYMENT_METHOD = "payment_method";
    public static final String ARG_DELIVERY_TYPE = "delivery_type";
    public static final String ARG_CONTACT_NAME = "contact_name";
    public static final String ARG_CONTACT_PHONE = "contact_phone";
    public static final String ARG_DELIVERY_INSTRUCTIONS = "delivery_instructions";
    public static final String ARG_ADDRESS_TYPE = "address_type";
    public static final String ARG_ADDRESS_LOCATION_CODE = "address_location_code";
    public static final String ARG_ADDRESS_CLUSTER = "address_cluster";
    public static final String ARG_ADDRESS_LINE = "address_line";
    public static final String ARG_ADDRESS_LATITUDE = "address_latitude";
    public static final String ARG_ADDRESS_LONGITUDE = "address_longitude";

    /**
     * <p>View pager and its fragments</p>
     */
    NonSwipeableViewPager pager;
    /**
     * Serves the two fragment instances held in the fields below, so the pager pages and these
     * fields refer to the same objects.
     */
    ViewPagerFragmentAdapter adapter;
    FragmentCheckOutSummary fragmentCheckOutSummary;
    /**
     * onActivityResult writes the picked position to this fragment through this field, so it has
     * to hold the instance that is actually attached.
     */
    FragmentCheckOutDeliveryAddress fragmentCheckOutDeliveryAddress;

    /**
     * <p>Progress dialog</p>
     */
    ProgressDialog progressDialog;

    /**
     * <p>Global variables.</p>
     */
    private String paymentMethod;
    /**
     * Order values posted by submitForm. The summary values arrive from the first page and the
     * address text from the second. The coordinates start from the user's saved address and change
     * only through the place picker.
     */
    private String deliveryType;
    private String contactName;
    private String contactPhone;
    private String deliveryInstructions;
    private String addressType;
    private String addressLocationCode;
    private String addressCluster;
    private String addressLine;
    private double addressLatitude;
    private double addressLongitude;

    /**
     * <p>Place order receiver.</p>
     */
    private BroadcastReceiver receiverPlaceOrder = new BroadcastReceiver() {

        // Runs when the place-order service broadcasts its outcome. The dialog is dismissed first
        // so that no branch leaves the screen blocked.
        @Override
        public void onReceive(Context context, Intent intent) {

            //hide progress dialog
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            //handle broadcast intent
            Bundle extras = intent.getExtras();

            if (extras != null) {
                // getInt returns 0 when the key is missing, so a broadcast without a result code
                // is read as code 0.
                int  resultCode   = extras.getInt("result_code");
                String resultMessage = extras.getString("result_message");

                if (resultCode == AppConfig.SERVICE_RESULT_CODE_API_SUCCESS) {
                    // On success the cart items and the record of suppliers in the cart are both
                    // emptied before the screen closes, so the placed order does not linger in the
                    // cart.
                    AppDelegate.getInstance().getShoppingCartEM().deleteAllItems();
                    AppDelegate.getInstance().getSupplierInCartEM().deleteAllItems();
                    ActivityFormCheckOut.this.finish();

                } else if (resultMessage != null) {
                    ToastHelper.showToast(ActivityFormCheckOut.this, resultMessage);
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_form_check_out);

        //toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Commander");
        setSupportActionBar(toolbar);

        //display home button?
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        //initiate progress dialog
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.loading));
        progressDialog.setCancelable(false);

        //register receiver
        registerReceiver(receiverPlaceOrder, new IntentFilter(AppNetworkService.BROADCAST_INTENT_PLACE_ORDER));

        if (!AppDelegate.getInstance().getSessionHelper().isLoggedIn()) {

            //display register activity
            Intent intent = new Intent(this, ActivityFormRegister.class);
            // The flag marks the registration screen as opened from checkout. This activity
            // finishes right away, so no pager or address setup runs.
            intent.putExtra("from_check_out", true);
            startActivity(intent);
            this.finish();

        } else {

            //initiate fragments
            if (fragmentCheckOutSummary == null) fragmentCheckOutSummary = new FragmentCheckOutSummary();
            if (fragmentCheckOutDeliveryAddress == null) fragmentCheckOutDeliveryAddress = new FragmentCheckOutDeliveryAddress();

            //initiate component view pager
            pager = (NonSwipeableViewPager) findViewById(R.id.viewPager);
            // A limit of 3 exceeds the two pages, so both fragments stay alive and keep their
            // input while the user moves between them.
            pager.setOffscreenPageLimit(3);

            //pager adapter
            adapter = new ViewPagerFragmentAdapter(getSupportFragmentManager());
            pager.setAdapter(adapter);

            //initiate delivery address
            UserAddress userAddress = AppDelegate.getInstance().getSessionHelper().getUser().getAddress();

            addressType = userAddress.getType();
            addressLocationCode = userAddress.getLocation().getCode();
            addressCluster = userAddress.getCluster();
            addressLine = userAddress.getAddressLine();
            addressLatitude = userAddress.getLatitude();
            addressLongitude = userAddress.getLongitude();
        }
    }

    /**
     * Called for each fragment the manager attaches, restored ones included, and keeps the fields
     * pointing at the live instances the pager shows.
     */
    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        if (fragment instanceof FragmentCheckOutSummary) {
            fragmentCheckOutSummary = (FragmentCheckOutSummary) fragment;
        } else if (fragment instanceof FragmentCheckOutDeliveryAddress) {
            fragmentCheckOutDeliveryAddress = (FragmentCheckOutDeliveryAddress) fragment;
        }
    }

    /**
     * Unregisters before super.onDestroy, so no broadcast is delivered to the receiver once the
     * activity is torn down.
     */
    @Override
    protected void onDestroy() {
        //unregister receiver
        if (receiverPlaceOrder != null) {
            unregisterReceiver(receiverPlaceOrder);
        }
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater();
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The toolbar's up arrow just closes checkout without submitting anything.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;

        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // The keys are the field names, not the public ARG_ constants; onRestoreInstanceState has
        // to read exactly these keys.
        savedInstanceState.putString("paymentMethod", paymentMethod);
        savedInstanceState.putString("deliveryType", deliveryType);
        savedInstanceState.putString("contactName", contactName);
        savedInstanceState.putString("contactPhone", contactPhone);
        savedInstanceState.putString("deliveryInstructions", deliveryInstructions);
        savedInstanceState.putString("addressType", addressType);
        savedInstanceState.putString("addressLocationCode", addressLocationCode);
        savedInstanceState.putString("addressCluster", addressCluster);
        savedInstanceState.putString("addressLine", addressLine);
        savedInstanceState.putDouble("addressLatitude", addressLatitude);
        savedInstanceState.putDouble("addressLongitude", addressLongitude);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        paymentMethod = savedInstanceState.getString("paymentMethod");
        deliveryType = savedInstanceState.getString("deliveryType");
        contactName = savedInstanceState.getString("contactName");
        contactPhone = savedInstanceState.getString("contactPhone");
        deliveryInstructions = savedInstanceState.getString("deliveryInstructions");
        addressType = savedInstanceState.getString("addressType");
        addressLocationCode = savedInstanceState.getString("addressLocationCode");
        addressCluster = savedInstanceState.getString("addressCluster");
        addressLine = savedInstanceState.getString("addressLine");
        addressLatitude = savedInstanceState.getDouble("addressLatitude");
        addressLongitude = savedInstanceState.getDouble("addressLongitude");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a picked place (REQUEST_CODE_PLACE_PICKER with RESULT_OK) is handled. It changes the
        // coordinates only; type, location code, cluster and line come from the address page.
        if (requestCode == GPSHelper.REQUEST_CODE_PLACE_PICKER && resultCode == RESULT_OK) {

            Place place = PlacePicker.getPlace(data, this);
            addressLatitude = place.getLatLng().latitude;
            addressLongitude = place.getLatLng().longitude;

            //display new address
            fragmentCheckOutDeliveryAddress.updateLocation(place.getLatLng().toString());
        }
    }

    @Override
    public void onFragmentCheckOutSummaryButtonNextClick(String paymentMethod, String deliveryType, String contactName, String contactPhone, String deliveryInstructions) {

        // Stored before branching, so a later submit from the address page still carries these
        // values.
        this.paymentMethod = paymentMethod;
        this.deliveryType = deliveryType;
        this.contactName = contactName;
        this.contactPhone = contactPhone;
        this.deliveryInstructions = deliveryInstructions;

        // A delivery type of "none", in any letter case, needs no address. The order is placed
        // straight from the summary, using the address values seeded from the saved address. Any
        // other value, null included, opens the address page.
        if ("none".equalsIgnoreCase(deliveryType)) {
            submitForm();

        } else {
            pager.setCurrentItem(1);
        }
    }

    @Override
    public void onFragmentCheckOutSummaryButtonCartClick() {
        //display cart activity
        Intent intent = new Intent(this, ActivityListViewCartItems.class);
        startActivity(intent);
    }

    @Override
    public void onFragmentCheckOutDeliveryAddressButtonBackClick() {
        // Going back keeps the summary values already stored; the next click on that page's next
        // button overwrites them.
        pager.setCurrentItem(0);
    }

    @Override
    public void onFragmentCheckOutDeliveryAddressMapClick() {
        // The picker's result comes back through onActivityResult under GPSHelper's request code.
        GPSHelper.showPlacePicker(this);
    }

    @Override
    public void onFragmentCheckOutDeliveryAddressButtonNextClick(Location location, String addressType, String cluster, String addressLine) {

        this.addressType = addressType;
        // Only the location's code is kept. The coordinates stay whatever the saved address or the
        // place picker set.
        this.addressLocationCode = location.getCode();
        this.addressCluster = cluster;
        this.addressLine = addressLine;

        //submit form
        submitForm();
    }


    /**
     * The dialog is not cancelable and only the broadcast receiver dismisses it, so the screen
     * stays blocked until the service reports back.
     */
    public void submitForm() {
        progressDialog.show();
        ServiceCaller.callServicePlaceOrder(this, paymentMethod, deliveryType, deliveryInstructions, contactName, contactPhone, addressType, addressLocationCode, addressCluster, addressLine, addressLatitude, addressLongitude);
    }

    /**
     * Two fixed pages backed by the activity's own fragment fields rather than new instances; any
     * position other than 0 or 1 yields null.
     */
    private class ViewPagerFragmentAdapter extends SmartFragmentStatePagerAdapter {

        private int NUM_ITEMS = 2;

        public ViewPagerFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return NUM_ITEMS;
        }

        @Override
        public Fragment getItem(int position) {

            Fragment fragment = null;

            switch (position) {
                case 0:
                    fragment = fragmentCheckOutSummary;
                    break;
                case 1:
                    fragment = fragmentCheckOutDeliveryAddress;
                    break;
                default:
            }

            return fragment;
        }
    }

}
