/*
 * Lets the user pick exactly one location from all those returned by LocationEM, then reports
 * which button was pressed to the host activity. onCreateDialog loads the list, fills a
 * single-choice list whose row indexes match the list indexes, and keeps the tapped entry in
 * selectedLocation. The OK and Cancel callbacks pass this fragment back, and the host reads the
 * choice through getSelectedLocation. The host must implement onDialogListener, which is cast in
 * onAttach and cleared in onDetach.
 */
package net.dortato.zainmalonga.nokinoki.android.view_controllers.fragments.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import java.util.List;

import net.dortato.zainmalonga.nokinoki.R;
import net.dortato.zainmalonga.nokinoki.models.SQLite.LocationEM;
import net.dortato.zainmalonga.nokinoki.models.model_classes.Location;

public class DialogFragmentLocationSelectSingle extends DialogFragment {

    public static final String TAG_NAME = DialogFragmentLocationSelectSingle.class.getSimpleName();

    /**
     * Key used only by the one-argument newInstance; nothing shown here reads it back.
     */
    public static final String ARG_PARAM_1 = "arg_param_1";

    private onDialogListener mListener;

    /**
     * Null until onCreateDialog presets it, and it stays null when there are no locations, so
     * callers of getSelectedLocation must handle null.
     */
    private Location selectedLocation;

    private List<Location> locationList;

    LocationEM locationEM;


    @SuppressWarnings({"unused"})
    public static DialogFragmentLocationSelectSingle newInstance(String mParam1) {
        DialogFragmentLocationSelectSingle fragment = new DialogFragmentLocationSelectSingle();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM_1, mParam1);
        fragment.setArguments(args);
        return fragment;
    }

    public static DialogFragmentLocationSelectSingle newInstance() {
        return new DialogFragmentLocationSelectSingle();
    }

    public DialogFragmentLocationSelectSingle() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        // onCreate runs before onCreateDialog, so this null is replaced there whenever the list is
        // non-empty.
        this.setSelectedLocation(null);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try
        {
            mListener = (onDialogListener) activity;
        }
        catch (ClassCastException e)
        {
            throw new ClassCastException(activity.toString() + " must implement DialogFragmentSelectCity");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropped so the detached fragment keeps no reference to the activity it was attached to.
        mListener = null;
    }


    @Override
    public android.app.Dialog onCreateDialog(Bundle savedInstanceState)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setTitle(getString(R.string.toast_select_location));

        // Back presses and outside taps no longer close the dialog, so it ends only through OK or
        // Cancel and the host always gets a callback.
        this.setCancelable(false);

        locationEM = new LocationEM(getActivity());
        locationList = locationEM.getAllItems();
        // This preset matches the initially checked index 0 below, so pressing OK without touching
        // the list returns the first location. An empty location list leaves the selection null.
        selectedLocation = locationList.isEmpty() ? null : locationList.get(0);
        // Names are copied in list order, so row i of the dialog is locationList.get(i); the click
        // handler relies on this to map a tapped row back to its Location.
        String[] strings = new String[locationList.size()];
        for (int i = 0; i < locationList.size(); i++){
            strings[i] = locationList.get(i).getName();
        }
        builder.setSingleChoiceItems(strings, 0, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {

                // Only updates the choice and leaves the dialog open until OK or Cancel; for
                // example, tapping row 2 and then OK reports locationList.get(2).
                DialogFragmentLocationSelectSingle.this.setSelectedLocation(locationList.get(item));
            }
        });

        // Add action buttons
        builder.setPositiveButton(getString(R.string.action_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // Passes the fragment, not the location; the host reads getSelectedLocation, which
                // is null when the list was empty.
                mListener.onDialogFragmentLocationSelectSinglePositiveClick(DialogFragmentLocationSelectSingle.this);
            }
        });
        builder.setNegativeButton(getString(R.string.action_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                mListener.onDialogFragmentLocationSelectSingleNegativeClick(DialogFragmentLocationSelectSingle.this);
            }
        });


        return builder.create();
    }

    public Location getSelectedLocation() {
        return selectedLocation;
    }

    /**
     * Private, so the choice changes only through this dialog's own list clicks and lifecycle.
     */
    private void setSelectedLocation(Location l){ this.selectedLocation = l; }

    public interface onDialogListener {
        void onDialogFragmentLocationSelectSinglePositiveClick(DialogFragment dialog);
        void onDialogFragmentLocationSelectSingleNegativeClick(DialogFragment dialog);
    }
}
