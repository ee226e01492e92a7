/*
 * Collects a delivery address during checkout and hands it to the hosting activity. onCreate loads
 * the list of locations and the signed-in user's stored address, and onCreateView fills the
 * spinner and text fields from them and wires the buttons. The host must implement
 * FragmentCheckOutDeliveryAddressListener, which onAttach enforces. Back and map clicks are
 * forwarded to it directly, while the finish click runs submitForm, which validates the fields and
 * forwards the entered values only if they pass. updateLocation lets the host push a coordinate
 * string back after its map step, and works only once the view exists.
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
import net.dortato.zainmalonga.nokinoki.models.model_classes.UserAddress;

public class FragmentCheckOutDeliveryAddress extends Fragment {

    /**
     * Host activity, set in onAttach; every click handler checks it for null before acting.
     */
    FragmentCheckOutDeliveryAddressListener mListener;
    /**
     * Location currently chosen in the spinner; it stays null until the spinner reports a
     * selection, and it is what submitForm validates and sends.
     */
    Location location;
    UserAddress address;
    List<Location> locationList;

    MaterialSpinner spinnerLocation;
    EditText editTextAddressType;
    EditText editTextCluster;
    EditText editTextAddressLine;
    TextView textViewLatLng;
    TextView iconTexViewMap;
    TextInputLayout textInputLayoutLocation;
    TextInputLayout textInputLayoutAddressType;
    TextInputLayout textInputLayoutCluster;
    TextInputLayout textInputLayoutAddressLine;
    TextInputLayout textInputLayoutLatLng;
    Button buttonBack;
    Button buttonFinish;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both values are read before any view exists because onCreateView uses them to fill the
        // spinner and fields; the stored address must be non-null, since its getters are called
        // there without a check.
        locationList = AppDelegate.getInstance().getLocationEM().getAllItems();
        address = AppDelegate.getInstance().getSessionHelper().getUser().getAddress();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_check_out_delivery_address, container, false);


        // ArrayAdapter shows each Location through its toString() in both the closed spinner and
        // the drop-down list.
        ArrayAdapter<Location> adapter = new
                ArrayAdapter<Location>(getActivity(), android.R.layout.simple_spinner_item, locationList);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spinnerLocation = (MaterialSpinner) rootView.findViewById(R.id.spinnerLocation);
        spinnerLocation.setAdapter(adapter);

        // Preselects the user's saved location by looking up its index in locationList through
        // HelperFunctions.getItemPositionInList.
        spinnerLocation.setSelection(HelperFunctions.getItemPositionInList(address.getLocation(), locationList));

        spinnerLocation.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // A negative position clears the choice, so isDataValid will then flag the
                // location field.
                if (pos > -1) {
                    location = locationList.get(pos);
                } else {
                    location = null;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // do nothing
            }
        });

        textInputLayoutAddressType = (TextInputLayout) rootView.findViewById(R.id.textInputLayoutAddressType);
        textInputLayoutLocation = (TextInputLayout) rootView.findViewById(R.id.textInputLayoutLocation);
        textInputLayoutCluster = (TextInputLayout) rootView.findViewById(R.id.textInputLayoutCluster);
        textInputLayoutAddressLine = (TextInputLayout) rootView.findViewById(R.id.textInputLayoutAddressLine);
        textInputLayoutLatLng = (TextInputLayout) rootView.findViewById(R.id.textInputLayoutLatLng);

        editTextAddressType = (EditText) rootView.findViewById(R.id.editTextAddressType);
        editTextCluster = (EditText) rootView.findViewById(R.id.editTextCluster);
        editTextAddressLine = (EditText) rootView.findViewById(R.id.editTextAddressLine);
        textViewLatLng = (TextView) rootView.findViewById(R.id.textViewLatLng);
        iconTexViewMap = (TextView) rootView.findViewById(R.id.iconTexViewMap);

        editTextAddressType.setText(address.getType());
        editTextCluster.setText(address.getCluster());
        editTextAddressLine.setText(address.getAddressLine());
        // The coordinates are shown via toString(); submitForm later reads this same text back, so
        // the displayed value is the one passed to validation.
        textViewLatLng.setText(address.getLatLng().toString());

        buttonBack = (Button) rootView.findViewById(R.id.buttonBack);
        buttonFinish = (Button) rootView.findViewById(R.id.buttonFinish);

        buttonBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mListener) {
                    mListener.onFragmentCheckOutDeliveryAddressButtonBackClick();
                }
            }
        });
        buttonFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the other buttons, finish does not call the host directly; submitForm
                // sends the values only if validation passes.
                if (null != mListener) {
                    submitForm();
                }
            }
        });

        iconTexViewMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mListener) {
                    mListener.onFragmentCheckOutDeliveryAddressMapClick();
                }
            }
        });

        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The cast fails fast with a message naming the activity when it does not implement
            // the listener, rather than failing on the first click.
            mListener = (FragmentCheckOutDeliveryAddressListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement FragmentCheckOutDeliveryAddressListener");
        }
    }

    /**
     * Replaces the shown coordinates and makes their input layout visible; it uses views created
     * in onCreateView, so it must not be called before that.
     */
    public void updateLocation(String latLng) {
        textViewLatLng.setText(latLng);
        textInputLayoutLatLng.setVisibility(View.VISIBLE);
    }

    /**
     * Reads and trims the current field values, then forwards location, type, cluster and address
     * line to the host when isDataValid accepts them; for example, a cluster of "   " trims to
     * empty and blocks the call.
     */
    public void submitForm() {

        String addressType = editTextAddressType.getText().toString().trim();
        String cluster = editTextCluster.getText().toString().trim();
        String addressLine = editTextAddressLine.getText().toString().trim();
        String latLng = textViewLatLng.getText().toString().trim();

        if (isDataValid(location, addressType, cluster, addressLine, latLng)) {
            mListener.onFragmentCheckOutDeliveryAddressButtonNextClick(location, addressType, cluster, addressLine);
        }
    }

    /**
     * Checks each field in turn without stopping at the first failure, so every invalid field
     * shows its error at once, and a field that passes has its error cleared with
     * setErrorEnabled(false). The result is true only if location is non-null and both cluster and
     * address line are non-empty.
     */
    public boolean isDataValid(Location location, String addressType, String cluster, String addressLine, String latLng) {
        boolean validationResult = true;

        if (location == null) {
            validationResult = false;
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

    /**
     * Implemented by the host activity to receive the back, finish and map actions of this step.
     */
    public interface FragmentCheckOutDeliveryAddressListener {
        void onFragmentCheckOutDeliveryAddressButtonBackClick();

        void onFragmentCheckOutDeliveryAddressButtonNextClick(Location location, String addressType, String cluster, String addressLine);

        void onFragmentCheckOutDeliveryAddressMapClick();
    }
}
