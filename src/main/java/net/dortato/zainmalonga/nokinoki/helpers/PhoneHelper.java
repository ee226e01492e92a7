/*
 * Starts other apps to write an email, dial a number or compose a text, and can also send an SMS
 * directly once the runtime permission is held. The methods are static and independent of each
 * other. Only sendSMS uses the permission constants.
 */
package net.dortato.zainmalonga.nokinoki.helpers;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.telephony.SmsManager;

public class PhoneHelper {

	// SMS permission request variables
	private final static int SEND_SMS = 1;
	private static String[] PERMISSIONS_SMS = {Manifest.permission.SEND_SMS};

	public static void composeEmail(Context activity, String[] addresses, String subject, String messageBody) throws ActivityNotFoundException {
		Intent emailIntent = new Intent(Intent.ACTION_SEND);
		// The message/rfc822 type narrows the chooser to apps that handle email.
		emailIntent.setType("message/rfc822");
		emailIntent.putExtra(Intent.EXTRA_EMAIL, addresses);
		emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
		emailIntent.putExtra(Intent.EXTRA_TEXT, messageBody);
		activity.startActivity(Intent.createChooser(emailIntent, "Please select an Email Client"));
	}

	public static void dialNumber(Context context, String phone) throws ActivityNotFoundException {
		// ACTION_DIAL only opens the dialer with the number filled in, so no call permission is
		// needed. A null phone throws NullPointerException at trim.
		String uri = "tel:" + phone.trim() ;
		Intent callIntent = new Intent(Intent.ACTION_DIAL);
		callIntent.setData(Uri.parse(uri));
		context.startActivity(callIntent);
	}

	public static void composeTextMessage(Context activity, String number, String message) throws ActivityNotFoundException {
		// Opens the SMS app with the recipient and message body filled in
		Intent sendIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("smsto:" + number.trim()));
		sendIntent.putExtra("sms_body", message);
		activity.startActivity(sendIntent);
	}

	public static void sendSMS(Activity activity, String number, String message) throws Exception {
		// Check for permission to send SMS.
		int permission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.SEND_SMS);
		// When the permission is missing, this call asks the user and returns without sending, and
		// nothing here retries after they answer.
		if (permission != PackageManager.PERMISSION_GRANTED) { // We don't have permission so prompt the user
			ActivityCompat.requestPermissions(activity, PERMISSIONS_SMS, SEND_SMS);
		} else try {
			SmsManager smsMgr = SmsManager.getDefault();
			// With null sent and delivery intents, no callback reports whether the message went
			// out or arrived.
			smsMgr.sendTextMessage(number, null, message, null, null);

		} catch (Exception ex) {
			throw ex;
		}
	}

	public static class SMSException extends Throwable {
	}
}
