/*
 * Second step of a top-up: shows the amount, lets the user pick one of two mobile-money options
 * and enter a payment reference, and reports the result to the host activity. onAttach binds the
 * activity as listener, and onCreateView routes clicks on both option rows and both buttons to the
 * single onClick. onClick records the choice in paymentMethod and swaps the two checkbox icons. On
 * Finish, submitForm reads the reference and calls isDataValid, and the listener receives both
 * values only if the option and the reference pass. Back is forwarded to the listener without
 * checks.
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

import net.dortato.zainmalonga.nokinoki.R;
import net.dortato.zainmalonga.nokinoki.helpers.ToastHelper;

public class FragmentTopUpPayment extends Fragment
implements View.OnClickListener {

    TextInputLayout textInputLayoutMoMoRef;
    EditText editTextMoMoRef;
    TextView textViewAmount;
    TextView iconTexViewAirtelMoney;
    TextView iconTexViewMTNMoney;
    LinearLayout linearLayoutAirtelMoney;
    LinearLayout linearLayoutMTNMoney;
    Button buttonBack;
    Button buttonFinish;

    /**
     * Set from the trimmed text on each Finish click, whether or not it then passes validation.
     */
    private String momoRef;
    /**
     * Stays null until an option row is tapped; isDataValid uses that null to tell that no option
     * was chosen. It is not reset, so the last tap wins.
     */
    private String paymentMethod;

    FragmentTopUpPaymentListener mListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_top_up_payment, container, false);
        textInputLayoutMoMoRef = (TextInputLayout)rootView.findViewById(R.id.textInputLayoutMoMoRef);
        editTextMoMoRef = (EditText)rootView.findViewById(R.id.editTextMoMoRef);
        textViewAmount = (TextView)rootView.findViewById(R.id.textViewAmount);
        iconTexViewAirtelMoney = (TextView)rootView.findViewById(R.id.iconTexViewAirtelMoney);
        iconTexViewMTNMoney = (TextView)rootView.findViewById(R.id.iconTexViewMTNMoney);
        linearLayoutAirtelMoney = (LinearLayout)rootView.findViewById(R.id.linearLayoutAirtelMoney);
        linearLayoutMTNMoney = (LinearLayout)rootView.findViewById(R.id.linearLayoutMTNMoney);
        buttonBack = (Button)rootView.findViewById(R.id.buttonBack);
        buttonFinish = (Button)rootView.findViewById(R.id.buttonFinish);
        // All four clickable views share this fragment as their listener, and onClick tells them
        // apart by view id.
        buttonBack.setOnClickListener(this);
        buttonFinish.setOnClickListener(this);
        linearLayoutAirtelMoney.setOnClickListener(this);
        linearLayoutMTNMoney.setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mListener = (FragmentTopUpPaymentListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement FragmentTopUpPaymentListener");
        }
    }

    @Override
    public void onClick(View v) {
        // Each case checks mListener, which is set in onAttach; a click while it is null does
        // nothing.
        switch (v.getId()) {
            case R.id.linearLayoutAirtelMoney:
                if (mListener != null) {
                    // The two option cases mirror each other: the tapped row's icon shows checked
                    // and the other shows unchecked, so the icons agree with the single
                    // paymentMethod value.
                    paymentMethod = "airtel";
                    iconTexViewAirtelMoney.setText(getString(R.string.ion_icon_checkbox_checked));
                    iconTexViewMTNMoney.setText(getString(R.string.ion_icon_checkbox_unchecked));
                    mListener.onFragmentTopUpPaymentAIRTELClick();
                }
                break;
            case R.id.linearLayoutMTNMoney:
                if (mListener != null) {
                    paymentMethod = "mtn";
                    iconTexViewAirtelMoney.setText(getString(R.string.ion_icon_checkbox_unchecked));
                    iconTexViewMTNMoney.setText(getString(R.string.ion_icon_checkbox_checked));
                    mListener.onFragmentTopUpPaymentMTNClick();
                }
                break;
            case R.id.buttonBack:
                if (mListener != null) {
                    mListener.onFragmentTopUpPaymentButtonBackClick();
                }
                break;
            case R.id.buttonFinish:
                if (mListener != null) {
                    submitForm();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Writes into textViewAmount, so it needs onCreateView to have run first. The amount is
     * formatted through the format_double string resource.
     */
    public void setAmount(double amount) {
        textViewAmount.setText(
                String.format(getString(R.string.format_double), amount));
    }

    public void submitForm() {
        momoRef = editTextMoMoRef.getText().toString().trim();
        // paymentMethod is the field set in onClick, so Finish with no option tapped falls into
        // the first branch of isDataValid.
        if (isDataValid(paymentMethod, momoRef)) {
            mListener.onFragmentTopUpPaymentButtonNextClick(paymentMethod, momoRef);
        }
    }

    public boolean isDataValid(String paymentMethod, String momoRef) {
        boolean validationResult = true;
        // A missing option is checked first. It also puts the reference error on the input field
        // and shows a toast, so even a valid reference such as "ABC12" fails here until an option
        // is tapped.
        if (paymentMethod == null) {
            validationResult = false;
            textInputLayoutMoMoRef.setError(getString(R.string.validation_error_invalid_momo_ref));
            ToastHelper.showToast(getActivity(), getString(R.string.toast_select_payment_method));
        } else if (TextUtils.isEmpty(momoRef) || momoRef.length() < 5) {
            validationResult = false;
            textInputLayoutMoMoRef.setError(getString(R.string.validation_error_invalid_momo_ref));
        } else {
            textInputLayoutMoMoRef.setErrorEnabled(false);
        }

        return validationResult;
    }

    /**
     * Implemented by the host activity: one callback for the validated submission, one for each
     * option row, and one for Back.
     */
    public interface FragmentTopUpPaymentListener {
        void onFragmentTopUpPaymentButtonNextClick(String paymentMethod, String momoRef);
        void onFragmentTopUpPaymentAIRTELClick();
        void onFragmentTopUpPaymentMTNClick();
        void onFragmentTopUpPaymentButtonBackClick();
    }

}
