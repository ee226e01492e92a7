/*
 * Collects a top-up amount, checks it against the minimum and maximum from the app config held by
 * AppDelegate, and hands a valid value to the host activity. onAttach binds the activity as the
 * listener, and onCreateView wires the Next button to submitForm. submitForm runs isDataValid,
 * which parses the text into the amount field and sets or clears the error on the input layout.
 * Only then is the listener called with that field.
 */
package net.dortato.zainmalonga.nokinoki.android.view_controllers.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import net.dortato.zainmalonga.nokinoki.R;
import net.dortato.zainmalonga.nokinoki.app_config.AppDelegate;

public class FragmentTopUpAmount extends Fragment {

    TextInputLayout textInputLayoutAmount;
    EditText editTextAmount;
    TextView textViewMinAmount;
    Button buttonNext;
    /**
     * Written by isDataValid as a side effect of parsing, so it holds the last value that parsed.
     * submitForm reads it only after validation returns true.
     */
    private double amount;
    FragmentTopUpAmountListener mListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_top_up_amount, container, false);
        textInputLayoutAmount = (TextInputLayout)rootView.findViewById(R.id.textInputLayoutAmount);
        editTextAmount = (EditText)rootView.findViewById(R.id.editTextAmount);
        textViewMinAmount = (TextView)rootView.findViewById(R.id.textViewMinAmount);
        // The minimum is formatted through the format_amount string resource, so its number style
        // follows that resource.
        textViewMinAmount.setText("Minimum: " +
                String.format(getString(R.string.format_amount), AppDelegate.getInstance().getAppConfig().getMinTopupAmount()));
        buttonNext = (Button)rootView.findViewById(R.id.buttonNext);
        buttonNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitForm();
            }
        });
        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The cast fails at attach time when the activity lacks the callback, rather than
            // later on the first Next click.
            mListener = (FragmentTopUpAmountListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement FragmentTopUpAmountListener");
        }
    }

    public void submitForm() {
        String amountSt = editTextAmount.getText().toString().trim();
        // The listener gets the amount field, which isDataValid has just set from this text.
        if (isDataValid(amountSt)) {
            mListener.onFragmentTopUpAmountButtonNextClick(amount);
        }
    }

    public boolean isDataValid(String amountSt) {
        boolean validationResult = true;
        try {
            // Double.valueOf throws on empty or non-numeric text, and the catch below turns that
            // into the same error as an out-of-range value. Example: with a minimum of 500 and a
            // maximum of 10000, "499" fails, while "500" and "10000" pass because both bounds are
            // inclusive.
            amount = Double.valueOf(amountSt);
            if (amount < AppDelegate.getInstance().getAppConfig().getMinTopupAmount() ||
                    amount > AppDelegate.getInstance().getAppConfig().getMaxTopupAmount()) {
                validationResult = false;
                textInputLayoutAmount.setError(getString(R.string.validation_error_invalid_amount));
            } else {
                // Clears a message left by an earlier failed attempt.
                textInputLayoutAmount.setErrorEnabled(false);
            }
        } catch (Exception e) {
            validationResult = false;
            textInputLayoutAmount.setError(getString(R.string.validation_error_invalid_amount));
        }

        return validationResult;
    }

    /**
     * Implemented by the host activity; it receives the validated amount when Next is pressed.
     */
    public interface FragmentTopUpAmountListener {
        void onFragmentTopUpAmountButtonNextClick(double amount);
    }

}
