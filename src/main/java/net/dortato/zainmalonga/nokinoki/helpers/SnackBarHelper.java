package net.dortato.zainmalonga.nokinoki.helpers;

import android.graphics.Color;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.widget.TextView;

import net.dortato.zainmalonga.nokinoki.R;

/**
 * Class to manage snack bar.
 */

public class SnackBarHelper {

    /**
     * Shows a snackbar with one action button, and the message text is always white. A
     * actionColor of 0 falls back to red, so Color.TRANSPARENT, which is also 0, cannot be
     * chosen.
     */
    public static void showSnackBar(CoordinatorLayout coordinatorCom, String message, String actionMessage, int actionColor, View.OnClickListener actionListener, int duration) {

        Snackbar snackbar = Snackbar.make(coordinatorCom, message, duration);

        snackbar.setAction(actionMessage, actionListener);
        // Changing action ButtonColor
        if (actionColor != 0) {
            snackbar.setActionTextColor(actionColor);
        } else {
            snackbar.setActionTextColor(Color.RED);
        }

        // Changing message TextColor
        TextView tv = snackbar.getView().findViewById(R.id.snackbar_text);
        tv.setTextColor(Color.WHITE);

        snackbar.show();
    }

    /**
     * Shows a long-duration snackbar whose only action is a red CONFIRMER button. actionListener
     * runs when that button is tapped.
     */
    public static void requestConfirmation(CoordinatorLayout coordinatorCom,
                                           String message,
                                           View.OnClickListener actionListener) {
        Snackbar snackbar = Snackbar.make(coordinatorCom, message, Snackbar.LENGTH_LONG);
        snackbar.setAction("CONFIRMER", actionListener);

        // Changing action ButtonColor
        snackbar.setActionTextColor(Color.RED);

        // Changing message TextColor
        TextView tv = snackbar.getView().findViewById(R.id.snackbar_text);
        tv.setTextColor(Color.WHITE);

        snackbar.show();
    }

}
