/*
 * Runs the wallet flows as a logged-in customer against the test backend: a mobile-money top-up
 * started through a USSD call intent, transfers, the transactions list, and utility and cable bill
 * payments. `customerMain` opens the main screen and logs in. Each test then moves between screens
 * with `next` or `nextController` and fills forms with `type` and `click`. `openNotification`
 * builds the activity that a posted notification would launch, from the intent saved in its
 * content `PendingIntent`. Balance checks run in a chain within a test, so each expected figure
 * depends on every payment made before it in that test.
 */
package net.dortato.zainmalonga.nokinoki;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.design.widget.TextInputLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import net.dortato.zainmalonga.nokinoki.android.view_controllers.activities.ActivityDrawerMain;
import net.dortato.zainmalonga.nokinoki.android.view_controllers.activities.ActivityFormPayBill;
import net.dortato.zainmalonga.nokinoki.android.view_controllers.activities.ActivityFormTopUp;
import net.dortato.zainmalonga.nokinoki.android.view_controllers.activities.ActivityFormTransfer;
import net.dortato.zainmalonga.nokinoki.android.view_controllers.activities.ActivityListViewPaidBills;
import net.dortato.zainmalonga.nokinoki.android.view_controllers.activities.ActivityListViewTransactionItems;
import net.dortato.zainmalonga.nokinoki.android.view_controllers.activities.ActivityNotificationLowBalance;
import net.dortato.zainmalonga.nokinoki.android.view_controllers.activities.ActivityNotificationOrderProcessing;
import net.dortato.zainmalonga.nokinoki.android.view_controllers.activities.ActivityNotificationTransferSent;
import net.dortato.zainmalonga.nokinoki.android.view_controllers.activities.ActivitySimpleBillTypeSelect;
import net.dortato.zainmalonga.nokinoki.android.view_controllers.activities.ActivitySimpleProfile;
import net.dortato.zainmalonga.nokinoki.app_config.AppDelegate;
import net.dortato.zainmalonga.nokinoki.helpers.ServiceCaller;
import net.dortato.zainmalonga.nokinoki.models.model_classes.Order;
import net.dortato.zainmalonga.nokinoki.models.model_classes.z_static_model.PaidCableBill;
import net.dortato.zainmalonga.nokinoki.models.model_classes.z_static_model.PaidUtilityBill;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;


/** Top-up, transfer, transactions and bills, from the main screen, as the customer 06000005. */
public class WalletJobsTest extends AppTestBase {

    /** An MTN top-up dials the USSD code with the amount, records the request and shows its notice. */
    @Test
    public void topUp() {
        ActivityDrawerMain main = customerMain();
        click(main, R.id.rlTopUp);
        ActivityFormTopUp form = next(main, ActivityFormTopUp.class);
        type(form, R.id.editTextAmount, "2000");
        click(form, R.id.buttonNext);
        // The permission is granted just before the payment choice, because that click starts an
        // `ACTION_CALL` intent.
        shadowOf(app()).grantPermissions(Manifest.permission.CALL_PHONE);
        click(form, R.id.linearLayoutMTNMoney);
        // `getNextStartedActivity` consumes the intent, unlike the peek used elsewhere.
        Intent call = shadowOf(form).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The typed amount 2000 sits inside the dialled code, and the trailing `%23` is the
        // percent-encoded `#`.
        assertEquals("tel:*105*1*2000%23", call.getDataString());
        type(form, R.id.editTextMoMoRef, "MP240301.1200.B00002");
        click(form, R.id.buttonFinish);
        // Finishing the form is the signal that the top-up request was sent and handled.
        pump(form::isFinishing);
        ActivityNotificationOrderProcessing notice = openNotification(ActivityNotificationOrderProcessing.class);
        assertEquals("2000", text(notice, R.id.textViewAmountTopUp));
        assertEquals("Réf : MP240301.1200.B00002", text(notice, R.id.textViewMoMoRefTopUp));
        assertEquals(View.VISIBLE, notice.findViewById(R.id.linearLayoutMTNMoney).getVisibility());
        // A profile fetch is requested, and the test then waits until an order carrying the typed
        // reference appears in the order store.
        ServiceCaller.callServiceProfile(app(), false, null);
        pump(() -> topUpOrder("MP240301.1200.B00002") != null);
        // The `0` delta makes this an exact comparison of doubles.
        assertEquals(2000, topUpOrder("MP240301.1200.B00002").getTotalAmount(), 0);
    }

    /** The form recreated on the payment page (a rotation) keeps the amount for the USSD code. */
    @Test
    public void topUpAfterRotation() {
        ActivityDrawerMain main = customerMain();
        click(main, R.id.rlTopUp);
        // The controller is kept, not just the activity, so the form can be recreated mid-flow.
        ActivityController<ActivityFormTopUp> controller = nextController(main, ActivityFormTopUp.class);
        type(controller.get(), R.id.editTextAmount, "2000");
        click(controller.get(), R.id.buttonNext);
        // `recreate` destroys the form and builds a new one through saved instance state, as a
        // rotation would. Only the returned instance is used after this point.
        ActivityFormTopUp form = controller.recreate().get();
        shadowOf(app()).grantPermissions(Manifest.permission.CALL_PHONE);
        click(form, R.id.linearLayoutMTNMoney);
        // The same code as in `topUp` shows that the amount 2000 survived the recreation.
        assertEquals("tel:*105*1*2000%23", shadowOf(form).getNextStartedActivity().getDataString());
    }

    /** An amount under the config's minimum keeps the top-up on its first page with an error. */
    @Test
    public void topUpUnderMinimum() {
        ActivityDrawerMain main = customerMain();
        click(main, R.id.rlTopUp);
        ActivityFormTopUp form = next(main, ActivityFormTopUp.class);
        // With a minimum of 500, the amount 499 is the largest one that is refused.
        assertEquals("Minimum: 500 FCFA", text(form, R.id.textViewMinAmount));
        type(form, R.id.editTextAmount, "499");
        click(form, R.id.buttonNext);
        assertEquals(form.getString(R.string.validation_error_invalid_amount),
                ((TextInputLayout) form.findViewById(R.id.textInputLayoutAmount)).getError());
        // Page index 0 means the view pager never advanced to the payment page.
        assertEquals(0, ((ViewPager) form.findViewById(R.id.viewPager)).getCurrentItem());
    }

    /** A transfer to another customer's phone ends on the sent notice with the new balance. */
    @Test
    public void transfer() {
        ActivityFormTransfer form = transferForm("06000003", "5000");
        pump(form::isFinishing);
        ActivityNotificationTransferSent sent = openNotification(ActivityNotificationTransferSent.class);
        assertEquals("5000", text(sent, R.id.textViewAmount));
        assertEquals("FOURNISSEUR MARCHÉ", text(sent, R.id.textViewName));
        assertEquals("06000003", text(sent, R.id.textViewPhone));
        // The shown balance is 5000 below the 100000 that the low-balance notice reports for this
        // customer.
        assertEquals("95000", text(sent, R.id.textViewBalance));
    }

    /** A transfer whose reply arrives while the form is in the background still ends the form. */
    @Test
    public void transferWhileAway() {
        ActivityDrawerMain main = customerMain();
        click(main, R.id.rlTransfer);
        ActivityController<ActivityFormTransfer> controller = nextController(main, ActivityFormTransfer.class);
        type(controller.get(), R.id.editTextPhone, "06000003");
        type(controller.get(), R.id.editTextAmount, "5000");
        click(controller.get(), R.id.buttonSend);
        // The form is paused and stopped before the reply is handled, so it must still finish from
        // the background.
        controller.pause().stop();
        pump(controller.get()::isFinishing);
    }

    /** A transfer above the balance is refused, and the low-balance notice leads to the top-up. */
    @Test
    public void transferShortBalance() {
        ActivityFormTransfer form = transferForm("06000003", "150000");
        // `String.valueOf` turns a missing toast into the text "null", which fails the prefix
        // check instead of throwing.
        pump(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Solde insuffisant"));
        // A refused transfer leaves the form open.
        assertFalse(form.isFinishing());
        ActivityNotificationLowBalance low = openNotification(ActivityNotificationLowBalance.class);
        assertEquals("100000", text(low, R.id.textViewBalance));
        assertEquals(low.getString(R.string.message_explain_low_balance), text(low, R.id.textViewBalanceText));
        click(low, R.id.buttonTopUp);
        next(low, ActivityFormTopUp.class);
    }

    /** After a transfer, the profile's transactions list shows it and filters by title. */
    @Test
    public void transactions() {
        ActivityDrawerMain main = customerMain();
        // The transfer is sent through `ServiceCaller` directly, and a posted notification is
        // taken as the sign that its reply was handled.
        ServiceCaller.callServiceTransfer(app(), 5000, "06000003");
        pump(() -> !notifications().isEmpty());
        click(main, R.id.rlAccount);
        ActivitySimpleProfile profile = next(main, ActivitySimpleProfile.class);
        pump(() -> text(profile, R.id.textViewBalance).equals("95000 FCFA"));
        click(profile, R.id.linearLayoutTransactions);
        ActivityListViewTransactionItems list = next(profile, ActivityListViewTransactionItems.class);
        RecyclerView rows = list.findViewById(R.id.recycler_view);
        // Two rows appear before filtering, and only one of them matches the search text.
        assertEquals(2, rows.getAdapter().getItemCount());
        type(list, R.id.editTextSearField, "transfert");
        assertEquals(1, rows.getAdapter().getItemCount());
    }

    /** An SNE bill paid, listed, paid again and deleted; an SNDE bill paid with its agency. */
    @Test
    public void utilityBills() {
        ActivityDrawerMain main = customerMain();
        // A controller is returned so the list can be paused and resumed later to reread its rows.
        ActivityController<ActivityListViewPaidBills> sne = bills(main, R.id.linearLayoutSNE);
        // The empty view is visible before any bill has been paid.
        assertEquals(View.VISIBLE, sne.get().findViewById(R.id.empty).getVisibility());
        ActivityFormPayBill form = add(sne.get());
        fillUtility(form, "SNE-001", "20000");
        type(form, R.id.editTextBillNumberMoMo, "06000005");
        click(form, R.id.buttonSend);
        pump(form::isFinishing);
        // The balance is compared exactly (`0` delta) after the first 20000 payment.
        assertEquals(78800, session().getUser().getBalance(), 0);
        assertEquals("Facture SNE n° SNE-001", text(openNotification(ActivityNotificationOrderProcessing.class), R.id.textViewTitle));
        // Pausing and resuming the list, as on return from the form, comes before its rows are
        // read.
        View row = firstRow(sne.pause().resume().get());
        assertEquals("ABONNE: Client Test", ((TextView) row.findViewById(R.id.textViewSubscriber)).getText().toString());
        assertEquals("ADRESSE: 15 rue Mayama", ((TextView) row.findViewById(R.id.textViewBillAddress)).getText().toString());
        // Repay opens a new form on the same bill, with the mobile-money number already filled in.
        row.findViewById(R.id.linearLayoutRepay).performClick();
        ActivityFormPayBill again = next(sne.get(), ActivityFormPayBill.class);
        assertEquals("06000005", text(again, R.id.editTextBillNumberMoMo));
        type(again, R.id.editTextBillAmount, "15000");
        click(again, R.id.buttonSend);
        pump(again::isFinishing);
        // The balance falls from 78800 to 62850, which is 15950 for the 15000 bill.
        assertEquals(62850, session().getUser().getBalance(), 0);
        // Looking up the same bill number now gives the latest amount, 15000.
        assertEquals(15000, AppDelegate.getInstance().getPaidUtilityBillEM().findItem("SNE-001").getLastAmount(), 0);
        firstRow(sne.pause().resume().get()).findViewById(R.id.iconTexViewDelete).performClick();
        // Deleting the only row shows the empty view again and removes the bill from the store.
        assertEquals(View.VISIBLE, sne.get().findViewById(R.id.empty).getVisibility());
        assertNull(AppDelegate.getInstance().getPaidUtilityBillEM().findItem("SNE-001"));

        // Each call to `bills` goes through a new type-select screen opened from main.
        ActivityFormPayBill snde = add(bills(main, R.id.linearLayoutSNDE).get());
        fillUtility(snde, "SNDE-001", "10000");
        type(snde, R.id.editTextBillAgency, "Bacongo");
        click(snde, R.id.buttonSend);
        pump(snde::isFinishing);
        // The balance falls from 62850 to 52200, which is 10650 for the 10000 bill.
        assertEquals(52200, session().getUser().getBalance(), 0);
        PaidUtilityBill stored = AppDelegate.getInstance().getPaidUtilityBillEM().findItem("SNDE-001");
        assertEquals("snde", stored.getBillCompany());
        assertEquals("Bacongo", stored.getBillAgency());
    }

    /** CANAL+ over the balance gives the low-balance notice, then paid, renewed, deleted; EASY TV paid. */
    @Test
    public void cableBills() {
        ActivityDrawerMain main = customerMain();
        ActivityController<ActivityListViewPaidBills> canal = bills(main, R.id.linearLayoutCanal);
        ActivityFormPayBill form = add(canal.get());
        type(form, R.id.editTextCardNumber, "CARD-1");
        type(form, R.id.editTextSubscriberName, "Client Test");
        type(form, R.id.editTextBillAddress, "15 rue Mayama");
        ((Spinner) form.findViewById(R.id.spinnerCablePlan)).setSelection(2);
        type(form, R.id.editTextCableQty, "12");
        // The amount shown is 12 × 10300 = 123600, which is above the balance.
        assertEquals("123600", text(form, R.id.textViewAmount));
        click(form, R.id.buttonSend);
        pump(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Solde insuffisant"));
        // The refused payment leaves the balance at 100000.
        assertEquals("100000", text(openNotification(ActivityNotificationLowBalance.class), R.id.textViewBalance));
        // The same form, still open after the refusal, is resent with a quantity of 1.
        type(form, R.id.editTextCableQty, "1");
        click(form, R.id.buttonSend);
        pump(form::isFinishing);
        // 100000 − 10300 = 89700, so one month is charged at exactly the amount shown.
        assertEquals(89700, session().getUser().getBalance(), 0);
        assertEquals("FORMULE: Évasion (1 Mois)", text(openNotification(ActivityNotificationOrderProcessing.class), R.id.textViewPlan));
        View row = firstRow(canal.pause().resume().get());
        assertEquals("ABONNE: Client Test", ((TextView) row.findViewById(R.id.textViewSubscriber)).getText().toString());
        row.findViewById(R.id.linearLayoutRepay).performClick();
        ActivityFormPayBill again = next(canal.get(), ActivityFormPayBill.class);
        // Repay fills in one month, 10300.
        assertEquals("10300", text(again, R.id.textViewAmount));
        click(again, R.id.buttonSend);
        pump(again::isFinishing);
        // 89700 − 10300 = 79400.
        assertEquals(79400, session().getUser().getBalance(), 0);
        firstRow(canal.pause().resume().get()).findViewById(R.id.iconTexViewDelete).performClick();
        assertNull(AppDelegate.getInstance().getPaidCableBillEM().findItem("CARD-1"));

        ActivityFormPayBill easy = add(bills(main, R.id.linearLayoutEasyTV).get());
        type(easy, R.id.editTextCardNumber, "CARD-2");
        ((Spinner) easy.findViewById(R.id.spinnerCablePlan)).setSelection(1);
        type(easy, R.id.editTextCableQty, "2");
        click(easy, R.id.buttonSend);
        pump(easy::isFinishing);
        // 79400 − 73200 = 6200 for a quantity of 2, which is 3100 each on plan index 1.
        assertEquals(73200, session().getUser().getBalance(), 0);
        PaidCableBill stored = AppDelegate.getInstance().getPaidCableBillEM().findItem("CARD-2");
        assertEquals("CP-EASY-BASIC", stored.getPlanCode());
        // Exactly one item is in this list after the first card was deleted above.
        assertEquals(1, AppDelegate.getInstance().getPaidCableBillEM().getAllStarTimesItems().size());
    }

    /**
     * Main is opened before logging in, and that same main instance is returned.
     */
    private static ActivityDrawerMain customerMain() {
        ActivityDrawerMain main = openMain();
        login("06000005", "5555");
        return main;
    }

    private static ActivityFormTransfer transferForm(String phone, String amount) {
        ActivityDrawerMain main = customerMain();
        click(main, R.id.rlTransfer);
        ActivityFormTransfer form = next(main, ActivityFormTransfer.class);
        type(form, R.id.editTextPhone, phone);
        type(form, R.id.editTextAmount, amount);
        click(form, R.id.buttonSend);
        return form;
    }

    /**
     * Opens the bills tile from main and picks the bill type by its tile id; the list is returned
     * as a controller.
     */
    private static ActivityController<ActivityListViewPaidBills> bills(ActivityDrawerMain main, int tile) {
        click(main, R.id.linearLayoutBills);
        ActivitySimpleBillTypeSelect select = next(main, ActivitySimpleBillTypeSelect.class);
        click(select, tile);
        return nextController(select, ActivityListViewPaidBills.class);
    }

    private static ActivityFormPayBill add(ActivityListViewPaidBills list) {
        shadowOf(list).clickMenuItem(R.id.menu_action_add);
        return next(list, ActivityFormPayBill.class);
    }

    /**
     * The bill number typed here is the key that `findItem` is later called with.
     */
    private static void fillUtility(ActivityFormPayBill form, String number, String amount) {
        type(form, R.id.editTextSubscriberName, "Client Test");
        type(form, R.id.editTextBillAddress, "15 rue Mayama");
        type(form, R.id.editTextBillNumber, number);
        type(form, R.id.editTextBillNumberClient, "C-77");
        type(form, R.id.editTextBillAmount, amount);
    }

    /**
     * A `RecyclerView` attaches row views only during layout, so it is measured and laid out in a
     * 480×2000 box first. `measure(0, 0)` passes unspecified specs. The result is null when there
     * are no rows.
     */
    private static View firstRow(ActivityListViewPaidBills list) {
        RecyclerView rows = list.findViewById(R.id.recycler_view);
        rows.measure(0, 0);
        rows.layout(0, 0, 480, 2000);
        return rows.getChildAt(0);
    }

    /**
     * Searches linearly by mobile-money reference and returns null when nothing matches, which the
     * waiting condition relies on.
     */
    private static Order topUpOrder(String momoRef) {
        return AppDelegate.getInstance().getOrderEM().getAllItems().stream()
                .filter(o -> momoRef.equals(o.getMomoRef())).findFirst().orElse(null);
    }

    /**
     * Matches a notification by the class name of the component in its saved content intent. That
     * intent is passed on unchanged, so the built activity sees the same extras.
     */
    private static <T extends Activity> T openNotification(Class<T> cls) {
        for (Notification n : notifications()) {
            Intent intent = shadowOf(n.contentIntent).getSavedIntent();
            if (cls.getName().equals(intent.getComponent().getClassName())) {
                ((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
                return Robolectric.buildActivity(cls, intent).setup().get();
            }
        }
        // Reaching this point means no notification targets the requested activity, which fails
        // the test.
        throw new AssertionError("no notification opens " + cls.getSimpleName());
    }

}
