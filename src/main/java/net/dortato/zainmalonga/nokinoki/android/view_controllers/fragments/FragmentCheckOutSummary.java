/*
 * Final checkout step: shows the contact fields, delivery and payment choices and the total price,
 * then hands the chosen values to the hosting activity. onCreate sets the default choices, normal
 * delivery and own payment, and loads the signed-in user. onCreateView prefills name and phone,
 * registers this fragment as the click listener for the button and the option rows, and computes
 * the first total. Each option click updates its state field, swaps checkbox glyphs and recomputes
 * the total through HelperFunctions.getCartCheckoutAmount. The next button validates the fields
 * and then calls the listener the host must implement.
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
import net.dortato.zainmalonga.nokinoki.app_config.AppDelegate;
import net.dortato.zainmalonga.nokinoki.helpers.HelperFunctions;
import net.dortato.zainmalonga.nokinoki.helpers.ToastHelper;
import net.dortato.zainmalonga.nokinoki.models.model_classes.User;

public class FragmentCheckOutSummary extends Fragment implements View.OnClickListener {

    /**
     * Host activity, set in onAttach; onClick ignores every click while it is null.
     */
    FragmentCheckOutSummaryListener mListener;
    User user;
    /**
     * Chosen payment method, "own" or "cash"; together with deliveryType it is the input to the
     * price calculation and is sent on submit.
     */
    String paymentMethod;
    /**
     * One of "normal", "express" or "none", set by the delivery rows in onClick.
     */
    String deliveryType;
    String contactName;
    String contactPhone;
    String deliveryInstructions;
    /**
     * Last total computed by recalculatePrice for the current delivery and payment choice.
     */
    double totalAmount;

    EditText editTextName;
    EditText editTextPhone;
    EditText editTextInstructions;
    TextInputLayout textInputLayoutName;
    TextInputLayout textInputLayoutPhone;
    TextInputLayout textInputLayoutInstructions;
    TextView textViewAmount;
    TextView iconTexViewDeliveryNormal;
    TextView iconTexViewDeliveryExpress;
    TextView iconTexViewDeliveryNone;
    TextView textViewDeliveryExplanation;
    TextView textViewSeeCart;
    TextView iconTexViewPaymentCash;
    TextView iconTexViewPaymentOwn;
    LinearLayout linearLayoutCart;
    LinearLayout linearLayoutDeliveryNormal;
    LinearLayout linearLayoutDeliveryExpress;
    LinearLayout linearLayoutDeliveryNone;
    LinearLayout linearLayoutPaymentCash;
    LinearLayout linearLayoutPaymentOwn;
    Button buttonNext;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These defaults must be set before onCreateView, whose call to recalculatePrice passes
        // them to the price calculation.
        deliveryType = "normal";
        paymentMethod = "own";
        // The user must be non-null for onCreateView, which reads its name and phone without a
        // check.
        user = AppDelegate.getInstance().getSessionHelper().getUser();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_check_out_summary, container, false);

        textInputLayoutName = (TextInputLayout) rootView.findViewById(R.id.textInputLayoutName);
        editTextName = (EditText) rootView.findViewById(R.id.editTextName);
        editTextName.setText(user.getName());
        textInputLayoutPhone = (TextInputLayout) rootView.findViewById(R.id.textInputLayoutPhone);
        editTextPhone = (EditText) rootView.findViewById(R.id.editTextPhone);
        editTextPhone.setText(user.getPhone());
        textInputLayoutInstructions = (TextInputLayout) rootView.findViewById(R.id.textInputLayoutInstructions);
        editTextInstructions = (EditText) rootView.findViewById(R.id.editTextInstructions);

        textViewAmount = (TextView) rootView.findViewById(R.id.textViewAmount);
        iconTexViewDeliveryNormal = (TextView) rootView.findViewById(R.id.iconTexViewDeliveryNormal);
        iconTexViewDeliveryExpress = (TextView) rootView.findViewById(R.id.iconTexViewDeliveryExpress);
        iconTexViewDeliveryNone = (TextView) rootView.findViewById(R.id.iconTexViewDeliveryNone);
        textViewDeliveryExplanation = (TextView) rootView.findViewById(R.id.textViewDeliveryExplanation);
        textViewSeeCart = (TextView) rootView.findViewById(R.id.textViewSeeCart);
        linearLayoutDeliveryNormal = (LinearLayout) rootView.findViewById(R.id.linearLayoutDeliveryNormal);
        linearLayoutDeliveryExpress = (LinearLayout) rootView.findViewById(R.id.linearLayoutDeliveryExpress);
        linearLayoutDeliveryNone = (LinearLayout) rootView.findViewById(R.id.linearLayoutDeliveryNone);
        linearLayoutCart = (LinearLayout) rootView.findViewById(R.id.linearLayoutCart);
        linearLayoutPaymentOwn = (LinearLayout) rootView.findViewById(R.id.linearLayoutPaymentOwn);
        linearLayoutPaymentCash = (LinearLayout) rootView.findViewById(R.id.linearLayoutPaymentCash);
        iconTexViewPaymentOwn = (TextView) rootView.findViewById(R.id.iconTexViewPaymentOwn);
        iconTexViewPaymentCash = (TextView) rootView.findViewById(R.id.iconTexViewPaymentCash);

        buttonNext = (Button) rootView.findViewById(R.id.buttonNext);

        // One listener serves all these views; onClick tells them apart by view id.
        buttonNext.setOnClickListener(this);
        linearLayoutDeliveryNormal.setOnClickListener(this);
        linearLayoutDeliveryExpress.setOnClickListener(this);
        linearLayoutDeliveryNone.setOnClickListener(this);
        linearLayoutPaymentOwn.setOnClickListener(this);
        linearLayoutPaymentCash.setOnClickListener(this);
        linearLayoutCart.setOnClickListener(this);

        // Shows the total as soon as the view is built, using the default choices.
        recalculatePrice();

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Recomputes on every resume, so the total and the cart counts reflect any changes made to
        // the cart while the fragment was not in front.
        recalculatePrice();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Fails fast in onAttach, with a message naming the activity, when the activity does
            // not implement the listener.
            mListener = (FragmentCheckOutSummaryListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement FragmentCheckOutSummaryListener");
        }
    }

    @Override
    public void onClick(View v) {
        // Each delivery or payment case sets its state string, marks its own glyph checked and the
        // others unchecked, then recalculates. For example, tapping the express row sets
        // deliveryType to "express", checks only the express icon, shows the express explanation
        // and refreshes the total.
        switch (v.getId()){
            case R.id.linearLayoutCart:
                if (null != mListener) {
                    mListener.onFragmentCheckOutSummaryButtonCartClick();
                }
                break;
            case R.id.linearLayoutDeliveryNormal:
                if (null != mListener) {
                    deliveryType = "normal";
                    iconTexViewDeliveryNormal.setText(getString(R.string.ion_icon_checkbox_checked));
                    iconTexViewDeliveryExpress.setText(getString(R.string.ion_icon_checkbox_unchecked));
                    iconTexViewDeliveryNone.setText(getString(R.string.ion_icon_checkbox_unchecked));
                    textViewDeliveryExplanation.setText(getString(R.string.message_explain_delivery_normal));
                    recalculatePrice();
                }
                break;
            case R.id.linearLayoutDeliveryExpress:
                if (null != mListener) {
                    deliveryType = "express";
                    iconTexViewDeliveryNormal.setText(getString(R.string.ion_icon_checkbox_unchecked));
                    iconTexViewDeliveryExpress.setText(getString(R.string.ion_icon_checkbox_checked));
                    iconTexViewDeliveryNone.setText(getString(R.string.ion_icon_checkbox_unchecked));
                    textViewDeliveryExplanation.setText(getString(R.string.message_explain_delivery_express));
                    recalculatePrice();
                }
                break;
            case R.id.linearLayoutDeliveryNone:
                if (null != mListener) {
                    deliveryType = "none";
                    iconTexViewDeliveryNormal.setText(getString(R.string.ion_icon_checkbox_unchecked));
                    iconTexViewDeliveryExpress.setText(getString(R.string.ion_icon_checkbox_unchecked));
                    iconTexViewDeliveryNone.setText(getString(R.string.ion_icon_checkbox_checked));
                    textViewDeliveryExplanation.setText(getString(R.string.message_explain_delivery_none));
                    recalculatePrice();
                }
                break;
            case R.id.linearLayoutPaymentOwn:
                if (null != mListener) {
                    paymentMethod = "own";
                    iconTexViewPaymentOwn.setText(getString(R.string.ion_icon_checkbox_checked));
                    iconTexViewPaymentCash.setText(getString(R.string.ion_icon_checkbox_unchecked));
                    recalculatePrice();
                }
                break;
            case R.id.linearLayoutPaymentCash:
                if (null != mListener) {
                    paymentMethod = "cash";
                    iconTexViewPaymentOwn.setText(getString(R.string.ion_icon_checkbox_unchecked));
                    iconTexViewPaymentCash.setText(getString(R.string.ion_icon_checkbox_checked));
                    recalculatePrice();
                }
                break;
            case R.id.buttonNext:
                if (null != mListener) {
                    submitForm();
                }
                break;
        }
    }

    /**
     * Stores the trimmed contact values in fields, then forwards them with the two choices only
     * when isDataValid passes; the instructions are not validated, so they are sent even when
     * empty.
     */
    public void submitForm() {
        contactName = editTextName.getText().toString().trim();
        contactPhone = editTextPhone.getText().toString().trim();
        deliveryInstructions = editTextInstructions.getText().toString().trim();

        if (isDataValid(paymentMethod, deliveryType, contactName, contactPhone)) {
            mListener.onFragmentCheckOutSummaryButtonNextClick(paymentMethod, deliveryType, contactName, contactPhone, deliveryInstructions);
        }
    }

    /**
     * All four checks run without short-circuiting, so the user sees every problem at once. A
     * missing choice is reported by a toast, and an empty name or phone by a field error that is
     * cleared again once the value is present.
     */
    public boolean isDataValid(String paymentMethod, String deliveryType, String name, String phone) {
        boolean validationResult = true;

        if (paymentMethod == null) {
            validationResult = false;
            ToastHelper.showToast(getActivity(), getString(R.string.toast_select_payment_method));
        }

        if (deliveryType == null) {
            validationResult = false;
            ToastHelper.showToast(getActivity(), getString(R.string.toast_select_delivery_type));
        }

        if (TextUtils.isEmpty(name)) {
            validationResult = false;
            textInputLayoutName.setError(getString(R.string.validation_error_invalid_name));
        } else {
            textInputLayoutName.setErrorEnabled(false);
        }

        if (TextUtils.isEmpty(phone)) {
            validationResult = false;
            textInputLayoutPhone.setError(getString(R.string.validation_error_invalid_phone));
        } else {
            textInputLayoutPhone.setErrorEnabled(false);
        }

        return validationResult;
    }

    /**
     * Asks HelperFunctions for the total for the current payment and delivery choice and displays
     * it; because it writes to views, onCreateView must have run first.
     */
    public void recalculatePrice() {

        totalAmount = HelperFunctions.getCartCheckoutAmount(paymentMethod, deliveryType);

        setAmount(totalAmount);
    }

    /**
     * Formats the amount with the format_double resource, and fills the cart text through
     * format_button_text_see_cart with two counts: one from getShoppingCartEM() and one from
     * getSupplierInCartEM().
     */
    public void setAmount(double amount) {
        textViewAmount.setText(String.format(getString(R.string.format_double), amount));
        textViewSeeCart.setText(String.format(getString(R.string.format_button_text_see_cart),
                AppDelegate.getInstance().getShoppingCartEM().getItemsCount(),
                AppDelegate.getInstance().getSupplierInCartEM().getItemsCount()
        ));
    }

    /**
     * Implemented by the host activity to receive the final checkout values and the request to
     * view the cart.
     */
    public interface FragmentCheckOutSummaryListener {
        void onFragmentCheckOutSummaryButtonNextClick(String paymentMethod, String deliveryType, String name, String phone, String deliveryInstructions);

        void onFragmentCheckOutSummaryButtonCartClick();
    }
}
