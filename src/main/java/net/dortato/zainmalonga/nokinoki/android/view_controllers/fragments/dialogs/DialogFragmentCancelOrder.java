/*
 * Dialog that asks for a reason to cancel one order and passes the order code and the reason to
 * the host activity. newInstance puts the code in the arguments, and onCreateView reads it back
 * and wires both buttons to onClick. onAttach binds the activity as listener. Send requires
 * non-empty text, and Cancel only dismisses.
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

public class DialogFragmentCancelOrder extends DialogFragment
    implements View.OnClickListener{

    /**
     * Key shared by newInstance and onCreateView for the order code.
     */
    private static final String ARG_ORDER_CODE = "order_code";
    public static final String TAG_NAME = DialogFragmentCancelOrder.class.getSimpleName();

    TextInputLayout textInputLayoutCancelReason;
    EditText editTextCancelReason;
    Button buttonCancel;
    Button buttonSend;
    private String orderCode;
    private String cancelReason;
    onDialogFragmentInteractionListener mListener;

    public interface onDialogFragmentInteractionListener {
        void onDialogFragmentRejectOrderButtonSendClick(String orderCode, String cancelReason);
    }

    public DialogFragmentCancelOrder() {
        // Empty constructor required for DialogFragment
    }

    /**
     * Keeping the code in the arguments Bundle lets it survive recreation through the empty
     * constructor.
     */
    public static DialogFragmentCancelOrder newInstance(String orderCode) {
        DialogFragmentCancelOrder fragment = new DialogFragmentCancelOrder();
        Bundle args = new Bundle();
        args.putString(ARG_ORDER_CODE, orderCode);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_fragment_cancel_order, container);
        // The title comes from the cancel_reason string resource.
        getDialog().setTitle(R.string.cancel_reason);
        orderCode = getArguments().getString(ARG_ORDER_CODE);
        textInputLayoutCancelReason = (TextInputLayout)view.findViewById(R.id.textInputLayoutCancelReason);
        editTextCancelReason = (EditText)view.findViewById(R.id.editTextCancelReason);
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
            // Failing here exposes a host activity without the callback as soon as the dialog
            // attaches.
            mListener = (onDialogFragmentInteractionListener)activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement DialogFragmentCancelOrder");
        }
    }

    @Override
    public void onClick(View v) {
        if (v.equals(buttonSend)) {
            cancelReason = editTextCancelReason.getText().toString().trim();
            // Whitespace-only input trims to empty and gets the same error as a blank field, and
            // the dialog stays open.
            if (!TextUtils.isEmpty(cancelReason)) {
                textInputLayoutCancelReason.setErrorEnabled(false);
                // The listener gets the code and the trimmed reason before the dialog is
                // dismissed.
                mListener.onDialogFragmentRejectOrderButtonSendClick(orderCode, cancelReason);
                dismiss();
            } else {
                textInputLayoutCancelReason.setError(
                        getActivity().getString(R.string.validation_error_ras));
            }
        } else if (v.equals(buttonCancel)) {
            dismiss();
        }
    }

}
