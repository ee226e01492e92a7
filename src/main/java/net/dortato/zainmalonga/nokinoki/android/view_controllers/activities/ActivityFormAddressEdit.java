/*
 * Lets a logged-in user edit their stored address and send the change to the server. onCreate
 * either redirects to the login screen or fills the form from the session user's address, with the
 * known locations in a spinner. Coordinates change only through the place picker result or a state
 * restore; type, cluster and line are read from the fields when the form is submitted. A valid
 * submit shows a non-cancelable progress dialog and calls the address-edit service. The result
 * arrives as a broadcast that dismisses the dialog and either finishes with a toast or shows the
 * returned message.
 */
package net.dortato.zainmalonga.nokinoki.android.view_controllers.activities;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlacePicker;
import com.google.android.gms.maps.model.LatLng;

import fr.ganfra.materialspinner.MaterialSpinner;

import java.util.List;

import net.dortato.zainmalonga.nokinoki.R;
import net.dortato.zainmalonga.nokinoki.android.services.AppNetworkService;
import net.dortato.zainmalonga.nokinoki.app_config.AppDelegate;
import net.dortato.zainmalonga.nokinoki.helpers.GPSHelper;
import net.dortato.zainmalonga.nokinoki.helpers.HelperFunctions;
import net.dortato.zainmalonga.nokinoki.helpers.ServiceCaller;
import net.dortato.zainmalonga.nokinoki.helpers.ToastHelper;
import net.dortato.zainmalonga.nokinoki.models.model_classes.AppConfig;
import net.dortato.zainmalonga.nokinoki.models.model_classes.Location;
import net.dortato.zainmalonga.nokinoki.models.model_classes.UserAddress;

public class ActivityFormAddressEdit extends AppCompatActivity implements View.OnClickListener {

    // Constants
    public static final String TAG = ActivityFormAddressEdit.class.getName();
    public static final String ARG_ADDRESS_CODE = "address_code";
    public static final String ARG_ADDRESS_LOCATION_CODE = "address_location_code";
    public static final String ARG_ADDRESS_TYPE = "address_type";
    public static final String ARG_ADDRESS_CLUSTER = "address_cluster";
    public static final String ARG_ADDRESS_LINE = "address_line";
    public static final String ARG_ADDRESS_LATITUDE = "address_latitude";
    public static final String ARG_ADDRESS_LONGITUDE = "address_longitude";

    // Instance Variables
    UserAddress address;
    List<Location> locationList;
    Location location;
    ProgressDialog progressDialog;

    // Instance State Variables
    private String addressCode;
    private String addressLocationCode;
    private String addressType;
    private String addressCluster;
    private String addressLine;
    private double addressLatitude;
    private double addressLongitude;

    // UI Variables
    TextInputLayout textInputLayoutAddressType;
    TextInputLayout textInputLayoutLocation;
    TextInputLayout textInputLayoutCluster;
    TextInputLayout textInputLayoutAddressLine;
    TextInputLayout textInputLayoutLatLng;

    EditText editTextAddressType;
    MaterialSpinner spinnerLocation;
    EditText editTextCluster;
    EditText editTextAddressLine;
    TextView textViewLatLng;
    TextView iconTexViewMap;
    Button buttonSave;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_form_address_edit);

        // Init Toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Changement Adresse");
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Progress Dialog
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.loading));
        // Not cancelable, so the form stays covered until the broadcast receiver dismisses the
        // dialog.
        progressDialog.setCancelable(false);

        // Listen for address edit results
        registerReceiver(receiver, new IntentFilter(AppNetworkService.BROADCAST_INTENT_EDIT_ADDRESS));

        // With no session user, the activity starts the login screen and closes, and none of the
        // form views below get bound.
        if (!AppDelegate.getInstance().getSessionHelper().isLoggedIn()) {
            Intent loginIntent = new Intent(this, ActivityFormLogin.class);
            startActivity(loginIntent);
            finish();
        }
        else {
            address = AppDelegate.getInstance().getSessionHelper().getUser().getAddress();
            locationList = AppDelegate.getInstance().getLocationEM().getAllItems();

            // Only the code and coordinates are copied into fields here. The text values go into
            // the edit fields and are read back on submit.
            addressCode = address.getCode();
            addressLatitude = address.getLatitude();
            addressLongitude = address.getLongitude();

            ArrayAdapter<Location> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, locationList);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            spinnerLocation = (MaterialSpinner) findViewById(R.id.spinnerLocation);
            spinnerLocation.setAdapter(adapter);
            // Preselects the user's current location by its position in locationList.
            spinnerLocation.setSelection(
                    HelperFunctions.getItemPositionInList(address.getLocation(), locationList));

            spinnerLocation.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                    // A negative position counts as no location and clears the code, which makes
                    // isDataValid report the location error.
                    if (pos > -1) {
                        location = locationList.get(pos);
                        addressLocationCode = location.getCode();
                    }
                    else {
                        location = null;
                        addressLocationCode = null;
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            // Init TextInputLayout
            textInputLayoutAddressType = (TextInputLayout) findViewById(R.id.textInputLayoutAddressType);
            textInputLayoutLocation = (TextInputLayout) findViewById(R.id.textInputLayoutLocation);
            textInputLayoutCluster = (TextInputLayout) findViewById(R.id.textInputLayoutCluster);
            textInputLayoutAddressLine = (TextInputLayout) findViewById(R.id.textInputLayoutAddressLine);
            textInputLayoutLatLng = (TextInputLayout) findViewById(R.id.textInputLayoutLatLng);

            // Init EditView
            editTextAddressType = (EditText) findViewById(R.id.editTextAddressType);
            editTextAddressType.setText(address.getType());

            editTextCluster = (EditText) findViewById(R.id.editTextCluster);
            editTextCluster.setText(address.getCluster());

            editTextAddressLine = (EditText) findViewById(R.id.editTextAddressLine);
            editTextAddressLine.setText(address.getAddressLine());

            textViewLatLng = (TextView) findViewById(R.id.textViewLatLng);
            // Shows the stored coordinates. A picker result or a state restore overwrites this
            // text with the new values.
            textViewLatLng.setText(address.getLatLng().toString());

            iconTexViewMap = (TextView) findViewById(R.id.iconTexViewMap);
            iconTexViewMap.setOnClickListener(this);

            buttonSave = (Button) findViewById(R.id.buttonSave);
            buttonSave.setOnClickListener(this);
        } // End User Logged
    } // End onCreate

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Pairs with the registration in onCreate.
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }

    // Menu
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater();

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle your other action bar items...
        boolean superReturn = true;

        // Up navigation closes the form without saving.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        else {
            superReturn = super.onOptionsItemSelected(item);
        }

        return superReturn;
    }

    // Saving Instance State
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match the ones read in onRestoreInstanceState. The coordinates are saved
        // because a picked place lives only in these fields.
        outState.putString("addressCode", addressCode);
        outState.putString("addressLocationCode", addressLocationCode);
        outState.putString("addressType", addressType);
        outState.putString("addressCluster", addressCluster);
        outState.putString("addressLine", addressLine);
        outState.putDouble("addressLatitude", addressLatitude);
        outState.putDouble("addressLongitude", addressLongitude);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Runs after onCreate, so restored values overwrite those just loaded from the stored
        // address, and the coordinate text is rebuilt from them.
        addressCode = savedInstanceState.getString("addressCode");
        addressLocationCode = savedInstanceState.getString("addressLocationCode");
        addressType = savedInstanceState.getString("addressType");
        addressCluster = savedInstanceState.getString("addressCluster");
        addressLine = savedInstanceState.getString("addressLine");
        addressLatitude = savedInstanceState.getDouble("addressLatitude");
        addressLongitude = savedInstanceState.getDouble("addressLongitude");
        textViewLatLng.setText(new LatLng(addressLatitude, addressLongitude).toString());
    }

    // A PlacePicker is launched  onActivityResult() will get called with the code passed
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent resultIntent) {
        // Only a result with request code REQUEST_CODE_PLACE_PICKER and RESULT_OK is used. A cancelled picker leaves
        // the coordinates as they were.
        if (requestCode == GPSHelper.REQUEST_CODE_PLACE_PICKER && resultCode == RESULT_OK) {
            // The user has selected a place.
            final Place place = PlacePicker.getPlace(resultIntent, this);
            // Kept in fields so submitForm and the saved state use the picked place.
            addressLatitude = place.getLatLng().latitude;
            addressLongitude = place.getLatLng().longitude;
            textViewLatLng.setText(place.getLatLng().toString());
        }
    }

    // OnClick
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iconTexViewMap:
                // Opens the place picker. onActivityResult accepts only results that carry
                // REQUEST_CODE_PLACE_PICKER.
                GPSHelper.showPlacePicker(this);
                break;
            case R.id.buttonSave:
                submitForm();
                break;
        }
    }

    // Submit Form
    public void submitForm() {
        // Data to Validate
        addressType = editTextAddressType.getText().toString().trim();
        addressCluster = editTextCluster.getText().toString().trim();
        addressLine = editTextAddressLine.getText().toString().trim();

        // Validate Data before sending request to server
        if (isDataValid(addressLocationCode, addressType, addressCluster, addressLine, addressLatitude, addressLongitude)) {
            // The dialog appears only when a request is actually sent; the receiver dismisses it
            // when the result broadcast arrives.
            progressDialog.show();
            ServiceCaller.callServiceAddressEdit( // Call Service
                    this, addressCode, addressLocationCode, addressType, addressCluster,
                    addressLine, addressLatitude, addressLongitude);
        }

    } // End submitForm()

    // Inner Class: Broadcast Receiver
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        // Handles the address-edit result broadcast. The dialog is dismissed first, whatever the
        // outcome.
        @Override
        public void onReceive(Context context, Intent intent) {
            // Dismiss progress dialog
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            // Get data from intent
            Bundle bundle = intent.getExtras();
            // With no extras, nothing more happens and the form stays open. A failure code shows
            // result_message when it is present; otherwise no message appears.
            if (bundle != null) {
                int resultCode = bundle.getInt("result_code");
                String resultMessage = bundle.getString("result_message");

                // Success shows a confirmation toast and closes the form.
                if (resultCode == AppConfig.SERVICE_RESULT_CODE_API_SUCCESS) {
                    ToastHelper.showToast(ActivityFormAddressEdit.this, getString(R.string.toast_address_updated));
                    finish();
                }
                else {
                    if (resultMessage != null) {
                        ToastHelper.showToast(ActivityFormAddressEdit.this, resultMessage);
                    }
                }
            }
        }
    };

    /**
     * Each check runs on its own and either sets or clears the error on its layout, so all
     * problems show at once. The parameters shadow the fields of the same name. For example, a
     * null location code and an empty cluster set two errors and return false, and a later valid
     * submit clears both.
     */
    public boolean isDataValid(String locationCode, String addressType, String addressCluster, String addressLine, double addressLatitude, double addressLongitude) {
        boolean validationResult = true;

        if (locationCode == null) { // Address Location
            validationResult = false;
            textInputLayoutLocation.setError(getString(R.string.validation_error_invalid_location));
        }
        else {
            textInputLayoutLocation.setErrorEnabled(false);
        }

        if (TextUtils.isEmpty(addressCluster)) { // Address Cluster
            validationResult = false;
            textInputLayoutCluster.setError(getString(R.string.validation_error_invalid));
        }
        else {
            textInputLayoutCluster.setErrorEnabled(false);
        }

        if (TextUtils.isEmpty(addressLine)) { // Address Line
            validationResult = false;
            textInputLayoutAddressLine.setError(getString(R.string.validation_error_invalid_address_line));
        }
        else {
            textInputLayoutAddressLine.setErrorEnabled(false);
        }

        return validationResult;
    }
}
