/*
 * Shows a quantity picker for one item code. The code arrives through the fragment arguments set
 * by newInstance, and the add and remove labels step a counter that starts at 1 and never drops
 * below 1. The send button hands the code and the count to the host activity, which must implement
 * onDialogFragmentInteractionListener; this is checked when the fragment attaches. Send and cancel
 * both close the dialog.
 */
package net.dortato.zainmalonga.nokinoki.android.view_controllers.fragments.dialogs;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import net.dortato.zainmalonga.nokinoki.R;

public class DialogFragmentItemQty extends DialogFragment implements View.OnClickListener {

    public static final String TAG_NAME = DialogFragmentItemQty.class.getSimpleName();

    /**
     * Host activity cast in onAttach; send calls it directly, so it is already set before any
     * click can arrive.
     */
    onDialogFragmentInteractionListener mListener;

    /**
     * Starts at 1 in onCreate and remove never takes it below 1, so the value handed to send is
     * always at least 1.
     */
    private int quantity;

    Button buttonSend, buttonCancel;
    TextView textViewQty;

    private final static String ARG_CODE = "item_code";

    private String code;


    /**
     * Use this factory method to create a new instance of this fragment
     * @return A new instance of fragment DialogFragmentItemQty.
     */
    public static DialogFragmentItemQty newInstance(String code) {

        DialogFragmentItemQty fragment = new DialogFragmentItemQty();
        Bundle args = new Bundle();
        args.putString(ARG_CODE, code);
        fragment.setArguments(args);
        return fragment;
    }

    public DialogFragmentItemQty() {}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set here each time the fragment is created, so a recreated fragment starts again at 1
        // rather than at any earlier count.
        quantity = 1;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.dialog_fragment_item_qty, container);

        getDialog().setTitle("QUANTITE");

        // The code is only kept so it can be passed back unchanged when send is pressed.
        code = getArguments().getString(ARG_CODE);

        iconTexViewRemove = (TextView) v.findViewById(R.id.iconTexViewRemove);
        iconTexViewAdd = (TextView) v.findViewById(R.id.iconTexViewAdd);
        textViewQty = (TextView) v.findViewById(R.id.textViewQty);

        buttonCancel = (Button) v.findViewById(R.id.buttonCancel);
        buttonSend = (Button) v.findViewById(R.id.buttonSend);

        iconTexViewAdd.setOnClickListener(this);

        iconTexViewRemove.setOnClickListener(this);

        buttonCancel.setOnClickListener(this);
        buttonSend.setOnClickListener(this);

        return v;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try
        {
            mListener = (onDialogFragmentInteractionListener) activity;
        }
        catch (ClassCastException e)
        {
            throw new ClassCastException(activity.toString() + " must implement DialogFragmentItemQty");
        }
    }

    TextView iconTexViewAdd, iconTexViewRemove;

    @Override
    public void onClick(View v) {

        // One listener serves all four views, so the clicked view is matched by identity against
        // the fields filled in onCreateView.
        if(v.equals(buttonSend))
        {
            if(quantity > 0)
            {
                mListener.onDialogFragmentItemQtyButtonSendClick(code, quantity);
                dismiss();
            }
        }
        else if(v.equals(buttonCancel))
        {
            dismiss();
        }
        else if(v.equals(iconTexViewAdd))
        {
            try
            {
                quantity = quantity + 1;
                textViewQty.setText(String.valueOf(quantity));
            }
            catch (Exception e)
            { }
        }
        else if(v.equals(iconTexViewRemove))
        {
            try
            {
                // The guard keeps the minimum at 1: at quantity 1 a remove click changes nothing
                // and the label keeps its text.
                if(quantity > 1)
                {
                    quantity = quantity - 1;
                    textViewQty.setText(String.valueOf(quantity));
                }
            }
            catch (Exception e)
            { }
        }
    }

    /**
     * Callback the host implements; it receives the item code from the arguments and the chosen
     * count, e.g. code "A1" with 3 after two add clicks.
     */
    public interface onDialogFragmentInteractionListener {
        void onDialogFragmentItemQtyButtonSendClick(String code, int qty);
    }
}
