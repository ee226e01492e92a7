/*
 * Shows a network-error alert that cannot be cancelled, with try-again and close buttons that each
 * forward this fragment to the host activity's DialogListener. The listener is cast from the
 * activity in onAttach and cleared in onDetach, so the buttons depend on the fragment being
 * attached.
 */
package net.dortato.zainmalonga.nokinoki.android.view_controllers.fragments.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import net.dortato.zainmalonga.nokinoki.R;

public class DialogFragmentRefresh extends DialogFragment {

    public static final String TAG_NAME = DialogFragmentRefresh.class.getSimpleName();

    private DialogListener mListener;

    @Override
    public android.app.Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setTitle(getString(R.string.toast_network_error));
        builder.setMessage(getString(R.string.suggestion_check_internet));

        builder.setIcon(android.R.drawable.ic_dialog_alert);

        // With cancelling disabled, back presses and outside taps do nothing, so the host always
        // receives one of the two button callbacks.
        setCancelable(false);
        builder.setPositiveButton(getString(R.string.action_try_again), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // The alert closes itself after a button press; this callback only tells the host
                // which choice was made.
                mListener.onDialogFragmentRefreshPositiveClick(DialogFragmentRefresh.this);
            }
        });
        builder.setNegativeButton(getString(R.string.action_try_close), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // User cancelled the dialog
                mListener.onDialogFragmentRefreshNegativeClick(DialogFragmentRefresh.this);
            }
        });

        // Create the AlertDialog object and return it
        return builder.create();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try
        {
            mListener = (DialogListener) activity;
        }
        catch (ClassCastException e)
        {
            throw new ClassCastException(activity.toString() + " must implement DialogFragmentSelectLocation");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the detached fragment keeps no reference to the old activity; the next
        // onAttach sets it again.
        mListener = null;
    }

    /**
     * Both methods receive the fragment itself, so one host activity can tell which dialog called
     * it.
     */
    public interface DialogListener
    {
        void onDialogFragmentRefreshPositiveClick(DialogFragment dialog);
        void onDialogFragmentRefreshNegativeClick(DialogFragment dialog);
    }
}
