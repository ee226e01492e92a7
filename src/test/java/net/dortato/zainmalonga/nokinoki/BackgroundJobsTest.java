/*
 * Drives the app's background entry points directly, as the system would. Firebase services are
 * built with Robolectric and handed tokens or messages. SMS intents are assembled by hand as PDUs.
 * The boot and alarm receivers get their broadcasts through a direct onReceive call. Results are
 * read back from posted notifications and the intents saved in their PendingIntents, from the
 * session and local stores, and from the in-process backend, whose private user table is reached
 * by reflection. Asynchronous work is waited out with pump, and reading a notification clears them
 * all so the next one is counted from zero.
 */
package net.dortato.zainmalonga.nokinoki;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;

import net.dortato.zainmalonga.nokinoki.android.receivers.AlarmReceiverDataSync;
import net.dortato.zainmalonga.nokinoki.android.receivers.DeviceBootReceiver;
import net.dortato.zainmalonga.nokinoki.android.receivers.SMSReceiver;
import net.dortato.zainmalonga.nokinoki.android.services.AppGPSService;
import net.dortato.zainmalonga.nokinoki.android.services.MyFirebaseInstanceIDService;
import net.dortato.zainmalonga.nokinoki.android.services.MyFirebaseMessagingService;
import net.dortato.zainmalonga.nokinoki.android.view_controllers.activities.ActivityDrawerMain;
import net.dortato.zainmalonga.nokinoki.android.view_controllers.activities.ActivityFormLogin;
import net.dortato.zainmalonga.nokinoki.android.view_controllers.activities.ActivityFormPasswordChange;
import net.dortato.zainmalonga.nokinoki.android.view_controllers.activities.ActivityFormPasswordReset;
import net.dortato.zainmalonga.nokinoki.android.view_controllers.activities.ActivityListViewNotifications;
import net.dortato.zainmalonga.nokinoki.android.view_controllers.activities.ActivityNotificationOrderProcessing;
import net.dortato.zainmalonga.nokinoki.android.view_controllers.activities.ActivityNotificationShowMessage;
import net.dortato.zainmalonga.nokinoki.android.view_controllers.activities.ActivityNotificationTransferReceived;
import net.dortato.zainmalonga.nokinoki.android.view_controllers.activities.ActivityShowCompany;
import net.dortato.zainmalonga.nokinoki.android.view_controllers.activities.ActivityShowFeed;
import net.dortato.zainmalonga.nokinoki.android.view_controllers.activities.ActivityShowProduct;
import net.dortato.zainmalonga.nokinoki.app_config.AppDelegate;
import net.dortato.zainmalonga.nokinoki.helpers.NotificationHelper;
import net.dortato.zainmalonga.nokinoki.helpers.ServiceCaller;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import backend.BackendServer;

/** Push, the notifications list, SMS codes, the delivery agent's position and the data-sync alarm. */
public class BackgroundJobsTest extends AppTestBase {

    /** A token refresh subscribes to "global" and, logged in, registers the token with the backend. */
    @Test
    public void pushTokenRefresh() throws Exception {
        firstLaunchData();
        login("06000005", "5555");
        // The token is set before onTokenRefresh runs, so the value available to the service is
        // the same string the pump below expects in the backend's _gcm_token field.
        FirebaseInstanceId.getInstance().setToken("push-token-u5");
        Robolectric.buildService(MyFirebaseInstanceIDService.class).create().get().onTokenRefresh();
        // The topic subscription is checked at once, while the backend registration is only
        // reached through pump.
        assertTrue(FirebaseMessaging.getInstance().getTopics().contains("global"));
        pump(() -> "push-token-u5".equals(backendUser("06000005").optString("_gcm_token")));
    }

    /** Message, transfer, order and plain push notifications each post their notification. */
    @Test
    public void pushNotifications() {
        firstLaunchData();
        login("06000005", "5555");
        // With a null title and body the push carries only its data map, so its type key chooses
        // the notification; posted then expects the title "Flash Info" as the notification's text.
        push(null, null, "type", "message", "title", "Flash Info", "message", "Livraison gratuite");
        assertEquals(ActivityNotificationShowMessage.class.getName(), posted("Flash Info").getComponent().getClassName());
        push(null, null, "type", "transfer_received", "amount", "2500", "balance", "102500", "name", "Admin", "phone", "06000001");
        Intent transfer = posted(app().getString(R.string.notification_title_transfert_received));
        assertEquals(ActivityNotificationTransferReceived.class.getName(), transfer.getComponent().getClassName());
        // The amount is sent as the string "2500" in the data map but is read back as a double
        // extra and compared with delta 0.
        assertEquals(2500, transfer.getDoubleExtra("amount", 0), 0);
        push(null, null, "type", "order_processing", "item_code", "1704963600000");
        // Unlike the two pushes above, the order notification is awaited with pump before posted
        // checks that exactly one is showing.
        pump(() -> notifications().size() == 1);
        Intent order = posted(app().getString(R.string.notification_order_info));
        assertEquals(ActivityNotificationOrderProcessing.class.getName(), order.getComponent().getClassName());
        assertEquals("1704963600000", order.getStringExtra("order_code"));
        // A push with a title and body and no data map ends as a notification whose intent carries
        // the body as its message extra.
        push("Mise à jour", "Nouvelle version disponible");
        assertEquals("Nouvelle version disponible", posted("Mise à jour").getStringExtra("message"));
    }

    /** Product, feed and company pushes fetch the item, store it and post its notification. */
    @Test
    public void pushFetchedItems() {
        // Each row holds the push type, the item code sent, and the activity class its
        // notification must open.
        String[][] kinds = {{"product", "P-GAS12", ActivityShowProduct.class.getName()},
                {"feed", "FD-WATER", ActivityShowFeed.class.getName()}, {"company", "C-BANK", ActivityShowCompany.class.getName()}};
        for (String[] kind : kinds) {
            push(null, null, "type", kind[0], "item_code", kind[1]);
            // Each pass waits for its own notification; this works because the notifications are
            // cleared below, so every pass starts again from zero.
            pump(() -> notifications().size() == 1);
            Intent intent = shadowOf(notifications().get(0).contentIntent).getSavedIntent();
            clearNotifications();
            assertEquals(kind[2], intent.getComponent().getClassName());
            assertEquals(kind[1], intent.getStringExtra("item_code"));
            // The notification_code extra keys a stored notification record, and that record's
            // type must equal the push type, so each push also leaves a record in the notification
            // store.
            assertEquals(kind[0], AppDelegate.getInstance().getNotificationEM().findItem(intent.getStringExtra("notification_code")).getType());
        }
    }

    /** Each kind of stored notification opens its screen from the list, and one is deleted. */
    @Test
    public void notificationsList() {
        // The four notifications are created with the main screen already open, and the list is
        // opened from it; the row titles below are the product, company and feed names and the
        // welcome message.
        ActivityDrawerMain main = openMain();
        NotificationHelper.showProductNotification(app(), "P-GAS12");
        NotificationHelper.showCompanyNotification(app(), "C-BANK");
        NotificationHelper.showFeedNotification(app(), "FD-WATER");
        NotificationHelper.showWelcomeNotification(app());
        click(main, R.id.rlNotif);
        ActivityListViewNotifications list = next(main, ActivityListViewNotifications.class);
        // The list activity stays open, and each screen is taken from what the list started, so
        // the following rows can still be tapped.
        row(list, "Bouteille de gaz 12 kg").performClick();
        assertEquals("P-GAS12", next(list, ActivityShowProduct.class).getIntent().getStringExtra("item_code"));
        row(list, "Banque du Fleuve").performClick();
        assertEquals("C-BANK", next(list, ActivityShowCompany.class).getIntent().getStringExtra("item_code"));
        row(list, "Coupure d'eau samedi").performClick();
        assertEquals("FD-WATER", next(list, ActivityShowFeed.class).getIntent().getStringExtra("item_code"));
        row(list, "Comment Faire Une Commande sur Akoma").performClick();
        next(list, ActivityNotificationShowMessage.class);
        // The delete control lives inside the row, so it is looked up within that row; afterwards
        // both the store and the adapter must drop from four items to three.
        row(list, "Banque du Fleuve").findViewById(R.id.textViewDelete).performClick();
        assertEquals(3, AppDelegate.getInstance().getNotificationEM().getItemsCount());
        assertEquals(3, ((RecyclerView) list.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
    }

    /** With SMS authentication on, the code of the "Akoma" SMS verifies the new account; another sender is ignored. */
    @Test
    public void smsVerifiesAccount() throws Exception {
        // SMS authentication is switched on before first launch and registration, so the new
        // account waits for its SMS code.
        backend.setSmsAuth(true);
        firstLaunchData();
        ServiceCaller.callServiceRegister(app(), null, "Nouveau Client", "06000099", null, "9999", "9999", null,
                "LOC-BZV", "domicile", "Bacongo", "3 rue Loango", -4.27, 15.26);
        // The SMS is sent only once the session records that it is waiting for the registration
        // code.
        pump(() -> SMSReceiver.SMS_FOR_REGISTRATION.equals(session().getWaitingSMSFor()));
        String text = "Votre code Akoma: " + backend.smsCode("06000099");
        // The same text from sender "MTN" must start no service, as the empty started-service
        // queue shows; the Akoma copy then does the verification.
        new SMSReceiver().onReceive(app(), sms("MTN", text));
        assertNull(shadowOf(app()).peekNextStartedService());
        new SMSReceiver().onReceive(app(), sms("Akoma", text));
        // Being logged in as the new number shows that the code was accepted.
        pump(() -> session().isLoggedIn());
        assertEquals("06000099", session().getUser().getPhone());
    }

    /** The password-reset code arriving by SMS fills the reset form, which then resets the PIN. */
    @Test
    public void smsFillsPasswordResetForm() {
        ActivityDrawerMain main = openMain();
        click(main, R.id.rlLogin);
        ActivityFormLogin login = next(main, ActivityFormLogin.class);
        click(login, R.id.linearLayoutChangePin);
        ActivityFormPasswordChange change = next(login, ActivityFormPasswordChange.class);
        type(change, R.id.editTextPhone, "06000005");
        click(change, R.id.buttonSend);
        // The reset form is started only after the send completes, so the change form's next
        // started activity is awaited before next reads it.
        pump(() -> shadowOf(change).peekNextStartedActivity() != null);
        ActivityFormPasswordReset reset = next(change, ActivityFormPasswordReset.class);
        // The SMS arrives while the reset form is in front, and its code must appear in the SMS
        // code field, filled by the app rather than typed by the test.
        new SMSReceiver().onReceive(app(), sms("Akoma", "Code de reinitialisation Akoma: " + backend.smsCode("06000005")));
        pump(() -> backend.smsCode("06000005").equals(((TextView) reset.findViewById(R.id.editTextSMSCode)).getText().toString()));
        type(reset, R.id.editTextPin, "1234");
        type(reset, R.id.editTextPinConf, "1234");
        // Submitting through the menu item and then being logged in shows that the new PIN was
        // accepted.
        shadowOf(reset).clickMenuItem(R.id.menu_action_submit);
        pump(() -> session().isLoggedIn());
    }

    /** The phone-change code arriving by SMS applies the new phone number. */
    @Test
    public void smsResetsPhone() {
        openMain();
        login("06000005", "5555");
        // The change goes from 06000005 to 06000077 with the current PIN, and the code sent by SMS
        // is the one the backend holds for the new number.
        ServiceCaller.callServicePhoneChange(app(), "06000005", "06000077", "5555");
        pump(() -> SMSReceiver.SMS_FOR_PHONE_RESET.equals(session().getWaitingSMSFor()));
        new SMSReceiver().onReceive(app(), sms("Akoma", "Code Akoma: " + backend.smsCode("06000077")));
        // A null waiting state means the SMS was consumed; the profile call then refreshes the
        // session user so its phone can be checked.
        pump(() -> session().getWaitingSMSFor() == null);
        ServiceCaller.callServiceProfile(app(), false, null);
        pump(() -> "06000077".equals(session().getUser().getPhone()));
    }

    /** A delivery agent's main screen starts the GPS service, whose location fix reaches the backend. */
    @Test
    public void deliveryAgentLocation() {
        // Location permissions and an enabled GPS provider are set before the main screen opens,
        // because the service start is checked right after openMain.
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locationManager = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        firstLaunchData();
        login("06000004", "4444");
        openMain();
        assertEquals(AppGPSService.class.getName(), shadowOf(app()).peekNextStartedService().getComponent().getClassName());
        // openMain only queues the service; running it here makes it live before the fix is
        // simulated.
        runStartedServices();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(-4.2701);
        fix.setLongitude(15.2702);
        shadowOf(locationManager).simulateLocation(fix);
        // The stored latitude is compared with == against the simulated value, so it must reach
        // the backend exactly, without rounding.
        pump(() -> backendUser("06000004").optDouble("latitude") == -4.2701);
        assertEquals(15.2702, backendUser("06000004").optDouble("longitude"), 0);
    }

    /** After a reboot the data-sync alarm is armed again, and its broadcast syncs the data. */
    @Test
    public void bootRearmsDataSync() {
        firstLaunchData();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
        // No alarm exists before the boot broadcast, so the alarm found after it was set by
        // DeviceBootReceiver.
        assertNull(alarms.peekNextScheduledAlarm());
        new DeviceBootReceiver().onReceive(app(), new Intent(Intent.ACTION_BOOT_COMPLETED));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // 30 * 60 * 1000 = 1,800,000 ms, a repeat every thirty minutes.
        assertEquals(30 * 60 * 1000, alarm.getIntervalMs());
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(AlarmReceiverDataSync.class.getName(), fired.getComponent().getClassName());
        // Products are emptied first, so reaching six rows can only come from the sync started
        // with the alarm's own intent.
        AppDelegate.getInstance().getProductEM().deleteAllItems();
        new AlarmReceiverDataSync().onReceive(app(), fired);
        pump(() -> AppDelegate.getInstance().getProductEM().getAllItems().size() == 6);
    }

    /**
     * Data come as alternating keys and values, so ("type", "message") becomes the entry
     * type=message. An odd count makes data[i + 1] throw ArrayIndexOutOfBoundsException, and a
     * repeated key keeps its later value.
     */
    private static void push(String title, String body, String... data) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < data.length; i += 2) {
            map.put(data[i], data[i + 1]);
        }
        // A fresh service instance is built and created for every push.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(map, title, body));
    }

    /**
     * Cancels every notification, so the next count of one in posted or pump refers only to the
     * newest.
     */
    private static void clearNotifications() {
        ((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
    }

    /**
     * Read-and-clear: fails unless exactly one notification is showing, clears it before checking
     * so a failed check leaves nothing behind, and compares the expected string with the
     * notification's text extra, where a missing text compares as "null". Returns the intent saved
     * in its content PendingIntent.
     */
    private static Intent posted(String text) {
        assertEquals(1, notifications().size());
        Notification notification = notifications().get(0);
        clearNotifications();
        assertEquals(text, String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT)));
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    private static View row(Activity list, String title) {
        RecyclerView recycler = list.findViewById(R.id.recycler_view);
        // RecyclerView creates row views only during layout, so it is measured and laid out at
        // 1080 by 5000 pixels first; only rows that fit in that height are searched.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 1080, 5000);
        for (int i = 0; i < recycler.getChildCount(); i++) {
            View row = recycler.getChildAt(i);
            // contentEquals compares the String with whatever CharSequence class the TextView
            // holds.
            if (title.contentEquals(((TextView) row.findViewById(R.id.textViewTitle)).getText())) {
                return row;
            }
        }
        throw new AssertionError("no row " + title);
    }

    /**
     * Builds an SMS_RECEIVED broadcast holding a single 3gpp PDU from a sender name and a text,
     * both packed by septets, for SMSReceiver to read.
     */
    private static Intent sms(String from, String text) {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        byte[] address = septets(from);
        byte[] body = septets(text);
        pdu.write(0);
        pdu.write(0x04);
        // The sender length is written as twice its packed byte count: "Akoma" packs into 5 bytes,
        // so 10 is written.
        pdu.write(address.length * 2);
        pdu.write(0xD0);
        pdu.write(address, 0, address.length);
        pdu.write(0);
        pdu.write(0);
        pdu.write(new byte[]{0x42, 0x10, 0x10, 0x21, 0x43, 0x65, 0x00}, 0, 7);
        // The text length is its character count, not its packed byte count; a 20-character text
        // is written as 20 but packs into 18 bytes.
        pdu.write(text.length());
        pdu.write(body, 0, body.length);
        return new Intent("android.provider.Telephony.SMS_RECEIVED").putExtra("pdus", new byte[][]{pdu.toByteArray()}).putExtra("format", "3gpp");
    }

    /**
     * Packs each character's low seven bits end to end, with character i starting at bit i * 7, so
     * n characters need ceil(7n / 8) bytes; "Akoma" needs (35 + 7) / 8 = 5.
     */
    private static byte[] septets(String s) {
        byte[] out = new byte[(s.length() * 7 + 7) / 8];
        for (int i = 0; i < s.length(); i++) {
            int bit = i * 7;
            // The character goes into byte bit / 8, shifted left by bit % 8, and the (byte) cast
            // drops whatever spills past eight bits. For example, the third character starts at
            // bit 14, so it goes into byte 1 shifted by 6, and only its two low bits land there.
            out[bit / 8] |= (byte) (s.charAt(i) << (bit % 8));
            if (bit % 8 > 1) {
                // A shift of 2 or more leaves high bits over, since 7 + shift exceeds 8, and these
                // go to the bottom of the next byte. The third character, shifted right by 2, puts
                // its other five bits into byte 2; shifts of 0 or 1 fit in one byte (7 + 1 = 8).
                out[bit / 8 + 1] |= (byte) (s.charAt(i) >> (8 - bit % 8));
            }
        }
        return out;
    }

    /**
     * Reads the backend's private state by reflection: the field api of BackendServer, then the
     * field data of the object it holds, cast to JSONObject. It returns the object held in that
     * field, so polling through pump sees the backend's current values; renaming either field
     * breaks this only at run time.
     */
    private static JSONObject backendData() throws Exception {
        Field api = BackendServer.class.getDeclaredField("api");
        api.setAccessible(true);
        Object state = api.get(backend);
        Field data = state.getClass().getDeclaredField("data");
        data.setAccessible(true);
        return (JSONObject) data.get(state);
    }

    /**
     * Finds the user by phone in the users array and fails with an AssertionError if none matches.
     * Because AssertionError is an Error, the catch below does not wrap it, while reflection and
     * JSON failures are rethrown as RuntimeException.
     */
    private static JSONObject backendUser(String phone) {
        try {
            JSONArray users = backendData().getJSONArray("users");
            for (int i = 0; i < users.length(); i++) {
                if (phone.equals(users.getJSONObject(i).getString("phone"))) {
                    return users.getJSONObject(i);
                }
            }
            throw new AssertionError("no user " + phone);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
