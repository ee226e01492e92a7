/*
 * Collects the contact step of a company listing, pre-filled from the signed-in user's saved
 * address. onCreate reads the session user, their address and its location, and loads all
 * locations. onCreateView puts these into a location spinner, the cluster and address fields, and
 * the coordinates label. Map, Back and Finish clicks go to the host activity through
 * FragmentPostCompanyContactInfoListener, and the host can write new coordinates into the label
 * with updateLocation. Finish runs submitForm, which trims the fields, checks them, and only then
 * passes the location, cluster and address line to the host.
 */
package net.dortato.zainmalonga.nokinoki.android.view_controllers.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import fr.ganfra.materialspinner.MaterialSpinner;

import java.util.List;

import net.dortato.zainmalonga.nokinoki.R;
import net.dortato.zainmalonga.nokinoki.app_config.AppDelegate;
import net.dortato.zainmalonga.nokinoki.helpers.HelperFunctions;
import net.dortato.zainmalonga.nokinoki.models.model_classes.Location;
import net.dortato.zainmalonga.nokinoki.models.model_classes.User;
import net.dortato.zainmalonga.nokinoki.models.model_classes.UserAddress;

public class FragmentPostCompanyContactInfo extends Fragment implements View.OnClickListener {
    /**
     * Set in onAttach from the host activity; onClick checks it for null before forwarding
     * anything.
     */
    FragmentPostCompanyContactInfoListener mListener;

    TextInputLayout textInputLayoutLocation;
    TextInputLayout textInputLayoutCluster;
    TextInputLayout textInputLayoutAddressLine;

    TextInputLayout textInputLayoutLatLng;
    EditText editTextCluster;
    EditText editTextAddressLine;
    TextView textViewLatLng;

    MaterialSpinner spinnerLocation;
    TextView iconTexViewMap;

    private String cluster;
    private String addressLine;

    Button buttonFinish;
    Button buttonBack;

    UserAddress address;
    User user;

    /**
     * Starts as the saved address's location, then follows the spinner; it becomes null when the
     * spinner reports a negative position.
     */
    Location location;
    List<Location> locationList;

    private String locationCode;
    private double latitude;
    private double longitude;

    public FragmentPostCompanyContactInfo() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires a session user whose address and location are present, since each is
        // dereferenced directly in the lines below.
        user = AppDelegate.getInstance().getSessionHelper().getUser();
        address = user.getAddress();
        locationList = AppDelegate.getInstance().getLocationEM().getAllItems();
        location = address.getLocation();
        locationCode = location.getCode();
        latitude = address.getLatitude();
        longitude = address.getLongitude();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_post_company_contact_info, container, false);

        //Location
        ArrayAdapter<Location> adapter = new ArrayAdapter<>(getActivity(),
                android.R.layout.simple_spinner_item,
                locationList);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spinnerLocation = (MaterialSpinner) rootView.findViewById(R.id.spinnerLocation);
        spinnerLocation.setAdapter(adapter);
        // Preselects the user's saved location, using the position the helper finds for it in
        // locationList.
        spinnerLocation.setSelection(HelperFunctions.getItemPositionInList(address.getLocation(), locationList));

        spinnerLocation.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            public void onItemSelected(AdapterView<?> parent, View view, int pos,
                                       long id) {

                // A non-negative position picks that element of locationList, the same list that
                // backs the adapter.
                if (pos > -1) {
                    location = locationList.get(pos);
                } else {
                    location = null;
                }
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        textInputLayoutLocation = (TextInputLayout) rootView.findViewById(R.id.textInputLayoutLocation);
        textInputLayoutCluster = (TextInputLayout) rootView.findViewById(R.id.textInputLayoutCluster);
        textInputLayoutAddressLine = (TextInputLayout) rootView.findViewById(R.id.textInputLayoutAddressLine);
        textInputLayoutLatLng = (TextInputLayout) rootView.findViewById(R.id.textInputLayoutLatLng);

        editTextCluster = (EditText) rootView.findViewById(R.id.editTextCluster);
        // Fields start with the saved address values so the user edits only what changed.
        editTextCluster.setText(address.getCluster());

        editTextAddressLine = (EditText) rootView.findViewById(R.id.editTextAddressLine);
        editTextAddressLine.setText(address.getAddressLine());

        textViewLatLng = (TextView) rootView.findViewById(R.id.textViewLatLng);
        // Shows the saved coordinates; updateLocation later replaces this text.
        textViewLatLng.setText(address.getLatLng().toString());
        iconTexViewMap = (TextView) rootView.findViewById(R.id.iconTexViewMap);

        buttonBack = (Button) rootView.findViewById(R.id.buttonBack);
        buttonFinish = (Button) rootView.findViewById(R.id.buttonFinish);

        buttonBack.setOnClickListener(this);
        buttonFinish.setOnClickListener(this);
        iconTexViewMap.setOnClickListener(this);

        return rootView;
    }

    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mListener = (FragmentPostCompanyContactInfoListener) activity;
        } catch (ClassCastException e) {
            // Fails at once with a descriptive ClassCastException if the host activity does not
            // implement the listener interface.
            throw new ClassCastException(activity.toString()
                    + " must implement FragmentPostCompanyContactInfoListener");
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iconTexViewMap:
                if (mListener != null) {
                    mListener.onFragmentPostCompanyContactInfoMapClick();
                }
                break;
            case R.id.buttonBack:
                if (mListener != null) {
                    mListener.onFragmentPostCompanyContactInfoButtonBackClick();
                }
                break;
            case R.id.buttonFinish:
                // Finish submits only when a host is attached, because submitForm calls mListener
                // directly.
                if (mListener != null) {
                    submitForm();
                }
                break;
        }
    }

    /**
     * Contract the host implements: map and back are plain notifications, while the next callback
     * receives the checked location, cluster and address line.
     */
    public interface FragmentPostCompanyContactInfoListener {
        void onFragmentPostCompanyContactInfoMapClick();

        void onFragmentPostCompanyContactInfoButtonBackClick();

        void onFragmentPostCompanyContactInfoButtonNextClick(Location location, String cluster, String addressLine);
    }

    /**
     * Called by the host, for example after a map pick; it also makes the coordinates layout
     * visible. It uses the bound views, so onCreateView must have run first.
     */
    public void updateLocation(String latLng) {
        textViewLatLng.setText(latLng);
        textInputLayoutLatLng.setVisibility(View.VISIBLE);
    }

    public void submitForm() {
        // Trimming means text made only of spaces counts as empty during validation.
        cluster = editTextCluster.getText().toString().trim();
        addressLine = editTextAddressLine.getText().toString().trim();

        String latLng = textViewLatLng.getText().toString().trim();
        // The host callback fires only when every check passes.
        if (isDataValid(location, cluster, addressLine, latLng)) {
            mListener.onFragmentPostCompanyContactInfoButtonNextClick(location, cluster, addressLine);
        }
    }

    public boolean isDataValid(Location location, String cluster, String addressLine, String latLng) {
        // All the checks run, so each invalid field shows its error; a field that passes has any
        // earlier error cleared.
        boolean validationResult = true;

        if (location == null) {
            validationResult = false;
            // The location and address-line errors each use their own message, while the cluster
            // error uses the generic one.
            textInputLayoutLocation.setError(getString(R.string.validation_error_invalid_location));
        } else {
            textInputLayoutLocation.setErrorEnabled(false);
        }

        if (TextUtils.isEmpty(cluster)) {
            validationResult = false;
            textInputLayoutCluster.setError(getString(R.string.validation_error_invalid));
        } else {
            textInputLayoutCluster.setErrorEnabled(false);
        }

        if (TextUtils.isEmpty(addressLine)) {
            validationResult = false;
            textInputLayoutAddressLine.setError(getString(R.string.validation_error_invalid_address_line));
        } else {
            textInputLayoutAddressLine.setErrorEnabled(false);
        }

        return validationResult;
    }
}
