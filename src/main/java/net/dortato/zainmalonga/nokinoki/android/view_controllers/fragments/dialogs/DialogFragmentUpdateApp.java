/*
 * Builds an info alert asking the user to update the app and reports the positive button to the
 * hosting activity through DialogListener. The host is captured in onAttach and dropped in
 * onDetach, so the callback goes only to the currently attached activity.
 */
package net.dortato.zainmalonga.nokinoki.android.view_controllers.fragments.dialogs;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import net.dortato.zainmalonga.nokinoki.R;

/**
 * Tells the user a newer version of the app is required. The host decides what the update button
 * does; cancel only closes the dialog.
 */
public class DialogFragmentUpdateApp extends DialogFragment {

    public static final String TAG_NAME = DialogFragmentUpdateApp.class.getSimpleName();

    /**
     * Set in onAttach and cleared in onDetach; the positive button reads it while the dialog is
     * shown.
     */
    private DialogListener mListener;

    @Override
    public android.app.Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setTitle("Mise \u00e0 jour");
        builder.setMessage("Une nouvelle version de l'application est disponible. Veuillez la mettre \u00e0 jour.");

        builder.setIcon(android.R.drawable.ic_dialog_info);

        builder.setPositiveButton(getString(R.string.action_ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // The fragment itself is passed, giving the host a handle to the dialog that
                // fired.
                mListener.onDialogFragmentUpdateAppPositiveClick(DialogFragmentUpdateApp.this);
            }
        });
        builder.setNegativeButton(getString(R.string.action_cancel), null);

        return builder.create();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try
        {
            // A host that does not implement DialogListener fails here, when the dialog is
            // attached, not later at the button press.
            mListener = (DialogListener) activity;
        }
        catch (ClassCastException e)
        {
            throw new ClassCastException(activity.toString() + " must implement DialogFragmentUpdateApp.DialogListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    public interface DialogListener
    {
        void onDialogFragmentUpdateAppPositiveClick(DialogFragment dialog);
    }
}
