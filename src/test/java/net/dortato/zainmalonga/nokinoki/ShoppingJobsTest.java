/*
 * Exercises browsing under Robolectric: sector tiles, category and supplier lists, product and
 * supplier stores, the product page reached from several screens, and quick search. Each test
 * starts from openMain, drives screens by the text they show, and checks views and the AppDelegate
 * managers. The helpers idle the main looper around every lookup and click, search the view tree
 * depth first for a visible TextView with exact text, then climb from it to the ancestor that can
 * be clicked, holds a given id, or is a row of the expandable drawer list. Products are put in the
 * cart through the quantity dialog, pressing its buttons in the order given.
 */
package net.dortato.zainmalonga.nokinoki;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import net.dortato.zainmalonga.nokinoki.android.services.MyFirebaseMessagingService;
import net.dortato.zainmalonga.nokinoki.android.view_controllers.activities.ActivityDrawerMain;
import net.dortato.zainmalonga.nokinoki.android.view_controllers.activities.ActivityDrawerProductStore;
import net.dortato.zainmalonga.nokinoki.android.view_controllers.activities.ActivityDrawerSupplierStore;
import net.dortato.zainmalonga.nokinoki.android.view_controllers.activities.ActivityFormSearch;
import net.dortato.zainmalonga.nokinoki.android.view_controllers.activities.ActivityListViewCartItems;
import net.dortato.zainmalonga.nokinoki.android.view_controllers.activities.ActivityListViewCategoryOrSupplierSelect;
import net.dortato.zainmalonga.nokinoki.android.view_controllers.activities.ActivityListViewNotifications;
import net.dortato.zainmalonga.nokinoki.android.view_controllers.activities.ActivityListViewOrderItems;
import net.dortato.zainmalonga.nokinoki.android.view_controllers.activities.ActivityListViewProductOrderItems;
import net.dortato.zainmalonga.nokinoki.android.view_controllers.activities.ActivityListViewSearchResults;
import net.dortato.zainmalonga.nokinoki.android.view_controllers.activities.ActivityListViewWishListItems;
import net.dortato.zainmalonga.nokinoki.android.view_controllers.activities.ActivityMapsSupplierLocationTrack;
import net.dortato.zainmalonga.nokinoki.android.view_controllers.activities.ActivityShowProduct;
import net.dortato.zainmalonga.nokinoki.android.view_controllers.activities.ActivitySimpleProfile;
import net.dortato.zainmalonga.nokinoki.android.view_controllers.fragments.dialogs.DialogFragmentItemQty;
import net.dortato.zainmalonga.nokinoki.app_config.AppDelegate;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

/** Sectors, stores, the product page and search, from the main screen. */
@Config(qualifiers = "w480dp-h3000dp")
public class ShoppingJobsTest extends AppTestBase {

    /** A sector tile lists its categories and, through the menu, its suppliers; each opens its store. */
    @Test
    public void sectorBrowse() {
        // Tapping a category opens the product store; the browse-by menu item switches the same
        // screen to suppliers, and tapping one opens its store.
        ActivityDrawerMain main = openMain();
        click(main, R.id.linearLayoutGas);
        ActivityListViewCategoryOrSupplierSelect sector = next(main, ActivityListViewCategoryOrSupplierSelect.class);
        tap(sector, "Gaz domestique");
        assertNotNull(find(next(sector, ActivityDrawerProductStore.class), "Bouteille de gaz 12 kg"));
        shadowOf(sector).clickMenuItem(R.id.menu_action_browse_by);
        tap(sector, "Gaz Express");
        assertEquals("Gaz Express", text(next(sector, ActivityDrawerSupplierStore.class), R.id.textViewSupplierName));
    }

    /** Switched to suppliers, a sector that has none shows the empty message. */
    @Test
    public void sectorWithoutSuppliers() {
        ActivityDrawerMain main = openMain();
        // The S-IMMO supplier is deleted before the Immo sector opens, so after switching to
        // suppliers only the empty message shows and the list is gone.
        AppDelegate.getInstance().getSupplierEM().deleteItem(AppDelegate.getInstance().getSupplierEM().findItem("S-IMMO"));
        click(main, R.id.linearLayoutImmo);
        ActivityListViewCategoryOrSupplierSelect sector = next(main, ActivityListViewCategoryOrSupplierSelect.class);
        shadowOf(sector).clickMenuItem(R.id.menu_action_browse_by);
        assertEquals(View.VISIBLE, sector.findViewById(R.id.empty).getVisibility());
        assertEquals(View.GONE, sector.findViewById(R.id.recycler_view).getVisibility());
    }

    /** A group's store: sub-category drawer, name search, cart with a quantity, wish list. */
    @Test
    public void productStore() {
        ActivityDrawerMain main = openMain();
        click(main, R.id.linearLayoutShopping);
        ActivityListViewCategoryOrSupplierSelect sector = next(main, ActivityListViewCategoryOrSupplierSelect.class);
        tap(sector, "Alimentation");
        ActivityDrawerProductStore store = next(sector, ActivityDrawerProductStore.class);
        // "riz" hides the water, and "r" shows it again, because both titles hold an r.
        type(store, R.id.editTextSearField, "riz");
        assertNull(find(store, "Eau minérale 1,5 L"));
        type(store, R.id.editTextSearField, "r");
        assertNotNull(find(store, "Eau minérale 1,5 L"));
        // The drawer list is searched on its own view, and choosing "Boissons" hides the rice
        // while the water stays.
        tap(store.findViewById(R.id.recyclerViewDrawer), "Boissons");
        assertNull(find(store, "Riz parfumé 5 kg"));
        tapIn(store, "Eau minérale 1,5 L", R.id.linearLayoutCart);
        // Add then send gives a quantity of 2, while send alone in productPage gives 1, so the
        // dialog starts at 1.
        chooseQuantity(store, R.id.iconTexViewAdd, R.id.buttonSend);
        assertEquals(2, AppDelegate.getInstance().getShoppingCartEM().findItem("P-WATER").getQuantity());
        tapIn(store, "Eau minérale 1,5 L", R.id.linearLayoutWishList);
        assertNotNull(AppDelegate.getInstance().getWishListEM().findItem("P-WATER"));
        click(store, R.id.llCart);
        assertEquals(ActivityListViewCartItems.class.getName(), shadowOf(store).getNextStartedActivity().getComponent().getClassName());
        click(store, R.id.llWishList);
        assertEquals(ActivityListViewWishListItems.class.getName(), shadowOf(store).getNextStartedActivity().getComponent().getClassName());
    }

    /** A supplier's store: its details, category drawer, cart and wish-list links, and its map. */
    @Test
    public void supplierStore() {
        ActivityDrawerSupplierStore store = supplierStore(openMain());
        assertEquals("12 avenue de la Paix, Centre-ville, Brazzaville Centre", text(store, R.id.textViewSupplierAddress));
        // The drawer is an expandable list: "Alimentation" is picked first so that its "Boissons"
        // row exists to be picked.
        pick(store, "Alimentation");
        pick(store, "Boissons");
        assertNull(find(store, "Riz parfumé 5 kg"));
        assertNotNull(find(store, "Eau minérale 1,5 L"));
        click(store, R.id.llCart);
        assertEquals(ActivityListViewCartItems.class.getName(), shadowOf(store).getNextStartedActivity().getComponent().getClassName());
        click(store, R.id.llWishList);
        assertEquals(ActivityListViewWishListItems.class.getName(), shadowOf(store).getNextStartedActivity().getComponent().getClassName());
        click(store, R.id.llContact);
        ActivityMapsSupplierLocationTrack map = next(store, ActivityMapsSupplierLocationTrack.class);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(find(map, "Marché Central"));
    }

    /** A category of the drawer in which the supplier sells nothing shows the empty message. */
    @Test
    public void supplierCategoryWithoutProducts() {
        ActivityDrawerMain main = openMain();
        // With the water product deleted, "Boissons" holds nothing for this supplier and shows the
        // empty message.
        AppDelegate.getInstance().getProductEM().deleteItem(AppDelegate.getInstance().getProductEM().findItem("P-WATER"));
        ActivityDrawerSupplierStore store = supplierStore(main);
        pick(store, "Alimentation");
        pick(store, "Boissons");
        assertEquals(View.VISIBLE, store.findViewById(R.id.empty).getVisibility());
        // Typing "riz" still finds the rice while "Boissons" is selected, so the name search
        // reaches beyond the chosen category.
        type(store, R.id.editTextSearField, "riz");
        assertNotNull(find(store, "Riz parfumé 5 kg"));
    }

    /** A card of the main screen opens the product page (call, cart, wish list); the wish list opens it again. */
    @Test
    public void productPage() {
        ActivityDrawerMain main = openMain();
        // The card is found by its title and its linearLayoutTop is clicked, not the nearest
        // clickable view.
        tapIn(main, "Eau minérale 1,5 L", R.id.linearLayoutTop);
        ActivityShowProduct page = next(main, ActivityShowProduct.class);
        assertEquals("Marché Central", text(page, R.id.textViewPosterName));
        assertEquals("Brazzaville Centre", text(page, R.id.textViewLocationName));
        assertNotNull(AppDelegate.getInstance().getPhotoEM().getCoverPhoto("P-WATER"));
        click(page, R.id.linearLayoutCall);
        assertEquals("tel:06000003", shadowOf(page).getNextStartedActivity().getDataString());
        click(page, R.id.linearLayoutCart);
        // Pressing send alone keeps the dialog's starting quantity, giving 1 in the cart.
        chooseQuantity(page, R.id.buttonSend);
        assertEquals(1, AppDelegate.getInstance().getShoppingCartEM().findItem("P-WATER").getQuantity());
        // The wish-list link is pressed on the product page, and the list is then opened from the
        // main screen, which is still usable.
        click(page, R.id.linearLayoutWishList);
        click(main, R.id.rlWList);
        ActivityListViewWishListItems wishList = next(main, ActivityListViewWishListItems.class);
        tap(wishList, "Eau minérale 1,5 L");
        assertEquals("Eau minérale 1,5 L", text(next(wishList, ActivityShowProduct.class), R.id.textViewTitle));
    }

    /** A product pushed to the user is listed in the notifications and opens its page, which marks it read. */
    @Test
    public void productPageFromNotification() {
        ActivityDrawerMain main = openMain();
        Map<String, String> data = new HashMap<>();
        data.put("type", "product");
        data.put("item_code", "P-SAKA");
        // A data-only message of type product for P-SAKA is passed straight to the messaging
        // service; pump waits until a notification is stored.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(data, null, null));
        pump(() -> AppDelegate.getInstance().getNotificationEM().getItemsCount() > 0);
        click(main, R.id.rlNotif);
        ActivityListViewNotifications notifications = next(main, ActivityListViewNotifications.class);
        tap(notifications, "Saka-saka au poisson");
        assertEquals("Chez Mama Nzinga", text(next(notifications, ActivityShowProduct.class), R.id.textViewPosterName));
        // Opening the product from the list marks the first stored notification as read.
        assertTrue(AppDelegate.getInstance().getNotificationEM().getAllItems().get(0).isRead());
    }

    /** A line of a past order opens the page of the product ordered. */
    @Test
    public void productPageFromOrderLine() {
        ActivityDrawerMain main = openMain();
        login("06000005", "5555");
        click(main, R.id.rlAccount);
        ActivitySimpleProfile profile = next(main, ActivitySimpleProfile.class);
        click(profile, R.id.linearLayoutOrders);
        ActivityListViewOrderItems orders = next(profile, ActivityListViewOrderItems.class);
        tapIn(orders, "Commande Marché Central", R.id.linearLayoutShopping);
        ActivityListViewProductOrderItems lines = next(orders, ActivityListViewProductOrderItems.class);
        tap(lines, "Riz parfumé 5 kg");
        assertEquals("Riz parfumé 5 kg", text(next(lines, ActivityShowProduct.class), R.id.textViewTitle));
    }

    /** A quick search lists the matching products, feeds and companies. */
    @Test
    public void search() {
        ActivityDrawerMain main = openMain();
        click(main, R.id.linearQuickSearch);
        ActivityFormSearch form = next(main, ActivityFormSearch.class);
        type(form, R.id.editTextSearField, "ar");
        click(form, R.id.textViewSearch);
        ActivityListViewSearchResults results = next(form, ActivityListViewSearchResults.class);
        // "ar" occurs in each of these four titles, across products, feeds and companies, but not
        // in "Eau minérale 1,5 L", which must not be listed.
        for (String title : new String[]{"Riz parfumé 5 kg", "Appartement 3 pièces", "Foire du marché", "Pharmacie du Marché"}) {
            assertNotNull(title, find(results, title));
        }
        assertNull(find(results, "Eau minérale 1,5 L"));
    }

    /** Searching with an empty field only asks for a keyword. */
    @Test
    public void searchWithoutKeyword() {
        ActivityDrawerMain main = openMain();
        click(main, R.id.linearQuickSearch);
        ActivityFormSearch form = next(main, ActivityFormSearch.class);
        // A field of spaces counts as empty: only the keyword toast shows and no results screen
        // starts.
        type(form, R.id.editTextSearField, "  ");
        click(form, R.id.textViewSearch);
        assertEquals("Entrez un mot clé pour la recherche", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(form).getNextStartedActivity());
    }

    /**
     * Opens the shopping sector, switches it to suppliers with the browse-by menu and returns the
     * store of "Marché Central".
     */
    private static ActivityDrawerSupplierStore supplierStore(ActivityDrawerMain main) {
        click(main, R.id.linearLayoutShopping);
        ActivityListViewCategoryOrSupplierSelect sector = next(main, ActivityListViewCategoryOrSupplierSelect.class);
        shadowOf(sector).clickMenuItem(R.id.menu_action_browse_by);
        tap(sector, "Marché Central");
        return next(sector, ActivityDrawerSupplierStore.class);
    }

    /**
     * The quantity dialog must be shown already, by the click just before; each given button is
     * pressed in order, then the looper is idled so the choice takes effect.
     */
    private static void chooseQuantity(AppCompatActivity activity, int... ids) {
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(DialogFragmentItemQty.TAG_NAME);
        for (int id : ids) {
            dialog.getView().findViewById(id).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View find(Activity activity, String text) {
        // The looper is idled first so that pending updates, such as a filtered list being
        // redrawn, show in the views searched.
        shadowOf(Looper.getMainLooper()).idle();
        return find(activity.getWindow().getDecorView(), text);
    }

    /**
     * Depth first in child order, returning the first visible TextView whose text equals the given
     * one exactly; a hidden or gone view hides its whole subtree, and null means no match.
     */
    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void tap(Activity activity, String text) {
        tap(activity.getWindow().getDecorView(), text);
    }

    private static void tap(View root, String text) {
        shadowOf(Looper.getMainLooper()).idle();
        View view = find(root, text);
        assertNotNull(text, view);
        // The matched TextView may not be clickable itself, so the climb goes up to the nearest
        // ancestor with a click listener, such as the row's card.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void tapIn(Activity activity, String text, int id) {
        View view = find(activity, text);
        assertNotNull(text, view);
        // Climbing only until an ancestor holds the id picks the button of the row that shows the
        // text, not the same button of another row.
        while (view.findViewById(id) == null) {
            view = (View) view.getParent();
        }
        view.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void pick(Activity activity, String text) {
        ListView list = activity.findViewById(R.id.animated_expandable_list_view);
        View view = find(list, text);
        assertNotNull(text, view);
        // Clicking a row view does not reach the list's item handling, so the climb stops at the
        // list's direct child and performItemClick is called with its position and id, which
        // expands a group or selects a child.
        while (view.getParent() != list) {
            view = (View) view.getParent();
        }
        int position = list.getPositionForView(view);
        list.performItemClick(view, position, list.getItemIdAtPosition(position));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
