/*
 * Collects the second step of creating a supplier: its location, cluster and address line. The
 * possible locations are loaded in onCreate, and the session user's address fills the spinner
 * choice, both text fields and the coordinate label. Back and the map icon only notify the host
 * activity. The host can push new coordinates into the label through updateLocation. Finish
 * validates the fields, showing all errors at once, and sends location, cluster and address line
 * to the host.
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

public class FragmentCreateSupplierContactInfo extends Fragment {

    FragmentCreateSupplierContactInfoListener mListener;
    TextView iconTexViewMap, textViewLatLng;
    Button buttonBack, buttonFinish;
    EditText editTextCluster, editTextAddressLine;
    TextInputLayout textInputLayoutLocation, textInputLayoutCluster, textInputLayoutAddressLine, textInputLayoutLatLng;
    MaterialSpinner spinnerLocation;
    /**
     * Read in onCreateView to fill the form; its location, cluster, address line and coordinates
     * give the starting values.
     */
    UserAddress address;
    List<Location> locationList;
    /**
     * Written only by the spinner's selection listener. It stays null until that listener reports
     * a position, and isDataValid rejects null.
     */
    Location location;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loaded once per fragment creation. It serves both as the spinner's data and as the list
        // the selected position indexes into, so both must keep the same order.
        locationList = AppDelegate.getInstance().getLocationEM().getAllItems();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_create_supplier_contact_info, container, false);

        address = AppDelegate.getInstance().getSessionHelper().getUser().getAddress();

        ArrayAdapter<Location> dataAdapterLocation = new ArrayAdapter<Location>(getActivity(), android.R.layout.simple_spinner_item, locationList);

        dataAdapterLocation.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spinnerLocation = (MaterialSpinner) rootView.findViewById(R.id.spinnerLocation);
        spinnerLocation.setAdapter(dataAdapterLocation);
        // Preselects the user's current location, using the position that
        // HelperFunctions.getItemPositionInList finds in locationList.
        spinnerLocation.setSelection(HelperFunctions.getItemPositionInList(address.getLocation(), locationList));

        spinnerLocation.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos,
                                       long id) {
                // On selecting a spinner item
                if( pos > -1 )
                    location = locationList.get(pos);
                else
                    location = null;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        textInputLayoutLocation = (TextInputLayout) rootView.findViewById(R.id.textInputLayoutLocation);
        textInputLayoutCluster = (TextInputLayout) rootView.findViewById(R.id.textInputLayoutCluster);
        textInputLayoutAddressLine = (TextInputLayout) rootView.findViewById(R.id.textInputLayoutAddressLine);
        textInputLayoutLatLng = (TextInputLayout) rootView.findViewById(R.id.textInputLayoutLatLng);

        editTextCluster = (EditText) rootView.findViewById(R.id.editTextCluster);
        editTextCluster.setText(address.getCluster());
        editTextAddressLine = (EditText) rootView.findViewById(R.id.editTextAddressLine);
        editTextAddressLine.setText(address.getAddressLine());

        textViewLatLng = (TextView) rootView.findViewById(R.id.textViewLatLng);
        // Shows the stored coordinates as text from their toString; updateLocation can replace
        // this text later.
        textViewLatLng.setText(address.getLatLng().toString());

        iconTexViewMap = (TextView) rootView.findViewById(R.id.iconTexViewMap);
        buttonBack = (Button) rootView.findViewById(R.id.buttonBack);
        buttonFinish = (Button) rootView.findViewById(R.id.buttonFinish);

        buttonBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back, Finish and the map icon all do nothing while no listener is attached.
                if(mListener != null){
                    mListener.onFragmentCreateSupplierContactInfoButtonBackClick();
                }
            }
        });

        buttonFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(mListener != null){
                    submitForm();
                }

            }
        });

        iconTexViewMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mListener != null){
                    mListener.onFragmentCreateSupplierContactInfoMapClick();
                }
            }
        });


        return rootView;
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mListener = (FragmentCreateSupplierContactInfoListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement FragmentPostCompanyContactInfoListener");
        }
    }

    /**
     * Called by the host with new coordinate text, and it also makes the coordinate input layout
     * visible. It touches views, so it needs onCreateView to have run first.
     */
    public void updateLocation(String latLng){
        textViewLatLng.setText(latLng);
        textInputLayoutLatLng.setVisibility(View.VISIBLE);
    }

    public void submitForm(){

        String cluster = editTextCluster.getText().toString().trim();
        String addressLine = editTextAddressLine.getText().toString().trim();
        // The coordinates come from the label, which holds either the address's value or the last
        // text set through updateLocation.
        String latLng = textViewLatLng.getText().toString().trim();

        if(isDataValid(location, cluster, addressLine, latLng)){

                // The listener gets only location, cluster and address line; the coordinate text
                // is read but not passed on.
                mListener.onFragmentCreateSupplierContactInfoButtonNextClick(location, cluster, addressLine);
        }
    }

    /**
     * Every field is checked so all errors appear together, and each field that passes has its
     * earlier error cleared with setErrorEnabled(false).
     */
    public boolean isDataValid(Location location, String cluster, String addressLine, String latLng){

        boolean validationResult = true;

        if(location == null){
            validationResult = false;
            textInputLayoutLocation.setError(getString(R.string.validation_error_invalid_location));
        }
        else{
            textInputLayoutLocation.setErrorEnabled(false);
        }

        // Cluster and address line only need to be non-empty after trimming.
        if(TextUtils.isEmpty(cluster)){
            validationResult = false;
            textInputLayoutCluster.setError(getString(R.string.validation_error_invalid));
        }
        else{
            textInputLayoutCluster.setErrorEnabled(false);
        }

        if(TextUtils.isEmpty(addressLine)){
            validationResult = false;
            textInputLayoutAddressLine.setError(getString(R.string.validation_error_invalid_address_line));
        }
        else{
            textInputLayoutAddressLine.setErrorEnabled(false);
        }

        return validationResult;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface FragmentCreateSupplierContactInfoListener {

        public void onFragmentCreateSupplierContactInfoButtonBackClick();

        public void onFragmentCreateSupplierContactInfoButtonNextClick(Location location, String cluster, String addressLine);

        public void onFragmentCreateSupplierContactInfoMapClick();

    }
}
