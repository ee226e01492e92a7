/*
 * Exercises the app's wish-list, cart, checkout and order-tracking screens under Robolectric,
 * starting every test from openMain and taking each screen it reaches with next from the one
 * before. Tests seed state through HelperFunctions and the AppDelegate entity managers, act by
 * clicking and typing, then check both the views and what the managers hold. Work that ends later,
 * such as placing an order or handling a pushed message, is handed to pump as a condition. The
 * private helpers lay out RecyclerViews to read their rows, turn the single posted notification
 * back into its intent, and replay a supplier's steps on OPEN_ORDER so the customer side has an
 * order to track.
 */
package net.dortato.zainmalonga.nokinoki;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;

import net.dortato.zainmalonga.nokinoki.android.services.MyFirebaseMessagingService;
import net.dortato.zainmalonga.nokinoki.android.view_controllers.activities.ActivityDrawerMain;
import net.dortato.zainmalonga.nokinoki.android.view_controllers.activities.ActivityFormCheckOut;
import net.dortato.zainmalonga.nokinoki.android.view_controllers.activities.ActivityFormRegister;
import net.dortato.zainmalonga.nokinoki.android.view_controllers.activities.ActivityListViewCartItems;
import net.dortato.zainmalonga.nokinoki.android.view_controllers.activities.ActivityListViewOrderItems;
import net.dortato.zainmalonga.nokinoki.android.view_controllers.activities.ActivityListViewProductOrderItems;
import net.dortato.zainmalonga.nokinoki.android.view_controllers.activities.ActivityListViewWishListItems;
import net.dortato.zainmalonga.nokinoki.android.view_controllers.activities.ActivityMapsDeliveryTrack;
import net.dortato.zainmalonga.nokinoki.android.view_controllers.activities.ActivityNotificationLowBalance;
import net.dortato.zainmalonga.nokinoki.android.view_controllers.activities.ActivityNotificationOrderProcessing;
import net.dortato.zainmalonga.nokinoki.android.view_controllers.activities.ActivityShowProduct;
import net.dortato.zainmalonga.nokinoki.android.view_controllers.activities.ActivitySimpleProfile;
import net.dortato.zainmalonga.nokinoki.app_config.AppDelegate;
import net.dortato.zainmalonga.nokinoki.helpers.HelperFunctions;
import net.dortato.zainmalonga.nokinoki.helpers.ServiceCaller;
import net.dortato.zainmalonga.nokinoki.models.model_classes.Order;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/** Wish list, cart, checkout and my orders, from the main screen. */
public class OrderJobsTest extends AppTestBase {

    /**
     * Code of the order that supplierSteps moves forward, that the pushed message names, and that
     * the receipt link must end with.
     */
    private static final String OPEN_ORDER = "1704963600000";

    /** The wish list: search, open an item, delete one, clear. */
    @Test
    public void wishList() {
        ActivityDrawerMain main = openMain();
        HelperFunctions.addItemToWishList(main, "P-WATER");
        HelperFunctions.addItemToWishList(main, "P-RICE");
        click(main, R.id.rlWList);
        ActivityListViewWishListItems list = next(main, ActivityListViewWishListItems.class);
        // The "riz" search matches "Riz parfumé 5 kg", so the filter ignores case; "r" then brings
        // back both rows, since the water title also holds an r.
        type(list, R.id.editTextSearField, "riz");
        assertEquals(1, rows(list).size());
        type(list, R.id.editTextSearField, "r");
        assertEquals(2, rows(list).size());
        row(list, "Riz parfumé 5 kg").findViewById(R.id.card_view).performClick();
        assertEquals("P-RICE", next(list, ActivityShowProduct.class).getIntent().getStringExtra("item_code"));
        // Deleting from a row updates the wish-list manager itself, not only the view: the count
        // falls from 2 to 1.
        row(list, "Riz parfumé 5 kg").findViewById(R.id.iconTexViewDelete).performClick();
        assertEquals(1, AppDelegate.getInstance().getWishListEM().getItemsCount());
        // The gas bottle is added while the list screen is open, and the "eau" filter keeps it
        // hidden; after the water row goes the list shows 0 rows, yet the manager still holds the
        // gas item until Clear empties it.
        HelperFunctions.addItemToWishList(main, "P-GAS12");
        type(list, R.id.editTextSearField, "eau");
        row(list, "Eau minérale 1,5 L").findViewById(R.id.iconTexViewDelete).performClick();
        assertEquals(0, rows(list).size());
        click(list, R.id.buttonClear);
        assertEquals(View.VISIBLE, list.findViewById(R.id.empty).getVisibility());
        assertEquals(0, AppDelegate.getInstance().getWishListEM().getItemsCount());
    }

    /** The cart: a changed quantity, a deleted line, then checkout charges only what is left. */
    @Test
    public void cart() {
        ActivityDrawerMain main = openMain();
        login("06000005", "5555");
        HelperFunctions.addItemToCart(main, "P-WATER", 1);
        HelperFunctions.addItemToCart(main, "P-GAS12", 1);
        // The expected "Qté : 3" after adding 1 and then 3 means a repeated add of the same code
        // sets the quantity rather than summing to 4.
        HelperFunctions.addItemToCart(main, "P-WATER", 3);
        click(main, R.id.rlCart);
        ActivityListViewCartItems cart = next(main, ActivityListViewCartItems.class);
        View water = row(cart, "Eau minérale 1,5 L");
        assertEquals("Qté : 3", ((TextView) water.findViewById(R.id.textViewQty)).getText().toString());
        water.findViewById(R.id.iconTexViewDelete).performClick();
        assertEquals(1, rows(cart).size());
        // Only the gas line is left at checkout, so the summary reads 1 article from 1 seller and
        // the amount covers that line alone.
        click(cart, R.id.buttonCheckOut);
        ActivityFormCheckOut checkOut = next(cart, ActivityFormCheckOut.class);
        assertEquals("VOIR LE PANIER (1 articles, 1 vendeurs)", text(checkOut, R.id.textViewSeeCart));
        assertEquals("10130", text(checkOut, R.id.textViewAmount));
    }

    /** Checkout paid from the balance: express, delivery address with the map, order code notified, balance debited. */
    @Test
    public void placeOrder() {
        ActivityDrawerMain main = openMain();
        login("06000005", "5555");
        HelperFunctions.addItemToCart(main, "P-RICE", 2);
        ActivityFormCheckOut checkOut = checkOut(main);
        // Choosing express delivery lifts the amount shown to 11630, which is also the total the
        // stored order must carry.
        click(checkOut, R.id.linearLayoutDeliveryExpress);
        assertEquals("11630", text(checkOut, R.id.textViewAmount));
        click(checkOut, R.id.buttonNext);
        type(checkOut, R.id.editTextAddressLine, "3 rue Bayardelle");
        click(checkOut, R.id.iconTexViewMap);
        // The map picker is started for a result, so its intent is taken from the
        // started-for-result queue and answered by hand with fixed coordinates.
        Intent picker = shadowOf(checkOut).getNextStartedActivityForResult().intent;
        shadowOf(checkOut).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("latitude", -4.27).putExtra("longitude", 15.28));
        click(checkOut, R.id.buttonFinish);
        // Finishing the form is the sign pump waits for before the cart and the balance are read.
        pump(checkOut::isFinishing);
        assertEquals(0, AppDelegate.getInstance().getShoppingCartEM().getItemsCount());
        // 88370 is 100000 less the 11630 total; 100000 is the balance the short-balance test reads
        // for the same login.
        assertEquals(88370, session().getUser().getBalance(), 0.001);
        ActivityNotificationOrderProcessing tracking = fromNotification(ActivityNotificationOrderProcessing.class);
        // The order is looked up by the order_code extra of the tracking screen opened from the
        // notification, which ties the notification to the stored order.
        Order order = AppDelegate.getInstance().getOrderEM().findItem(tracking.getIntent().getStringExtra("order_code"));
        assertEquals("REF: " + order.getCode(), text(tracking, R.id.textViewOrderREF));
        assertEquals("3 rue Bayardelle", order.getDeliveryAddress());
        assertEquals(-4.27, order.getDeliveryAddressLatLong().latitude, 0.0001);
        assertEquals(11630, order.getTotalAmount(), 0.001);
    }

    /** An order above the balance is refused with the low-balance notification, and the cart is kept. */
    @Test
    public void placeOrderShortBalance() {
        ActivityDrawerMain main = openMain();
        login("06000005", "5555");
        HelperFunctions.addItemToCart(main, "P-COROLLA", 1);
        ActivityFormCheckOut checkOut = checkOut(main);
        // No delivery option is chosen here, so the refusal comes from the article's price against
        // the balance alone.
        click(checkOut, R.id.linearLayoutDeliveryNone);
        click(checkOut, R.id.buttonNext);
        // String.valueOf turns a missing toast into the text "null", so the condition stays false
        // instead of throwing before any toast is shown.
        pump(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Solde insuffisant"));
        Intent low = notificationIntent();
        assertEquals(ActivityNotificationLowBalance.class.getName(), low.getComponent().getClassName());
        assertEquals(100000, low.getDoubleExtra("balance", 0), 0.001);
        // The cart still holds its one line after the refusal.
        assertEquals(1, AppDelegate.getInstance().getShoppingCartEM().getItemsCount());
    }

    /** A logged-out user's checkout sends them to register first, marked as coming from checkout. */
    @Test
    public void checkOutLoggedOut() {
        ActivityDrawerMain main = openMain();
        HelperFunctions.addItemToCart(main, "P-SAKA", 1);
        // No login is done, so the checkout form finishes at once and starts registration instead.
        ActivityFormCheckOut checkOut = checkOut(main);
        assertTrue(checkOut.isFinishing());
        assertTrue(next(checkOut, ActivityFormRegister.class).getIntent().getBooleanExtra("from_check_out", false));
    }

    /** Cart and checkout mistakes: checking out a cleared cart, and a checkout without contact phone, send nothing. */
    @Test
    public void checkOutMistakes() {
        ActivityDrawerMain main = openMain();
        login("06000005", "5555");
        HelperFunctions.addItemToCart(main, "P-SAKA", 1);
        click(main, R.id.rlCart);
        ActivityListViewCartItems cart = next(main, ActivityListViewCartItems.class);
        // Clearing first leaves the cart empty, so the checkout button must only show a toast and
        // start nothing.
        click(cart, R.id.buttonClear);
        click(cart, R.id.buttonCheckOut);
        assertEquals(main.getString(R.string.toast_cart_is_empty), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(cart).getNextStartedActivity());
        HelperFunctions.addItemToCart(main, "P-SAKA", 1);
        ActivityFormCheckOut checkOut = checkOut(main);
        // A phone made of a single space must fail validation, with the error set on the
        // TextInputLayout rather than on the field.
        type(checkOut, R.id.editTextPhone, " ");
        click(checkOut, R.id.buttonNext);
        assertEquals(main.getString(R.string.validation_error_invalid_phone),
                String.valueOf(((TextInputLayout) checkOut.findViewById(R.id.textInputLayoutPhone)).getError()));
        // No service is started, so nothing was sent for the invalid form.
        assertNull(shadowOf(app()).getNextStartedService());
    }

    /** My orders from the profile: search by title, and the lines of the shopping order. */
    @Test
    public void myOrders() {
        ActivityListViewOrderItems orders = myOrdersScreen(openMain());
        assertEquals(2, rows(orders).size());
        // Typing a keyword that matches nothing and then the first one again checks that the
        // filter recovers, ending with the one matching order.
        type(orders, R.id.editTextSearField, "Marché");
        type(orders, R.id.editTextSearField, "Marchéz");
        type(orders, R.id.editTextSearField, "Marché");
        assertEquals(1, rows(orders).size());
        row(orders, "Commande Marché Central").findViewById(R.id.linearLayoutShopping).performClick();
        ActivityListViewProductOrderItems lines = next(orders, ActivityListViewProductOrderItems.class);
        assertEquals(1, rows(lines).size());
        row(lines, "Riz parfumé 5 kg");
    }

    /** Order tracking: the delivery agent on the map, then a pushed update, accept delivery and the receipt. */
    @Test
    public void orderTracking() {
        ActivityDrawerMain main = openMain();
        // The supplier seizes, processes and assigns the order before the customer logs in, so the
        // row offers the map of a delivery agent.
        supplierSteps(false);
        ActivityListViewOrderItems orders = myOrdersScreen(main);
        View locate = row(orders, "Commande Marché Central").findViewById(R.id.linearLayoutMap);
        assertEquals(View.VISIBLE, locate.getVisibility());
        locate.performClick();
        ActivityMapsDeliveryTrack map = next(orders, ActivityMapsDeliveryTrack.class);
        // The looper is idled so the map screen finishes its pending work before its texts are
        // read for the agent's name.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(texts(map.getWindow().getDecorView()).contains("Livreur Rapide"));
        // Delivering clears the session, so the customer logs in again before the push arrives.
        supplierSteps(true);
        login("06000005", "5555");
        MyFirebaseMessagingService push = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        Map<String, String> data = new HashMap<>();
        data.put("type", "order_processing");
        data.put("item_code", OPEN_ORDER);
        // A data-only RemoteMessage of type order_processing for OPEN_ORDER is passed straight to
        // the service, as a push would be.
        push.onMessageReceived(new RemoteMessage(data, null, null));
        pump(() -> !notifications().isEmpty());
        ActivityNotificationOrderProcessing tracking = fromNotification(ActivityNotificationOrderProcessing.class);
        assertEquals(View.VISIBLE, tracking.findViewById(R.id.linearLayoutAcceptDelivery).getVisibility());
        click(tracking, R.id.linearLayoutAcceptDelivery);
        // Accepting the delivery ends later, so pump waits for the receipt button to show before
        // the order is checked as received.
        pump(() -> tracking.findViewById(R.id.linearLayoutReceipt).getVisibility() == View.VISIBLE);
        assertTrue(AppDelegate.getInstance().getOrderEM().findItem(OPEN_ORDER).isReceived());
        click(tracking, R.id.linearLayoutReceipt);
        Intent receipt = shadowOf(tracking).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, receipt.getAction());
        // The receipt opens as an ACTION_VIEW intent whose data path ends with the order's code.
        assertTrue(receipt.getDataString().endsWith("pdf/order-receipts/" + OPEN_ORDER));
    }

    /**
     * Logs in the customer, opens the profile from the account entry and returns the orders list
     * it starts.
     */
    private static ActivityListViewOrderItems myOrdersScreen(ActivityDrawerMain main) {
        login("06000005", "5555");
        click(main, R.id.rlAccount);
        ActivitySimpleProfile profile = next(main, ActivitySimpleProfile.class);
        click(profile, R.id.linearLayoutOrders);
        return next(profile, ActivityListViewOrderItems.class);
    }

    /** The supplier U3 takes the open order through its steps with the app's own calls, then logs out. */
    private static void supplierSteps(boolean deliver) {
        // The session is cleared before and after, so the supplier's login never lasts beyond
        // these steps and the caller must log the customer in again.
        session().clearSession();
        login("06000003", "3333");
        if (deliver) {
            // With deliver true only the delivery call is made, so the order must already have
            // been seized, processed and assigned by an earlier call with false.
            ServiceCaller.callServiceDeliverOrder(app(), OPEN_ORDER);
            awaitSupplierOrder(Order::isDelivered);
        } else {
            // Each call is awaited in the supplier order store before the next is made, so
            // seizing, processing and assigning reach it in that order.
            ServiceCaller.callServiceSeizeOrder(app(), OPEN_ORDER);
            awaitSupplierOrder(Order::isSeized);
            ServiceCaller.callServiceProcessOrder(app(), OPEN_ORDER);
            awaitSupplierOrder(Order::isProcessed);
            // The order is assigned to the delivery agent with the phone code 06000004; the step
            // counts as done once the stored order carries any agent code.
            ServiceCaller.callServiceAssignOrderToDelivery(app(), OPEN_ORDER, "06000004");
            awaitSupplierOrder(o -> o.getDeliveryAgentCode() != null);
        }
        session().clearSession();
    }

    /**
     * Passes pump a condition over the supplier order manager's copy of OPEN_ORDER; the null check
     * keeps it false until that order is stored.
     */
    private static void awaitSupplierOrder(Predicate<Order> done) {
        pump(() -> {
            Order o = AppDelegate.getInstance().getSupplierOrderEM().findItem(OPEN_ORDER);
            return o != null && done.test(o);
        });
    }

    /**
     * Opens the cart from the main screen, presses checkout and returns the form; for a logged-out
     * user the form returned is already finishing.
     */
    private static ActivityFormCheckOut checkOut(ActivityDrawerMain main) {
        click(main, R.id.rlCart);
        ActivityListViewCartItems cart = next(main, ActivityListViewCartItems.class);
        click(cart, R.id.buttonCheckOut);
        return next(cart, ActivityFormCheckOut.class);
    }

    /**
     * Asserts that exactly one notification was posted and returns the intent saved in its content
     * PendingIntent, without sending it.
     */
    private static Intent notificationIntent() {
        List<Notification> all = notifications();
        assertEquals(1, all.size());
        return shadowOf(all.get(0).contentIntent).getSavedIntent();
    }

    /**
     * Checks that the notification targets the expected activity, then builds and sets up that
     * activity with the same intent, as a tap would open it.
     */
    private static <T extends Activity> T fromNotification(Class<T> expected) {
        Intent intent = notificationIntent();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /**
     * A RecyclerView has no child views until it is measured and laid out, so it is laid out at
     * 480 by 8000 pixels; only the rows that fit that height come back, in screen order.
     */
    private static List<View> rows(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 8000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    /** The list row showing the given title. */
    private static View row(Activity activity, String title) {
        // Each row must hold a TextView textViewTitle; the first row whose title equals the text
        // exactly is returned.
        for (View row : rows(activity)) {
            if (title.equals(((TextView) row.findViewById(R.id.textViewTitle)).getText().toString())) {
                return row;
            }
        }
        // No matching row fails the test with the missing title in the message.
        throw new AssertionError("no row " + title);
    }

    /**
     * Collects the text of every TextView under the view, depth first, each followed by a newline;
     * views that are neither TextView nor ViewGroup add nothing.
     */
    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "\n";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            sb.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return sb.toString();
    }
}
