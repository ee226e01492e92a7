/*
 * Reads the default display's metrics through an activity's window manager to get its pixel width.
 */
package net.dortato.zainmalonga.nokinoki.helpers;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * Screen measures.
 */
public class DeviceHelper {

    // Width of the screen in pixels.
    public static int getDeviceWidth(Activity activity) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.widthPixels;
    }
}
