/*
 * Exercises the back office as several seeded accounts, each reached through mainAs, which clears
 * the session, logs in by phone and PIN and reopens the main screen. Dashboard tests enter through
 * dashboardAs, which returns only after the dashboard's "Contenu à jour." toast. Order lists open
 * from dashboard tiles; a row action is confirmed on its snackbar and awaited until the latest
 * dialog stops showing. Order states are read from the customer's side by tracking, which logs in
 * as the customer, builds the tracking screen for ORDER and then logs back in as 06000003, so
 * supplier screens stay usable afterward. Pictures are small PNGs written into a per-test
 * temporary folder and returned as the gallery result.
 */
package net.dortato.zainmalonga.nokinoki;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import net.dortato.zainmalonga.nokinoki.android.view_controllers.activities.ActivityDrawerMain;
import net.dortato.zainmalonga.nokinoki.android.view_controllers.activities.ActivityFormCreateSupplier;
import net.dortato.zainmalonga.nokinoki.android.view_controllers.activities.ActivityFormPostItemAdmin;
import net.dortato.zainmalonga.nokinoki.android.view_controllers.activities.ActivityListViewAdminItems;
import net.dortato.zainmalonga.nokinoki.android.view_controllers.activities.ActivityListViewSupplierOrders;
import net.dortato.zainmalonga.nokinoki.android.view_controllers.activities.ActivityMapsViewDeliveryAddress;
import net.dortato.zainmalonga.nokinoki.android.view_controllers.activities.ActivityNotificationOrderProcessing;
import net.dortato.zainmalonga.nokinoki.android.view_controllers.activities.ActivitySimpleAdminDashboard;
import net.dortato.zainmalonga.nokinoki.android.view_controllers.fragments.dialogs.DialogFragmentAssignOrderToDelivery;
import net.dortato.zainmalonga.nokinoki.android.view_controllers.fragments.dialogs.DialogFragmentCancelOrder;
import net.dortato.zainmalonga.nokinoki.app_config.AppDelegate;
import net.dortato.zainmalonga.nokinoki.models.model_classes.Product;
import net.dortato.zainmalonga.nokinoki.models.model_classes.ProductCategory;
import net.dortato.zainmalonga.nokinoki.models.model_classes.Role;
import net.dortato.zainmalonga.nokinoki.models.model_classes.Supplier;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/** The back office, from the main screen, as the admin, back-office, supplier, agent and customer accounts. */
public class BackOfficeJobsTest extends AppTestBase {

    /**
     * Code of the seeded order that tracking opens; every customer-side status check reads this
     * one order.
     */
    private static final String ORDER = "1704963600000";

    /**
     * Fresh for each test; newFile fails on an existing name, so pickPicture, with its fixed file
     * name, can run only once per test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** The admin's dashboard fetches every order, then sets a role on one user and unsets it on another. */
    @Test
    public void adminSetsAndUnsetsRoles() {
        // dashboardAs has already waited for the dashboard's refresh, so the order store below is
        // filled.
        ActivitySimpleAdminDashboard dashboard = dashboardAs("06000001", "1111");
        assertEquals(View.VISIBLE, dashboard.findViewById(R.id.linearLayoutAdmin).getVisibility());
        assertEquals(View.VISIBLE, dashboard.findViewById(R.id.linearLayoutTopUp).getVisibility());
        // The admin's refresh loads both seeded orders into the local order store.
        assertEquals(2, AppDelegate.getInstance().getSupplierOrderEM().getAllItems().size());
        // Each role change ends on a toast; "OK" is the server's reply to a change it accepted.
        role(dashboard, "06000005", "delivery_agent", R.id.linearLayoutSet);
        assertEquals("OK", ShadowToast.getTextOfLatestToast());
        role(dashboard, "06000004", "delivery_agent", R.id.linearLayoutUnSet);
        assertEquals("OK", ShadowToast.getTextOfLatestToast());
        // After the agent role is set, 06000005 logs in again and sees the back-office tile on the
        // main screen.
        assertEquals(View.VISIBLE, mainAs("06000005", "5555").findViewById(R.id.linearLayoutAdmin).getVisibility());
        assertTrue(session().getUser().isDeliveryAgent());
        // 06000004 loses the agent role it held, which the session's user now reflects.
        mainAs("06000004", "4444");
        assertFalse(session().getUser().isDeliveryAgent());
    }

    /** A role set on a phone with no account shows the server's refusal; a malformed phone is refused on the form. */
    @Test
    public void roleOnUnknownPhone() {
        ActivitySimpleAdminDashboard dashboard = dashboardAs("06000001", "1111");
        // No account uses 06999999, so the server's refusal is what shows.
        role(dashboard, "06999999", "supplier", R.id.linearLayoutSet);
        assertEquals("Aucun compte n'est associé à ce numéro de téléphone.", ShadowToast.getTextOfLatestToast());
        // The too-short phone is caught on the form itself, from the search tap alone, before any
        // request is sent.
        type(dashboard, R.id.editTextPhone, "6000");
        click(dashboard, R.id.textViewSearch);
        assertEquals(dashboard.getString(R.string.validation_error_invalid_phone),
                ((TextInputLayout) dashboard.findViewById(R.id.textInputLayoutPhone)).getError());
    }

    /** Each role sees its own section of the dashboard. */
    @Test
    public void dashboardSectionsPerRole() {
        // 06000002 gets the top-up section but not the admin one; the supplier and agent checks
        // below follow the same pattern.
        ActivitySimpleAdminDashboard office = dashboardAs("06000002", "2222");
        assertEquals(View.VISIBLE, office.findViewById(R.id.linearLayoutTopUp).getVisibility());
        assertEquals(View.GONE, office.findViewById(R.id.linearLayoutAdmin).getVisibility());
        ActivitySimpleAdminDashboard supplier = dashboardAs("06000003", "3333");
        assertEquals(View.VISIBLE, supplier.findViewById(R.id.linearLayoutSupplier).getVisibility());
        assertEquals(View.VISIBLE, supplier.findViewById(R.id.linearLayoutSupplierCanProcess).getVisibility());
        assertEquals(View.GONE, supplier.findViewById(R.id.linearLayoutTopUp).getVisibility());
        ActivitySimpleAdminDashboard agent = dashboardAs("06000004", "4444");
        assertEquals(View.VISIBLE, agent.findViewById(R.id.linearLayoutDeliveries).getVisibility());
        assertEquals(View.GONE, agent.findViewById(R.id.linearLayoutSupplier).getVisibility());
    }

    /** The supplier seizes, processes and assigns the order, the agent delivers it; the customer's tracking follows each state. */
    @Test
    public void orderQueueSeizeProcessAssignDeliver() {
        // The supplier's new-order queue holds the one order that this test carries through every
        // state.
        ActivitySimpleAdminDashboard dashboard = dashboardAs("06000003", "3333");
        ActivityListViewSupplierOrders queue = queue(dashboard, R.id.linearLayoutOrdersSupplier);
        assertEquals("TOTAL : 1", text(queue, R.id.texViewListCount));
        // step accepts the order; it then leaves the new queue, which falls to zero and shows its
        // empty view.
        step(queue, R.id.linearLayoutAccept);
        assertEquals("TOTAL : 0", text(queue, R.id.texViewListCount));
        assertEquals(View.VISIBLE, queue.findViewById(R.id.empty).getVisibility());
        // tracking relogs in as the customer and back, leaving this dashboard object usable for
        // the next tiles.
        assertTrue(text(tracking(), R.id.textViewOrderStatus).contains("prise en charge"));
        step(queue(dashboard, R.id.linearLayoutOrdersProcessingSupplier), R.id.linearLayoutConfirmProcessing);
        assertTrue(text(tracking(), R.id.textViewOrderStatus).contains("service livraison"));
        ActivityListViewSupplierOrders deliveries = queue(dashboard, R.id.linearLayoutOrdersDeliveriesSupplier);
        // The assign dialog takes the agent's phone; the wait ends once the row offers delivery
        // confirmation.
        row(deliveries, R.id.linearLayoutAssignToDelivery).performClick();
        View assign = dialog(deliveries, DialogFragmentAssignOrderToDelivery.TAG_NAME);
        ((EditText) assign.findViewById(R.id.editTextPhone)).setText("06000004");
        assign.findViewById(R.id.buttonSend).performClick();
        pump(() -> row(deliveries, R.id.linearLayoutConfirmDelivery).getVisibility() == View.VISIBLE);
        row(deliveries, R.id.linearLayoutMap).performClick();
        ActivityMapsViewDeliveryAddress map = next(deliveries, ActivityMapsViewDeliveryAddress.class);
        shadowOf(Looper.getMainLooper()).idle();
        // The delivery map labels its address type "LIVREUR" once an agent holds the order.
        assertEquals("LIVREUR", text(map, R.id.textViewAddressType));
        assertTrue(text(tracking(), R.id.textViewOrderStatus).contains("en cours de livraison"));
        // The agent's own list of deliveries, from the agent's dashboard.
        ActivityListViewSupplierOrders mine = queue(dashboardAs("06000004", "4444"), R.id.linearLayoutMyDeliveries);
        step(mine, R.id.linearLayoutConfirmDelivery);
        assertEquals("TOTAL : 0", text(mine, R.id.texViewListCount));
        assertTrue(text(tracking(), R.id.textViewOrderStatus).contains("livrée"));
        // Cleared so the wait below needs a fresh "Contenu à jour." and not the one left by an
        // earlier refresh.
        ShadowToast.reset();
        shadowOf(dashboard).clickMenuItem(R.id.menu_action_refresh);
        pump(() -> "Contenu à jour.".equals(ShadowToast.getTextOfLatestToast()));
        // The delivered order now counts among the supplier's completed ones.
        assertEquals("TOTAL : 1", text(queue(dashboard, R.id.linearLayoutOrdersCompletedSupplier), R.id.texViewListCount));
    }

    /** A reject with no reason stays on the dialog; with a reason the order leaves the queue and the customer sees it cancelled. */
    @Test
    public void rejectNeedsReason() {
        ActivityListViewSupplierOrders queue = queue(dashboardAs("06000003", "3333"), R.id.linearLayoutOrdersSupplier);
        row(queue, R.id.linearLayoutCancel).performClick();
        View reject = dialog(queue, DialogFragmentCancelOrder.TAG_NAME);
        // Sending with an empty reason shows the reason-required error and keeps the dialog open.
        reject.findViewById(R.id.buttonSend).performClick();
        assertEquals(queue.getString(R.string.validation_error_ras),
                ((TextInputLayout) reject.findViewById(R.id.textInputLayoutCancelReason)).getError());
        // No service was started, so nothing reached the server.
        assertNull(shadowOf(app()).peekNextStartedService());
        ((EditText) reject.findViewById(R.id.editTextCancelReason)).setText("Rupture de stock");
        reject.findViewById(R.id.buttonSend).performClick();
        // The dialog closes once the server has answered the cancel.
        pump(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("TOTAL : 0", text(queue, R.id.texViewListCount));
        Activity tracking = tracking();
        // The customer sees the cancelled status along with the exact reason typed.
        assertEquals("Votre Commande a été Annulée", text(tracking, R.id.textViewOrderStatus));
        assertEquals("Rupture de stock", text(tracking, R.id.textViewCancelReason));
    }

    /** The supplier adds a product category with a photo, then edits a product without a promo, which stays without and keeps its price; each list shows the result. */
    @Test
    public void catalogueAdmin() throws IOException {
        ActivitySimpleAdminDashboard dashboard = dashboardAs("06000003", "3333");
        ActivityController<ActivityListViewAdminItems> categories = open(dashboard, R.id.linearLayoutCategoriesSupplier);
        // The admin list shows exactly as many cards as the local category store holds.
        int count = AppDelegate.getInstance().getProductCategoryEM().getAllItems().size();
        assertEquals(count, list(categories.get()).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, categories.get().findViewById(R.id.recycler_view).getVisibility());
        shadowOf(categories.get()).clickMenuItem(R.id.menu_action_add);
        ActivityFormPostItemAdmin form = next(categories.get(), ActivityFormPostItemAdmin.class);
        type(form, R.id.editTextName, "Produits frais");
        // Next leads to the photos page, where image0 gets the picked picture before finish.
        click(form, R.id.buttonNext);
        pickPicture(form, R.id.image0);
        click(form, R.id.buttonFinish);
        pump(form::isFinishing);
        // Pause and resume let the list screen run its resume before the new card is looked for.
        categories.pause().resume();
        assertNotNull(card(categories.get(), "Produits frais"));
        // Keeps the last category named "Produits frais"; if none exists it stays null and the
        // check below fails.
        ProductCategory added = null;
        for (ProductCategory c : AppDelegate.getInstance().getProductCategoryEM().getAllItems()) {
            added = "Produits frais".equals(c.getName()) ? c : added;
        }
        assertNotNull(added.getCoverPhotoCode());

        ActivityController<ActivityListViewAdminItems> products = open(dashboard, R.id.linearLayoutItemsSupplier);
        // The stored price is given a fraction, 4500.5, so the check below proves the edit keeps
        // the price as stored.
        Product rice = AppDelegate.getInstance().getProductEM().findItem("P-RICE");
        rice.setPrice(4500.5);
        AppDelegate.getInstance().getProductEM().updateItem(rice);
        card(products.get(), "Riz parfumé 5 kg").performClick();
        ActivityFormPostItemAdmin edit = next(products.get(), ActivityFormPostItemAdmin.class);
        // Only the name and the two fees change; the discount spinner is left alone, so no promo
        // is chosen.
        type(edit, R.id.editTextName, "Riz parfumé 25 kg");
        type(edit, R.id.editTextAmountDelivery, "300");
        type(edit, R.id.editTextAmountExpress, "600");
        click(edit, R.id.buttonNext);
        click(edit, R.id.buttonFinish);
        pump(edit::isFinishing);
        products.pause().resume();
        assertNotNull(card(products.get(), "Riz parfumé 25 kg"));
        // The delivery fee takes the typed 300, the price stays 4500.5, and the product is still
        // not on sale.
        assertEquals(300, AppDelegate.getInstance().getProductEM().findItem("P-RICE").getItemDeliveryFee(), 0);
        assertEquals(4500.5, AppDelegate.getInstance().getProductEM().findItem("P-RICE").getPrice(), 0);
        assertFalse(AppDelegate.getInstance().getProductEM().findItem("P-RICE").isOnSale());
    }

    /** A new product without a category is refused before the photos page. */
    @Test
    public void productNeedsCategory() {
        ActivityListViewAdminItems products = open(dashboardAs("06000003", "3333"), R.id.linearLayoutItemsSupplier).get();
        shadowOf(products).clickMenuItem(R.id.menu_action_add);
        ActivityFormPostItemAdmin form = next(products, ActivityFormPostItemAdmin.class);
        type(form, R.id.editTextName, "Farine 1 kg");
        type(form, R.id.editTextDescription, "Farine de blé");
        type(form, R.id.editTextAmount, "1500");
        type(form, R.id.editTextAmountDelivery, "300");
        type(form, R.id.editTextAmountExpress, "600");
        ((Spinner) form.findViewById(R.id.spinnerDiscount)).setSelection(1);
        click(form, R.id.buttonNext);
        // The missing category stops the form on page 0 with this toast.
        assertEquals("Choisir une catégorie!", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((ViewPager) form.findViewById(R.id.viewPager)).getCurrentItem());
    }

    /** A customer creates a store with a logo and a place on the map; after a sync the store is theirs. */
    @Test
    public void createStore() throws IOException {
        ActivityDrawerMain main = mainAs("06000005", "5555");
        click(main, R.id.linearLayoutCreateStore);
        ActivityFormCreateSupplier form = next(main, ActivityFormCreateSupplier.class);
        // The logo comes first; storeNeedsLogo shows that without it the finish tap sends nothing.
        pickPicture(form, R.id.circleImageViewProfilePicture);
        fillStore(form);
        click(form, R.id.iconTexViewMap);
        // Replies to the map picker by hand with the store's coordinates, -4.28 and 15.26.
        Intent picker = shadowOf(form).getNextStartedActivityForResult().intent;
        shadowOf(form).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("latitude", -4.28).putExtra("longitude", 15.26));
        click(form, R.id.buttonFinish);
        pump(form::isFinishing);
        // Sync reloads the user, who now owns a store; that makes the back-office tile visible and
        // fills getSupplier.
        shadowOf(main).clickMenuItem(R.id.action_sync);
        pump(() -> main.getString(R.string.toast_content_updated).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, main.findViewById(R.id.linearLayoutAdmin).getVisibility());
        Supplier store = session().getUser().getSupplier();
        assertEquals("Boutique Mayama", store.getBusinessName());
        assertEquals(-4.28, store.getLatitude(), 1e-9);
    }

    /** A store without a logo is refused and nothing is sent. */
    @Test
    public void storeNeedsLogo() {
        ActivityDrawerMain main = mainAs("06000005", "5555");
        click(main, R.id.linearLayoutCreateStore);
        ActivityFormCreateSupplier form = next(main, ActivityFormCreateSupplier.class);
        fillStore(form);
        click(form, R.id.buttonFinish);
        assertEquals("Une photo de votre boutique est obligatoire!", ShadowToast.getTextOfLatestToast());
        // The refusal happens before any service start.
        assertNull(shadowOf(app()).peekNextStartedService());
    }

    /**
     * Loads the catalogue, drops the current session and logs in; openMain then reloads the
     * catalogue and builds a new main screen.
     */
    private static ActivityDrawerMain mainAs(String phone, String pin) {
        firstLaunchData();
        session().clearSession();
        login(phone, pin);
        return openMain();
    }

    /**
     * The toast is cleared after the tile tap but before next builds the dashboard, whose setup
     * starts the refresh; so the wait sees only that refresh's toast.
     */
    private static ActivitySimpleAdminDashboard dashboardAs(String phone, String pin) {
        ActivityDrawerMain main = mainAs(phone, pin);
        click(main, R.id.linearLayoutAdmin);
        ShadowToast.reset();
        ActivitySimpleAdminDashboard dashboard = next(main, ActivitySimpleAdminDashboard.class);
        pump(() -> "Contenu à jour.".equals(ShadowToast.getTextOfLatestToast()));
        return dashboard;
    }

    /**
     * Selects the role at spinner position i + 1, one past its index in the role store; for
     * example, a role at index 2 becomes selection 3. An unknown code leaves the spinner as it
     * was. The action view picks set or unset, and the search tap sends the change; the cleared
     * toast lets the wait end on the reply alone.
     */
    private static void role(ActivitySimpleAdminDashboard dashboard, String phone, String code, int action) {
        List<Role> roles = AppDelegate.getInstance().getRoleEM().getAllItems();
        for (int i = 0; i < roles.size(); i++) {
            if (roles.get(i).getCode().equals(code)) {
                ((Spinner) dashboard.findViewById(R.id.spinnerRole)).setSelection(i + 1);
            }
        }
        type(dashboard, R.id.editTextPhone, phone);
        click(dashboard, action);
        ShadowToast.reset();
        click(dashboard, R.id.textViewSearch);
        pump(() -> ShadowToast.getTextOfLatestToast() != null);
    }

    /**
     * Opens the order list behind the given dashboard tile.
     */
    private static ActivityListViewSupplierOrders queue(ActivitySimpleAdminDashboard dashboard, int level) {
        click(dashboard, level);
        return next(dashboard, ActivityListViewSupplierOrders.class);
    }

    /** The screen's list, laid out. */
    private static RecyclerView list(Activity activity) {
        // Measures and lays out the list at 1080x8000 so its rows are bound; without a layout, no
        // view holder exists for a position.
        RecyclerView recycler = activity.findViewById(R.id.recycler_view);
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 1080, 8000);
        return recycler;
    }

    /** The given view of the queue's first row. */
    private static View row(Activity queue, int id) {
        // Null for an empty list, in which case this call throws.
        return list(queue).findViewHolderForAdapterPosition(0).itemView.findViewById(id);
    }

    /** Taps the row's action, confirms it on the snackbar and waits for the reply. */
    private static void step(ActivityListViewSupplierOrders queue, int action) {
        // The row's action asks for confirmation on a snackbar; idling shows it before its action
        // is tapped.
        row(queue, action).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        click(queue, R.id.snackbar_action);
        // The wait ends once the latest dialog stops showing, that is, after the server's reply.
        pump(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    /** The customer's tracking of the order, after a fresh login of the customer; the supplier then logs back in. */
    private static Activity tracking() {
        // Logs in as the customer, whose tracking screen must be built in that session.
        mainAs("06000005", "5555");
        Intent intent = new Intent(app(), ActivityNotificationOrderProcessing.class).putExtra("order_code", ORDER);
        Activity tracking = Robolectric.buildActivity(ActivityNotificationOrderProcessing.class, intent).setup().get();
        // The supplier is logged back in; the tracking screen already built keeps the text it
        // showed the customer.
        session().clearSession();
        login("06000003", "3333");
        return tracking;
    }

    /**
     * Idles so the dialog fragment's transaction commits before the fragment is looked up by tag.
     */
    private static View dialog(AppCompatActivity activity, String tag) {
        shadowOf(Looper.getMainLooper()).idle();
        return ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getView();
    }

    /**
     * Returns the controller, not only the screen, so the tests can pause and resume the list.
     */
    private static ActivityController<ActivityListViewAdminItems> open(Activity from, int tile) {
        click(from, tile);
        return nextController(from, ActivityListViewAdminItems.class);
    }

    /** The card of the admin list showing this title. */
    private static View card(Activity items, String title) {
        // Checks only the rows laid out in the 8000-pixel list; null when no card shows the title.
        RecyclerView recycler = list(items);
        for (int i = 0; i < recycler.getChildCount(); i++) {
            View card = recycler.getChildAt(i).findViewById(R.id.card_view);
            if (title.equals(((TextView) card.findViewById(R.id.textViewTitle)).getText().toString())) {
                return card;
            }
        }
        return null;
    }

    /**
     * Writes an 8x8 PNG, grants storage, taps the picture view and answers the started gallery
     * request with the file's Uri.
     */
    private void pickPicture(Activity form, int view) throws IOException {
        File file = tmp.newFile("photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(form, view);
        Intent gallery = shadowOf(form).getNextStartedActivityForResult().intent;
        shadowOf(form).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    /**
     * Taps linearLayoutShop, then fills the store page with the customer's own phone and two
     * amounts, and moves to the next page.
     */
    private static void fillStore(ActivityFormCreateSupplier form) {
        click(form, R.id.linearLayoutShop);
        type(form, R.id.editTextName, "Boutique Mayama");
        type(form, R.id.editTextPhone, "06000005");
        type(form, R.id.editTextAmount, "500");
        type(form, R.id.editTextAmountExpress, "1000");
        click(form, R.id.buttonNext);
    }

}
