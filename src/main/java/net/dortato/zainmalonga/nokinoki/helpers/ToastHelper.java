/*
 * Static wrappers that build an Android Toast from the given context and show it at once, taking
 * either a literal message or a string resource id.
 */
package net.dortato.zainmalonga.nokinoki.helpers;

import android.content.Context;
import android.widget.Toast;

/**
 * Class to manage Toast.
 */

public class ToastHelper {

    // Short Duration
    public static void showToastShortDuration(Context context, String message){
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
    // Long Duration
    public static void showToastLongDuration(Context context, String message){
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }
    // Show Toast
    public static void showToast(Context context, String message){
        // Does the same as the String overload of showToastLongDuration and always uses
        // Toast.LENGTH_LONG.
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }
    // Short Duration
    public static void showToastShortDuration(Context context, int stringRessourceId){
        Toast.makeText(context, stringRessourceId, Toast.LENGTH_SHORT).show();
    }
    // Long Duration
    public static void showToastLongDuration(Context context, int stringRessourceId){
        Toast.makeText(context, stringRessourceId, Toast.LENGTH_LONG).show();
    }

    // Custom Duration
    public static void showToastCustomDuration(Context context, int stringRessourceId, int duration){
        // duration goes unchecked to Toast.makeText, which expects Toast.LENGTH_SHORT or
        // Toast.LENGTH_LONG.
        Toast.makeText(context, stringRessourceId, duration).show();
    }
}
