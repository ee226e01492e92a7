package net.dortato.zainmalonga.nokinoki;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import net.dortato.zainmalonga.nokinoki.app_config.AppDelegate;
import net.dortato.zainmalonga.nokinoki.helpers.HelperFunctions;
import net.dortato.zainmalonga.nokinoki.models.model_classes.Product;
import net.dortato.zainmalonga.nokinoki.models.model_classes.Supplier;
import net.dortato.zainmalonga.nokinoki.models.model_classes.User;

import org.junit.Test;

import java.util.Collections;
import java.util.List;

/** The data layer the jobs rest on: the stored catalogue, the session and the cart's totals and order payload. */
public class DataLayerTest extends AppTestBase {

    /** The first-launch download is stored and read back with its links (category, supplier, business category). */
    @Test
    public void firstLaunchCatalogueReadBack() {
        firstLaunchData();
        AppDelegate app = AppDelegate.getInstance();
        assertEquals("prod", app.getAppConfig().getCode());
        assertEquals(0.05, app.getAppConfig().getTaxtRate(), 1e-9);
        Product gas = app.getProductEM().findItem("P-GAS12");
        assertEquals("Bouteilles de gaz", gas.getProductCategory().getName());
        assertEquals(9000, gas.getDiscountedPrice(), 1e-9);
        assertEquals("Gaz Express", gas.getSupplier().getBusinessName());
        Supplier supplier = app.getSupplierEM().findItem("S-GAZ");
        assertEquals(800, supplier.getDeliveryFee(), 1e-9);
        assertEquals("Poto-Poto", supplier.getLocation().getName());
        assertEquals("Banques", app.getCompanyEM().findItem("C-BANK").getBusinessCategory().getName());
        assertTrue(app.getStaticTextEM().findItem("about").getText().contains("propos"));
    }

    /** Refreshing a table replaces its rows instead of adding to them. */
    @Test
    public void refreshRecordsReplacesTable() {
        firstLaunchData();
        Product rice = AppDelegate.getInstance().getProductEM().findItem("P-RICE");
        AppDelegate.getInstance().getProductEM().refreshRecords(Collections.singletonList(rice));
        List<Product> products = AppDelegate.getInstance().getProductEM().getAllItems();
        assertEquals(1, products.size());
        assertEquals("P-RICE", products.get(0).getCode());
    }

    /** The logged-in user, address included, is read back from the session, its balance to the unit, and logout clears it. */
    @Test
    public void sessionRoundTrip() {
        firstLaunchData();
        login("06000005", "5555");
        User user = session().getUser();
        assertEquals("Client Test", user.getName());
        assertEquals("token-customer-u5", user.getApiToken());
        assertEquals(100000, user.getBalance(), 1e-9);
        assertEquals("15 rue Mayama", user.getAddress().getAddressLine());
        assertEquals("LOC-BZV", user.getAddress().getLocationCode());
        assertEquals(-4.279, user.getAddress().getLatitude(), 1e-9);
        assertFalse(user.canAdministrate());
        user.setBalance(16777217);
        session().openSession(user);
        assertEquals(16777217, session().getUser().getBalance(), 0);
        session().clearSession();
        assertFalse(session().isLoggedIn());
    }

    /** Items with their own delivery fee are charged it per unit (normal or express), plus service fees and tax. */
    @Test
    public void cartTotalWithItemDeliveryFee() {
        firstLaunchData();
        HelperFunctions.addItemToCart(app(), "P-GAS12", 2);
        assertEquals(18000 + 360 + 900 + 1000, HelperFunctions.getCartCheckoutAmount("own", "normal"), 1e-6);
        assertEquals(18000 + 360 + 900 + 2000, HelperFunctions.getCartCheckoutAmount("own", "express"), 1e-6);
    }

    /** Items without a delivery fee are charged the supplier's flat fee once, and nothing without delivery; each supplier pays its own fees. */
    @Test
    public void cartTotalWithSupplierFlatFee() {
        firstLaunchData();
        HelperFunctions.addItemToCart(app(), "P-WATER", 2);
        HelperFunctions.addItemToCart(app(), "P-RICE", 1);
        assertEquals(8100 + 162 + 405 + 1000, HelperFunctions.getCartCheckoutAmount("own", "normal"), 1e-6);
        assertEquals(8100 + 162 + 405 + 2000, HelperFunctions.getCartCheckoutAmount("cash", "express"), 1e-6);
        assertEquals(8100 + 162 + 405, HelperFunctions.getCartCheckoutAmount("own", "none"), 1e-6);
        HelperFunctions.addItemToCart(app(), "P-GAS12", 1);
        assertEquals(8100 + 162 + 405 + 1000 + 9000 + 180 + 450 + 500, HelperFunctions.getCartCheckoutAmount("own", "normal"), 1e-6);
    }

    /** The order payload groups the cart's lines by supplier; adding an item again sets its quantity. */
    @Test
    public void orderItemList() {
        firstLaunchData();
        assertNull(HelperFunctions.getJSONStringOrderItemList(app()));
        HelperFunctions.addItemToCart(app(), "P-WATER", 2);
        HelperFunctions.addItemToCart(app(), "P-GAS12", 1);
        HelperFunctions.addItemToCart(app(), "P-RICE", 1);
        HelperFunctions.addItemToCart(app(), "P-WATER", 3);
        assertEquals("[{\"U3\":[{\"P-WATER\":3},{\"P-RICE\":1}]},{\"S-GAZ\":[{\"P-GAS12\":1}]}]",
                HelperFunctions.getJSONStringOrderItemList(app()));
    }
}
