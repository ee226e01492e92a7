/*
 * Handles an incoming SMS broadcast by joining the bodies of all its parts into one text, but
 * stops as soon as any part's sender address lacks the literal shown, compared case-insensitively.
 * A six-character code is then cut from after the last colon. That code is sent one of three ways,
 * chosen by the session's current waiting state: account verification, a password-reset broadcast,
 * or a phone reset. Any exception raised while parsing or routing is logged and dropped, so the
 * broadcast never fails outward.
 */
package net.dortato.zainmalonga.nokinoki.android.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.telephony.SmsMessage;
import android.text.TextUtils;
import android.util.Log;

import net.dortato.zainmalonga.nokinoki.app_config.AppDelegate;
import net.dortato.zainmalonga.nokinoki.helpers.BroadCastHelper;
import net.dortato.zainmalonga.nokinoki.helpers.ServiceCaller;

/**
* This class runs when a message is received.
*/

public class SMSReceiver extends BroadcastReceiver {
    private static final String TAG = SMSReceiver.class.getName();
    public static final String INTENT_PASSWORD_RESET_SMS_RECEIVED =  TAG + "_INTENT_PASSWORD_RESET_SMS_RECEIVED";

    public static final String SMS_FOR_REGISTRATION = "sms_for_registration";
    public static final String SMS_FOR_PASSWORD_RESET = "sms_for_password_reset";
    public static final String SMS_FOR_PHONE_RESET = "sms_for_phone_reset";

    final SmsManager sms = SmsManager.getDefault();

    @Override
    public void onReceive(Context context, Intent intent) {

        // Retrieves a map of extended data from the intent.
        final Bundle bundle = intent.getExtras();

        try {

            if (bundle != null) {

                // Each element is the raw byte array of one segment of a possibly multipart SMS; a
                // missing extra makes the loop below throw, which ends up in the catch.
                final Object[] pdusObj = (Object[]) bundle.get("pdus");

                StringBuilder message = new StringBuilder();

                for (Object anPdusObj : pdusObj) {

                    SmsMessage currentMessage = SmsMessage.createFromPdu((byte[]) anPdusObj);
                    String senderAddress = currentMessage.getDisplayOriginatingAddress();
                    message.append(currentMessage.getDisplayMessageBody());

                    // Checked per segment, so one non-matching sender abandons the whole message
                    // before any code is extracted or routed.
                    if (!senderAddress.toLowerCase().contains("Akoma".toLowerCase())) {
                        return;
                    }
                }

                String smsCode = getVerificationCode(message.toString());

                if (!TextUtils.isEmpty(smsCode)) {
                    // The waiting state picks the action; a value matching none of the three
                    // constants leaves the code unused.
                    switch (AppDelegate.getInstance().getSessionHelper().getWaitingSMSFor()) {
                        case SMS_FOR_REGISTRATION:
                            ServiceCaller.callServiceVerifyAccount(context, smsCode);
                            break;
                        case SMS_FOR_PASSWORD_RESET:
                            BroadCastHelper.sendPasswordResetSMSReceivedBroadcast(context, smsCode);
                            break;
                        case SMS_FOR_PHONE_RESET:
                            ServiceCaller.callServicePhoneReset(context, smsCode);
                            break;
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "Failed to handle received SMS", e);
        }
    }

    // Takes the six characters that follow the last ": " in the message.
    private String getVerificationCode(String message) {
        String code = null;
        int index = message.lastIndexOf(":");
        if (index != -1) {
            // Skips the colon and the one character after it, e.g. "Your code: 123456" gives index
            // 9, start 11, substring(11, 17) = "123456"; fewer than six remaining characters
            // throws and is caught in onReceive.
            int start = index + 2;
            int length = 6;
            code = message.substring(start, start + length);
            return code;
        }
        // With no colon the result is null, which TextUtils.isEmpty treats as empty, so nothing is
        // routed.
        return code;
    }
}
