/*
 * Collects account details (name, phone, email, a four-character PIN with its confirmation, and a
 * second phone) and hands them to the host activity only after validation passes. The Next button
 * calls submitForm, which trims every field and runs isDataValid. That method checks each field in
 * turn and sets or clears the error on its TextInputLayout, so every bad field is flagged in one
 * pass instead of stopping at the first. A tap on the profile picture goes straight to the host,
 * which sends the chosen file back through displayProfilePicture.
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

import de.hdodenhof.circleimageview.CircleImageView;

import net.dortato.zainmalonga.nokinoki.R;
import net.dortato.zainmalonga.nokinoki.helpers.DataValidationHelper;
import net.dortato.zainmalonga.nokinoki.helpers.GlideHelper;

public class FragmentRegisterAccountInfo extends Fragment {

    CircleImageView circleImageViewProfilePicture;

    /**
     * Each layout wraps the EditText with the same suffix and is where isDataValid shows or clears
     * that field's error.
     */
    TextInputLayout textInputLayoutName, textInputLayoutPhone, textInputLayoutEmail, textInputLayoutPin, textInputLayoutPinConf, textInputLayoutPhoneParrin;
    EditText editTextName, editTextPhone, editTextEmail, editTextPin, editTextPinConf, editTextPhoneParrin;

    Button buttonNext;

    /**
     * The host activity, cast in onAttach and used by the picture tap and by submitForm.
     */
    FragmentRegisterAccountInfoListener mListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_register_account_info, container, false);

        circleImageViewProfilePicture = (CircleImageView) rootView.findViewById(R.id.circleImageViewProfilePicture);
        circleImageViewProfilePicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onFragmentRegisterAccountInfoProfilePictureClick();
            }
        });

        textInputLayoutName = (TextInputLayout) rootView.findViewById(R.id.textInputLayoutName);
        textInputLayoutPhone = (TextInputLayout) rootView.findViewById(R.id.textInputLayoutPhone);
        textInputLayoutEmail = (TextInputLayout) rootView.findViewById(R.id.textInputLayoutEmail);
        textInputLayoutPin = (TextInputLayout) rootView.findViewById(R.id.textInputLayoutPin);
        textInputLayoutPinConf = (TextInputLayout) rootView.findViewById(R.id.textInputLayoutPinConf);
        textInputLayoutPhoneParrin = (TextInputLayout) rootView.findViewById(R.id.textInputLayoutPhoneParrin);
        editTextName = (EditText) rootView.findViewById(R.id.editTextName);
        editTextPhone = (EditText) rootView.findViewById(R.id.editTextPhone);
        editTextEmail = (EditText) rootView.findViewById(R.id.editTextEmail);
        editTextPin = (EditText) rootView.findViewById(R.id.editTextPin);
        editTextPinConf = (EditText) rootView.findViewById(R.id.editTextPinConf);
        editTextPhoneParrin = (EditText) rootView.findViewById(R.id.editTextPhoneParrin);

        buttonNext = (Button) rootView.findViewById(R.id.buttonNext);
        // Next does not call the listener directly. It goes through submitForm, so invalid input
        // stops at validation.
        buttonNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitForm();
            }
        });

        return rootView;
    }

    /**
     * Rejects a host that does not implement FragmentRegisterAccountInfoListener by throwing a
     * ClassCastException when the fragment attaches.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mListener = (FragmentRegisterAccountInfoListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement FragmentPostAdAdInfoListener");
        }
    }

    /**
     * A null path leaves the current picture in place. Otherwise the file is loaded into the
     * circular view, which onCreateView must have bound first.
     */
    public void displayProfilePicture(String filePath) {
        if (filePath != null) {
            GlideHelper.loadImageFromFile(getActivity(), filePath, circleImageViewProfilePicture);
        }
    }

    /**
     * Trimming comes first, so a field of only spaces counts as empty. For example, "  " as the
     * email passes as an omitted email, while "  " as the name fails the two-character minimum.
     */
    public void submitForm() {
        String name = editTextName.getText().toString().trim();
        String phone = editTextPhone.getText().toString().trim();
        String email = editTextEmail.getText().toString().trim();
        String password = editTextPin.getText().toString().trim();
        String passwordConfirmation = editTextPinConf.getText().toString().trim();
        String phoneParrin = editTextPhoneParrin.getText().toString().trim();

        if (isDataValid(name, phone, email, password, passwordConfirmation, phoneParrin)) {
            mListener.onFragmentRegisterAccountInfoButtonNextClick(name, phone, email, password, passwordConfirmation, phoneParrin);
        }
    }

    /**
     * Each check runs whatever the earlier ones found, and validationResult only ever goes from
     * true to false, so the method returns true only when no branch failed. Example: name "Al", a
     * valid phone, empty email, PIN "1234", confirmation "1234" and an empty second phone return
     * true, and every error is cleared.
     */
    public boolean isDataValid(String name, String phone, String email, String password, String passwordConfirmation, String phoneParrin) {
        boolean validationResult = true;

        if (!TextUtils.isEmpty(name) && name.length() >= 2) {
            textInputLayoutName.setErrorEnabled(false);
        } else {
            validationResult = false;
            textInputLayoutName.setError(getString(R.string.validation_error_invalid_name));
        }

        if (!TextUtils.isEmpty(phone) &&
                DataValidationHelper.isValidMobilePhoneNumber(phone)) {
            textInputLayoutPhone.setErrorEnabled(false);
        } else {
            validationResult = false;
            textInputLayoutPhone.setError(getString(R.string.validation_error_invalid_phone));
        }

        // The test is inverted compared with name and phone. The error is raised only when
        // something was typed and it is malformed, so an empty email is accepted.
        if (!TextUtils.isEmpty(email) && !DataValidationHelper.isValidEmailAddress(email)) {
            validationResult = false;
            textInputLayoutEmail.setError(getString(R.string.validation_error_invalid_email));
        } else {
            textInputLayoutEmail.setErrorEnabled(false);
        }

        // Only the length is checked, not that the characters are digits, so "abcd" passes here.
        if (!TextUtils.isEmpty(password) && password.length() == 4) {
            textInputLayoutPin.setErrorEnabled(false);
        } else {
            validationResult = false;
            textInputLayoutPin.setError(getString(R.string.validation_error_invalid_pin));
        }

        if (!TextUtils.isEmpty(passwordConfirmation) && passwordConfirmation.length() == 4) {
            textInputLayoutPinConf.setErrorEnabled(false);
        } else {
            validationResult = false;
            textInputLayoutPinConf.setError(getString(R.string.validation_error_invalid_pin));
        }

        // This runs after the length check on the same field. A mismatch replaces the length
        // message, and a match leaves the length check's outcome. The comparison ignores case.
        if (!TextUtils.isEmpty(password) && !TextUtils.isEmpty(passwordConfirmation)) {
            if (!passwordConfirmation.equalsIgnoreCase(password)) {
                validationResult = false;
                textInputLayoutPinConf.setError(getString(R.string.validation_error_invalid_pin_confirmation));
            }
        }

        // Like email, this field is optional. An empty value clears its error, and a non-empty
        // value must pass isValidMobilePhoneNumber.
        if (!TextUtils.isEmpty(phoneParrin) &&
                !DataValidationHelper.isValidMobilePhoneNumber(phoneParrin)) {
            validationResult = false;
            textInputLayoutPhoneParrin.setError(getString(R.string.validation_error_invalid_phone));
        } else {
            textInputLayoutPhoneParrin.setErrorEnabled(false);
        }

        // This runs last on the Parrin field. It compares against the user's own phone, ignoring
        // case; if the two differ, the format check above keeps deciding what shows there.
        if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(phoneParrin)) {
            if (phoneParrin.equalsIgnoreCase(phone)) {
                validationResult = false;
                textInputLayoutPhoneParrin.setError(getString(R.string.validation_error_invalid));
            }
        }
        return validationResult;
    }

    /**
     * The Next callback receives the trimmed values, both the PIN and its confirmation included,
     * and only after isDataValid returned true.
     */
    public interface FragmentRegisterAccountInfoListener {
        void onFragmentRegisterAccountInfoProfilePictureClick();
        void onFragmentRegisterAccountInfoButtonNextClick(String name, String phone, String email, String password, String passwordConfirmation, String phoneParrin);
    }
}
