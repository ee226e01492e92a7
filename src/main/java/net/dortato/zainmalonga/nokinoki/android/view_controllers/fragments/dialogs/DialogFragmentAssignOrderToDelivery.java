/*
 * Dialog that asks for a delivery agent's phone number for one order and passes the order code and
 * the number to the host activity. newInstance stores the order code in the arguments, and
 * onCreateView reads it back and wires both buttons to onClick. onAttach binds the activity as
 * listener. Send checks the number with DataValidationHelper, calls the listener and dismisses;
 * Cancel only dismisses.
 */
package net.dortato.zainmalonga.nokinoki.android.view_controllers.fragments.dialogs;

import android.app.Activity;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import net.dortato.zainmalonga.nokinoki.R;
import net.dortato.zainmalonga.nokinoki.helpers.DataValidationHelper;

public class DialogFragmentAssignOrderToDelivery extends DialogFragment
    implements View.OnClickListener{

    /**
     * Key under which newInstance stores the order code and onCreateView reads it back.
     */
    private static final String ARG_ORDER_CODE = "order_code";
    /**
     * Simple class name, usable as the tag when showing the dialog.
     */
    public static final String TAG_NAME = DialogFragmentAssignOrderToDelivery.class.getSimpleName();

    TextInputLayout textInputLayoutPhone;
    EditText editTextPhone;
    Button buttonCancel;
    Button buttonSend;
    private String orderCode;
    private String agentPhone;
    onDialogFragmentInteractionListener mListener;

    public interface onDialogFragmentInteractionListener {
        void onDialogFragmentAssignOrderToDeliveryButtonSendClick(String orderCode, String agentPhone);
    }

    public DialogFragmentAssignOrderToDelivery() {
        // Empty constructor required for DialogFragment
    }

    /**
     * The code goes into the arguments Bundle rather than a constructor, so it is still there when
     * the framework recreates the fragment through the empty constructor.
     */
    public static DialogFragmentAssignOrderToDelivery newInstance(String orderCode) {
        DialogFragmentAssignOrderToDelivery fragment = new DialogFragmentAssignOrderToDelivery();
        Bundle args = new Bundle();
        args.putString(ARG_ORDER_CODE, orderCode);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_fragment_assign_order_to_delivery, container);
        getDialog().setTitle("LIVREUR");
        // Reads the code stored by newInstance; a dialog created without newInstance has no
        // arguments here.
        orderCode = getArguments().getString(ARG_ORDER_CODE);
        textInputLayoutPhone = (TextInputLayout)view.findViewById(R.id.textInputLayoutPhone);
        editTextPhone = (EditText)view.findViewById(R.id.editTextPhone);
        buttonCancel = (Button)view.findViewById(R.id.buttonCancel);
        buttonSend = (Button)view.findViewById(R.id.buttonSend);
        buttonCancel.setOnClickListener(this);
        buttonSend.setOnClickListener(this);
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The cast fails at attach time when the activity lacks the callback, instead of on
            // the first Send.
            mListener = (onDialogFragmentInteractionListener)activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement DialogFragmentAssignOrderToDelivery");
        }
    }

    @Override
    public void onClick(View v) {
        // Buttons are matched against the fields bound in onCreateView.
        if (v.equals(buttonSend)) {
            agentPhone = editTextPhone.getText().toString().trim();
            // An empty number is rejected before the helper is asked. Either failure shows the
            // same error on the phone field and leaves the dialog open.
            if (!TextUtils.isEmpty(agentPhone) &&
                    DataValidationHelper.isValidMobilePhoneNumber(agentPhone)) {
                textInputLayoutPhone.setErrorEnabled(false);
                // The listener is called before dismiss, with the code from the arguments and the
                // trimmed number.
                mListener.onDialogFragmentAssignOrderToDeliveryButtonSendClick(orderCode, agentPhone);
                dismiss();
            } else {
                textInputLayoutPhone.setError(
                        getActivity().getString(R.string.validation_error_invalid_phone));
            }
        } else if (v.equals(buttonCancel)) {
            dismiss();
        }
    }

}
