/*
 * Collects the first step of creating a supplier: the supplier's name, phone, email, type, two
 * amounts and a description. The name, phone and email are filled in from the session user when
 * the view is built. Tapping one of five type rows works like a radio group and fills the
 * description with that type's default text. Next runs validation, which shows every field error
 * at once and stores the parsed amounts in fields. The entered values then go to the host
 * activity, which must implement the listener checked in onAttach. Taps on the profile picture
 * also go to the host, which can pass a picture file back through displayProfilePicture.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.hdodenhof.circleimageview.CircleImageView;

import net.dortato.zainmalonga.nokinoki.R;
import net.dortato.zainmalonga.nokinoki.app_config.AppDelegate;
import net.dortato.zainmalonga.nokinoki.helpers.DataValidationHelper;
import net.dortato.zainmalonga.nokinoki.helpers.GlideHelper;
import net.dortato.zainmalonga.nokinoki.helpers.ToastHelper;
import net.dortato.zainmalonga.nokinoki.models.model_classes.Supplier;
import net.dortato.zainmalonga.nokinoki.models.model_classes.User;

/**
 * One onClick method serves the five type rows and the Next button, which it tells apart by view
 * id; the profile picture has its own anonymous listener.
 */
public class FragmentCreateSupplierBasicInfo extends Fragment implements View.OnClickListener{

    /**
     * Set from the host activity in onAttach; every button path calls through it, so it must be
     * non-null before those clicks arrive.
     */
    FragmentCreateSupplierBasicInfoListener mListener;
    CircleImageView circleImageViewProfilePicture;
    TextView iconTexViewShop, iconTexViewResto, iconTexViewAuto, iconTexViewImmo, iconTexViewGas;
    LinearLayout linearLayoutShop, linearLayoutResto, linearLayoutAuto, linearLayoutImmo, linearLayoutGas;
    Button buttonNext;
    /**
     * Stays null until a type row is tapped, and isDataValid rejects null. It then holds one of
     * "shop", "resto", "auto", "immo" or "gaz", which is passed on to the listener unchanged.
     */
    private String supplierType;
    /**
     * Written as a side effect of isDataValid when parsing succeeds, then read by submitForm right
     * after, so the values sent always come from the latest validation run.
     */
    private double amount, amountExpress;
    User user;


    TextInputLayout textInputLayoutName, textInputLayoutPhone, textInputLayoutEmail, textInputLayoutDescription;
    TextInputLayout textInputLayoutAmount, textInputLayoutAmountExpress;
    EditText editTextName, editTextPhone, editTextEmail, editTextAmount, editTextAmountExpress, editTextDescription;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Read once per fragment creation; onCreateView reads the name, phone and email from it,
        // so the session must hold a user by the time the view is built.
        user = AppDelegate.getInstance().getSessionHelper().getUser();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_create_supplier_basic_info, container, false);

        circleImageViewProfilePicture = (CircleImageView) rootView.findViewById(R.id.circleImageViewProfilePicture);
        // Only forwards the tap; loading the chosen image is left to the host, which can call
        // displayProfilePicture with a file name afterwards.
        circleImageViewProfilePicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onFragmentCreateSupplierBasicInfoProfilePictureClick();
            }
        });

        iconTexViewShop = (TextView) rootView.findViewById(R.id.iconTexViewShop);
        iconTexViewResto = (TextView) rootView.findViewById(R.id.iconTexViewResto);
        iconTexViewAuto = (TextView) rootView.findViewById(R.id.iconTexViewAuto);
        iconTexViewImmo = (TextView) rootView.findViewById(R.id.iconTexViewImmo);
        iconTexViewGas = (TextView) rootView.findViewById(R.id.iconTexViewGas);
        linearLayoutShop = (LinearLayout) rootView.findViewById(R.id.linearLayoutShop);
        linearLayoutResto = (LinearLayout) rootView.findViewById(R.id.linearLayoutResto);
        linearLayoutAuto = (LinearLayout) rootView.findViewById(R.id.linearLayoutAuto);
        linearLayoutImmo = (LinearLayout) rootView.findViewById(R.id.linearLayoutImmo);
        linearLayoutGas = (LinearLayout) rootView.findViewById(R.id.linearLayoutGas);

        buttonNext = (Button) rootView.findViewById(R.id.buttonNext);

        buttonNext.setOnClickListener(this);

        // All five type rows share this fragment as their listener, so adding a type needs a row
        // here and a matching case in onClick.
        linearLayoutShop.setOnClickListener(this);
        linearLayoutResto.setOnClickListener(this);
        linearLayoutAuto.setOnClickListener(this);
        linearLayoutImmo.setOnClickListener(this);
        linearLayoutGas.setOnClickListener(this);


        textInputLayoutName = (TextInputLayout) rootView.findViewById(R.id.textInputLayoutName);
        textInputLayoutDescription = (TextInputLayout) rootView.findViewById(R.id.textInputLayoutDescription);
        textInputLayoutPhone = (TextInputLayout) rootView.findViewById(R.id.textInputLayoutPhone);
        textInputLayoutEmail = (TextInputLayout) rootView.findViewById(R.id.textInputLayoutEmail);
        textInputLayoutAmount = (TextInputLayout) rootView.findViewById(R.id.textInputLayoutAmount);
        textInputLayoutAmountExpress = (TextInputLayout) rootView.findViewById(R.id.textInputLayoutAmountExpress);

        editTextName = (EditText) rootView.findViewById(R.id.editTextName);
        // These prefilled values are only defaults; submitForm reads whatever the fields hold at
        // submit time.
        editTextName.setText(user.getName());
        editTextPhone = (EditText) rootView.findViewById(R.id.editTextPhone);
        editTextPhone.setText(user.getPhone());
        editTextEmail = (EditText) rootView.findViewById(R.id.editTextEmail);
        editTextEmail.setText(user.getEmail());
        editTextAmount = (EditText) rootView.findViewById(R.id.editTextAmount);
        editTextAmountExpress = (EditText) rootView.findViewById(R.id.editTextAmountExpress);
        editTextDescription = (EditText) rootView.findViewById(R.id.editTextDescription);


        return rootView;
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mListener = (FragmentCreateSupplierBasicInfoListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement FragmentPostAdAdInfoListener");
        }
    }

    @Override
    public void onClick(View view) {

        // Each type row does three things. It stores its type string and sets its own icon to the
        // checked glyph and the other four to unchecked, so only one ever shows as selected. It
        // also replaces the description with Supplier's default text for that type, discarding
        // anything already typed there.
        switch (view.getId()){

            case R.id.linearLayoutShop:
                supplierType = "shop";
                iconTexViewShop.setText(getString(R.string.ion_icon_checkbox_checked));
                iconTexViewResto.setText(getString(R.string.ion_icon_checkbox_unchecked));
                iconTexViewAuto.setText(getString(R.string.ion_icon_checkbox_unchecked));
                iconTexViewImmo.setText(getString(R.string.ion_icon_checkbox_unchecked));
                iconTexViewGas.setText(getString(R.string.ion_icon_checkbox_unchecked));

                editTextDescription.setText(Supplier.getSupplierTypeDescription(supplierType));

                break;
            case R.id.linearLayoutResto:
                supplierType = "resto";
                iconTexViewShop.setText(getString(R.string.ion_icon_checkbox_unchecked));
                iconTexViewResto.setText(getString(R.string.ion_icon_checkbox_checked));
                iconTexViewAuto.setText(getString(R.string.ion_icon_checkbox_unchecked));
                iconTexViewImmo.setText(getString(R.string.ion_icon_checkbox_unchecked));
                iconTexViewGas.setText(getString(R.string.ion_icon_checkbox_unchecked));

                editTextDescription.setText(Supplier.getSupplierTypeDescription(supplierType));
                break;

            case R.id.linearLayoutAuto:
                supplierType = "auto";
                iconTexViewShop.setText(getString(R.string.ion_icon_checkbox_unchecked));
                iconTexViewResto.setText(getString(R.string.ion_icon_checkbox_unchecked));
                iconTexViewAuto.setText(getString(R.string.ion_icon_checkbox_checked));
                iconTexViewImmo.setText(getString(R.string.ion_icon_checkbox_unchecked));
                iconTexViewGas.setText(getString(R.string.ion_icon_checkbox_unchecked));

                editTextDescription.setText(Supplier.getSupplierTypeDescription(supplierType));
                break;

            case R.id.linearLayoutImmo:
                supplierType = "immo";
                iconTexViewShop.setText(getString(R.string.ion_icon_checkbox_unchecked));
                iconTexViewResto.setText(getString(R.string.ion_icon_checkbox_unchecked));
                iconTexViewAuto.setText(getString(R.string.ion_icon_checkbox_unchecked));
                iconTexViewImmo.setText(getString(R.string.ion_icon_checkbox_checked));
                iconTexViewGas.setText(getString(R.string.ion_icon_checkbox_unchecked));

                editTextDescription.setText(Supplier.getSupplierTypeDescription(supplierType));
                break;

            case R.id.linearLayoutGas:
                // The gas row stores the string "gaz", and that exact value is what reaches the
                // listener and Supplier.getSupplierTypeDescription.
                supplierType = "gaz";
                iconTexViewShop.setText(getString(R.string.ion_icon_checkbox_unchecked));
                iconTexViewResto.setText(getString(R.string.ion_icon_checkbox_unchecked));
                iconTexViewAuto.setText(getString(R.string.ion_icon_checkbox_unchecked));
                iconTexViewImmo.setText(getString(R.string.ion_icon_checkbox_unchecked));
                iconTexViewGas.setText(getString(R.string.ion_icon_checkbox_checked));

                editTextDescription.setText(Supplier.getSupplierTypeDescription(supplierType));
                break;

            case R.id.buttonNext:
                // Validation, and so the callback, runs only while a listener is attached.
                if(mListener !=null){
                    submitForm();
                }

                break;
        }
    }

    /**
     * A null file name leaves the current picture in place. Otherwise GlideHelper loads the file
     * into the circle view, which exists only after onCreateView has run.
     */
    public void displayProfilePicture(String profilePictureFileName){
        if(profilePictureFileName != null){
            GlideHelper.loadImageFromFile(getActivity(), profilePictureFileName, circleImageViewProfilePicture);
        }
    }

    public void submitForm(){

        // Every input is trimmed first, so " 12 " is parsed as "12" and a name of spaces only
        // counts as empty.
        String name = editTextName.getText().toString().trim();
        String phone = editTextPhone.getText().toString().trim();
        String email = editTextEmail.getText().toString().trim();
        String amountString = editTextAmount.getText().toString().trim();
        String amountExpressString = editTextAmountExpress.getText().toString().trim();
        String description = editTextDescription.getText().toString().trim();

        // isDataValid must run before the callback, because it is what fills amount and
        // amountExpress from the text.
        if(isDataValid(name, phone, email, amountString, amountExpressString, description)){

            mListener.onFragmentCreateSupplierBasicInfoButtonNextClick(supplierType, name, phone, email, description,
                    amount, amountExpress);
        }

    }

    /**
     * Checks every field instead of stopping at the first failure, so all errors show together.
     * Each field that passes calls setErrorEnabled(false) to clear an error left from an earlier
     * attempt. The result is true only if no check set it to false.
     */
    public boolean isDataValid(String name, String phone, String email, String amountString, String amountExpressString, String description){

        boolean validationResult = true;

        if(supplierType == null){
            validationResult = false;

            // The type choice has no TextInputLayout to hold an error, so a toast is shown
            // instead.
            ToastHelper.showToast(getActivity(), "Choisir le type de boutique");
        }

        // The trimmed name must be at least two characters: "A" fails, and "Al" passes.
        if(TextUtils.isEmpty(name) || name.length() < 2){
            validationResult = false;
            textInputLayoutName.setError(getString(R.string.validation_error_invalid_name));
        }
        else {
            textInputLayoutName.setErrorEnabled(false);
        }

        // An empty phone fails here; otherwise DataValidationHelper decides whether the format is
        // accepted.
        if (TextUtils.isEmpty(phone) || !DataValidationHelper.isValidMobilePhoneNumber(phone)) {
            validationResult = false;
            textInputLayoutPhone.setError(getString(R.string.validation_error_invalid_phone));
        }
        else {
            textInputLayoutPhone.setErrorEnabled(false);
        }

        try {

            // Double.valueOf throws NumberFormatException for text such as "" or "abc". The catch
            // below treats that as an invalid amount. Text such as "12.5" parses, and zero is
            // allowed.
            amount = Double.valueOf(amountString);
            if(amount < 0){
                validationResult = false;

                textInputLayoutAmount.setError(getString(R.string.validation_error_invalid_amount));
            }
            else{
                textInputLayoutAmount.setErrorEnabled(false);
            }
        }
        catch (Exception ex){
            validationResult = false;
            textInputLayoutAmount.setError(getString(R.string.validation_error_invalid_amount));
        }

        try{

            // The express amount must be non-negative and not below amount. With amount 500, an
            // express amount of 400 fails, while 500 or 600 passes.
            amountExpress = Double.valueOf(amountExpressString);
            if((amountExpress < 0) || amountExpress < amount){
                validationResult = false;

                textInputLayoutAmountExpress.setError(getString(R.string.validation_error_invalid_amount));
            }
            else{
                textInputLayoutAmountExpress.setErrorEnabled(false);
            }
        }
        catch (Exception ex){
            validationResult = false;
            textInputLayoutAmountExpress.setError(getString(R.string.validation_error_invalid_amount));
        }

        // The description only has to be non-empty. Choosing a type fills it with default text, so
        // it normally passes once a type is picked.
        if(TextUtils.isEmpty(description)){
            validationResult = false;
            textInputLayoutDescription.setError(getString(R.string.validation_error_invalid));
        }
        else{
            textInputLayoutDescription.setErrorEnabled(false);
        }

        return validationResult;

    }


    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface FragmentCreateSupplierBasicInfoListener {

        public void onFragmentCreateSupplierBasicInfoProfilePictureClick();

        /**
         * Arguments arrive in the order type, name, phone, email, description, amount,
         * amountExpress, taken from the trimmed text and the parsed fields.
         */
        public void onFragmentCreateSupplierBasicInfoButtonNextClick(String supplierType, String name, String phone,
                                                       String email, String description, double amount, double amountExpress);

    }
}
