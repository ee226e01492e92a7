/*
 * Builds and sends broadcast intents that report results to listening screens: a generic service
 * outcome, a received reset code and a location fix. Each one puts a result code under
 * "result_code". The last two limit delivery to this app's own package, while the generic one sets
 * only the action passed in.
 */
package net.dortato.zainmalonga.nokinoki.helpers;

import android.content.Context;
import android.content.Intent;
import android.location.Location;

import net.dortato.zainmalonga.nokinoki.R;
import net.dortato.zainmalonga.nokinoki.android.receivers.SMSReceiver;
import net.dortato.zainmalonga.nokinoki.android.services.AppGPSService;
import net.dortato.zainmalonga.nokinoki.models.model_classes.AppConfig;

public class BroadCastHelper {

    public static void sendServiceCompletionBroadcast(Context context, String BROADCAST_INTENT_MESSAGE, int result_code, String result_message) {

        Intent intent = new Intent(BROADCAST_INTENT_MESSAGE);
        intent.putExtra("result_code", result_code);
        intent.putExtra("result_message", result_message);

        context.sendBroadcast(intent);
    }

    /**
     * The code travels in the "sms_code" extra, and the result code is always the success value.
     */
    public static void sendPasswordResetSMSReceivedBroadcast(Context context, String sms_code) {
        Intent passResetIntent = new Intent(SMSReceiver.INTENT_PASSWORD_RESET_SMS_RECEIVED);
        passResetIntent.setPackage(context.getPackageName());
        passResetIntent.putExtra("result_code", AppConfig.SERVICE_RESULT_CODE_API_SUCCESS);
        passResetIntent.putExtra("sms_code", sms_code);

        context.sendBroadcast(passResetIntent);
    }

    /**
     * Latitude and longitude go as double extras, next to a fixed searching message taken from
     * resources.
     */
    public static void sendLocationUpdateBroadcast(Context context, Location location)
    {
        Intent i = new Intent(AppGPSService.BROADCAST_INTENT_LOCATION_UPDATE);
        i.setPackage(context.getPackageName());
        i.putExtra("result_code", AppConfig.SERVICE_RESULT_CODE_API_SUCCESS);
        i.putExtra("result_message", context.getString(R.string.toast_searching_gps));
        i.putExtra("latitude", location.getLatitude());
        i.putExtra("longitude", location.getLongitude());

        context.sendBroadcast(i);

    }

}
