/*
 * Collects a delivery address (a location picked from a spinner, address type, cluster, address
 * line and a map coordinate) and passes it to the host activity when Finish is pressed and
 * validation passes. onCreate loads the locations through AppDelegate's
 * getLocationEM().getAllItems(), and onCreateView gives that same list to the spinner adapter, so
 * a spinner position indexes straight into locationList. The selection listener keeps the chosen
 * Location in a field that submitForm later validates. The map icon asks the host to pick a point,
 * and the host writes the result back through updateLocation.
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
import net.dortato.zainmalonga.nokinoki.models.model_classes.Location;

public class FragmentRegisterDeliveryAddress extends Fragment {

    MaterialSpinner spinnerLocation;

    TextInputLayout textInputLayoutAddressType, textInputLayoutLocation, textInputLayoutCluster, textInputLayoutAddressLine, textInputLayoutLatLng;
    EditText editTextAddressType, editTextCluster, editTextAddressLine;
    TextView textViewLatLng;

    TextView iconTexViewMap;

    Button buttonBack, buttonFinish;

    FragmentRegisterDeliveryAddressListener mListener;

    /**
     * Loaded once in onCreate. The same list backs the adapter and is indexed by the selection
     * listener, so the two must keep the same order.
     */
    List<Location> locationList;

    /**
     * The current spinner choice, null until an item is selected. isDataValid reports a location
     * error while it is null.
     */
    Location location;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        locationList = AppDelegate.getInstance().getLocationEM().getAllItems();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_register_delivery_address, container, false);

        ArrayAdapter<Location> adapter = new ArrayAdapter<>(getActivity(),
                android.R.layout.simple_spinner_item, locationList);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerLocation = (MaterialSpinner) rootView.findViewById(R.id.spinnerLocation);
        spinnerLocation.setAdapter(adapter);
        spinnerLocation.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // A negative position becomes null rather than being passed to get, which would
                // throw IndexOutOfBoundsException.
                if (pos > -1) {
                    location = locationList.get(pos);
                } else {
                    location = null;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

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

        buttonBack = (Button) rootView.findViewById(R.id.buttonBack);
        buttonFinish = (Button) rootView.findViewById(R.id.buttonFinish);

        buttonBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap while mListener is null is ignored.
                if (mListener != null) {
                    mListener.onFragmentRegisterDeliveryAddressButtonBackClick();
                }
            }
        });

        buttonFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finish validates through submitForm, which calls the Next listener method only
                // on success.
                if (mListener != null) {
                    submitForm();
                }
            }
        });

        iconTexViewMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onFragmentRegisterDeliveryAddressMapClick();
                }
            }
        });
        return rootView;
    }

    /**
     * Throws a ClassCastException when the host does not implement
     * FragmentRegisterDeliveryAddressListener.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mListener = (FragmentRegisterDeliveryAddressListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement FragmentPostCompanyContactInfoListener");
        }
    }

    /**
     * The coordinate row is made visible only once the host supplies a value. The text is shown as
     * given and is read back by submitForm.
     */
    public void updateLocation(String latLng) {
        textViewLatLng.setText(latLng);
        textInputLayoutLatLng.setVisibility(View.VISIBLE);
    }

    /**
     * Trimming means a cluster or address line of only spaces counts as empty and fails
     * validation.
     */
    public void submitForm() {
        String addressType = editTextAddressType.getText().toString().trim();
        String cluster = editTextCluster.getText().toString().trim();
        String addressLine = editTextAddressLine.getText().toString().trim();
        String latLng = textViewLatLng.getText().toString().trim();

        if (isDataValid(location, addressType, cluster, addressLine, latLng)) {
            mListener.onFragmentRegisterDeliveryAddressButtonNextClick(location, addressType, cluster, addressLine);
        }
    }

    /**
     * The three checks run independently, and each sets or clears its own error. The location must
     * be non-null, and cluster and address line must be non-empty. Example: a chosen location,
     * cluster "B4" and an empty address line return false, with only the address line flagged.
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
     * Next carries the validated location, address type, cluster and address line. Back and Map
     * carry no data.
     */
    public interface FragmentRegisterDeliveryAddressListener {
        void onFragmentRegisterDeliveryAddressButtonNextClick(Location location, String addressType, String cluster, String addressLine);
        void onFragmentRegisterDeliveryAddressButtonBackClick();
        void onFragmentRegisterDeliveryAddressMapClick();
    }
}
