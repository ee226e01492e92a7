/*
 * Starts a mobile-money payment for one of two operators by dialing a USSD code through the phone
 * app. Each public entry point reads its operator's short code from the app config. When that code
 * is present the amount is appended to it; when it is absent, a fixed code without the amount is
 * dialed. The four dialing helpers share the same steps and turn any exception into
 * CantCallException, which the entry points show as a toast.
 */
package net.dortato.zainmalonga.nokinoki.helpers;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;

import net.dortato.zainmalonga.nokinoki.R;
import net.dortato.zainmalonga.nokinoki.app_config.AppDelegate;

public class MobileMoneyHelper {

   /**
    * Checked marker thrown by the dialing helpers in place of whatever went wrong; it carries no
    * message and no cause.
    */
   public static class CantCallException extends Exception{}

    /**
     * Request code handed to requestPermissions; the activity's permission callback receives it
     * back.
     */
    private static final int REQUEST_CALL = 1;
    private static String[] PERMISSIONS_CALL_PHONE = {
            Manifest.permission.CALL_PHONE,
    };

    /**
     * Dials nothing while CALL_PHONE is not granted; it only asks for the permission, so the
     * caller must invoke it again once the user agrees.
     */
    public static void doMTNMoMo(Activity activity, int amountToTransfer)
    {
        String shortCode = AppDelegate.getInstance().getAppConfig().getMtnPaymentUSSD();

        try {

            if (shortCode != null)
            {
                doIntegratedMTNMoMo(activity, shortCode, amountToTransfer);
            }
            else
            {
                doNormalMTNMoMo(activity);
            }

        } catch (MobileMoneyHelper.CantCallException e) {

            ToastHelper.showToast(activity, activity.getString(R.string.toast_device_cant_call));
        }
    }

    /**
     * Same flow as the entry point above, using the other operator's short code.
     */
    public static void doAIRTELMoMo(Activity activity, int amountToTransfer)
    {
        String shortCode = AppDelegate.getInstance().getAppConfig().getAirtelPaymentUSSD();

        try {

            if (shortCode != null)
            {
                doIntegratedAIRTELMoMo(activity, shortCode, amountToTransfer);
            }
            else
            {
                doNormalAIRTELMoMo(activity);
            }

        } catch (MobileMoneyHelper.CantCallException e) {

            ToastHelper.showToast(activity, activity.getString(R.string.toast_device_cant_call));
        }
    }


    private static void doNormalMTNMoMo(Activity activity) throws MobileMoneyHelper.CantCallException {

        try{

            String ussd = "*105";
            // only the trailing '#' needs encoding inside a tel: URI
            ussd += Uri.encode("#");

            Intent intent = new Intent(Intent.ACTION_CALL);
            intent.setData(Uri.parse("tel:" + ussd));

            // ACTION_CALL places the call without user confirmation, so it needs the runtime
            // CALL_PHONE grant checked here; without that grant, startActivity would throw a
            // SecurityException, which would surface as CantCallException.
            int permissionCheck = ActivityCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE);

            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                // Requests the permission and returns without dialing; the intent built above is
                // dropped.
                ActivityCompat.requestPermissions( activity, PERMISSIONS_CALL_PHONE, REQUEST_CALL);
            }
            else {
                activity.startActivity(intent);
            }

        }catch (Exception e){
            throw new MobileMoneyHelper.CantCallException();
        }

    }

    /**
     * Fixed fallback code, dialed when the config has no short code for this operator.
     */
    private static void doNormalAIRTELMoMo(Activity activity) throws MobileMoneyHelper.CantCallException {

        try{

            String ussd = "*128*2";
            ussd += Uri.encode("#");

            Intent intent = new Intent(Intent.ACTION_CALL);
            intent.setData(Uri.parse("tel:" + ussd));

            int permissionCheck = ActivityCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE);

            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions( activity, PERMISSIONS_CALL_PHONE, REQUEST_CALL);
            }
            else {
                activity.startActivity(intent);
            }

        }catch (Exception e){
            throw new MobileMoneyHelper.CantCallException();
        }

    }

    private static void doIntegratedMTNMoMo(Activity activity, String shortCode, int amountToTransfer) throws MobileMoneyHelper.CantCallException {

        try{

            String ussd = shortCode;
            // The amount is appended as a new star-separated field before the closing '#': short
            // code S and amount 1500 give "tel:S*1500%23".
            ussd += "*" + String.valueOf(amountToTransfer);
            ussd += Uri.encode("#");

            Intent intent = new Intent(Intent.ACTION_CALL);
            intent.setData(Uri.parse("tel:" + ussd));

            int permissionCheck = ActivityCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE);

            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions( activity, PERMISSIONS_CALL_PHONE, REQUEST_CALL);
            }
            else {
                activity.startActivity(intent);
            }

        }catch (Exception e){
            throw new MobileMoneyHelper.CantCallException();
        }

    }

    private static void doIntegratedAIRTELMoMo(Activity activity, String shortCode, int amountToTransfer) throws MobileMoneyHelper.CantCallException {

        try{

            String ussd = shortCode;
            // Same format as the other integrated call; concatenating the int gives the same
            // digits as String.valueOf.
            ussd += "*" + amountToTransfer;
            ussd += Uri.encode("#");

            Intent intent = new Intent(Intent.ACTION_CALL);
            intent.setData(Uri.parse("tel:" + ussd));

            int permissionCheck = ActivityCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE);

            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions( activity, PERMISSIONS_CALL_PHONE, REQUEST_CALL);
            }
            else {
                activity.startActivity(intent);
            }

        }catch (Exception e){
            throw new MobileMoneyHelper.CantCallException();
        }

    }
}
