/*
 * Gathers app-wide actions: sharing the app and updating it through the store, a version check,
 * and the shopping-cart logic. The cart code works on the shared entity managers from AppDelegate.
 * addItemToCart keeps a per-supplier entry in step with the cart lines, getCartCheckoutAmount
 * totals prices, service fees, delivery fees and tax from those stores, and
 * getJSONStringOrderItemList turns the same stores into a per-supplier order payload. Both readers
 * pair supplier entries with cart lines by case-insensitive code. A line whose supplier has no
 * entry still counts toward the price totals, but it gets no delivery fee and is left out of the
 * payload.
 */
package net.dortato.zainmalonga.nokinoki.helpers;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

import net.dortato.zainmalonga.nokinoki.R;
import net.dortato.zainmalonga.nokinoki.app_config.AppDelegate;
import net.dortato.zainmalonga.nokinoki.models.model_classes.AppConfig;
import net.dortato.zainmalonga.nokinoki.models.model_classes.Product;
import net.dortato.zainmalonga.nokinoki.models.model_classes.Supplier;
import net.dortato.zainmalonga.nokinoki.models.model_classes.z_static_model.CartItem;
import net.dortato.zainmalonga.nokinoki.models.model_classes.z_static_model.SupplierInCart;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HelperFunctions {

    /**
     * Shares a plain-text message with a store link built from the package name; any failure, such
     * as no app able to handle the chooser, is swallowed silently.
     */
    public static void shareApp(Context mContext) {
        String appPackageName = mContext.getPackageName();

        try {
            Intent i = new Intent(Intent.ACTION_SEND);
            i.setType("text/plain");
            i.putExtra(Intent.EXTRA_SUBJECT, "Akoma");
            String shareText = "Salut Je recommende vivement l'application Akoma.\n\n";
            shareText = shareText + "https://play.google.com/store/apps/details?id=" + appPackageName + " \n";
            i.putExtra(Intent.EXTRA_TEXT, shareText);
            mContext.startActivity(Intent.createChooser(i, "Partager Akoma"));
        } catch (Exception e) {
        }

        return;
    }

    /**
     * Same share flow as shareApp, with the given title quoted inside the message.
     */
    public static void shareFeed(Context mContext, String feedTitle) {
        String appPackageName = mContext.getPackageName();

        try {
            Intent i = new Intent(Intent.ACTION_SEND);
            i.setType("text/plain");
            i.putExtra(Intent.EXTRA_SUBJECT, "Akoma");
            String shareText = "Slt, t'as l'application Akoma? Regardes un peu l'article \"" + feedTitle + "\". J'ai pens\u00E9 que tu pouvais " +
                    "\u00EAtre int\u00E9ress\u00E9. Fais-moi signe stp." + "\n";
            shareText = shareText + "https://play.google.com/store/apps/details?id=" + appPackageName + " \n";
            i.putExtra(Intent.EXTRA_TEXT, shareText);
            mContext.startActivity(Intent.createChooser(i, "Partager Un Article."));
        } catch (Exception e) {
        }

        return;
    }

    /**
     * True when the installed versionCode is at least the version set in the app config; any
     * exception during the lookup counts as out of date. For example, installed 12 against a
     * config of 12 gives true, and against 13 gives false.
     */
    public static boolean isAppUpToDate(Context mContext) {
        boolean result;

        try {
            PackageInfo pInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            int version = pInfo.versionCode;

            if (version >= AppDelegate.getInstance().getAppConfig().getAppVersion())
            {
                result = true;
            }
            else
            {
                result =  false;
            }
        }
        catch (Exception e)
        {
            result = false;
        }

        return result;
    }

    /**
     * Opens the store app through a market: URI and, when no activity handles that URI, retries
     * with the web URL; an exception from the fallback reaches the caller.
     */
    public static void updateApp(Context mContext) {
        String appPackageName = mContext.getPackageName(); // getPackageName() from Context or Activity object
        try {
            mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (ActivityNotFoundException anfe) {
            mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }


    /**
     * Returns the 1-based position of the first element equal to item, so item b in [a, b, c]
     * gives 2. When nothing matches, pos stays 0 and the result is 1, the same as a match at the
     * head. Elements must be non-null, since equals is called on each one.
     */
    public static <T> int getItemPositionInList(T item, List<T> itemList){
        int pos = 0;

        for (T i : itemList){
            if (i.equals(item)){
                pos = itemList.indexOf(i);
                break;
            }
        }

        return pos + 1;
    }


    /**
     * QUANTITY replaces the quantity of an existing cart line; it is not added to it. The supplier
     * entry's count rises by one only when a new line is added, so it counts that supplier's lines.
     */
    public static void addItemToCart(Context mContext, String itemCode, int QUANTITY) {
        // Expects itemCode to exist in the product store, because its supplier code is read right
        // away.
        AppConfig appConfig = AppDelegate.getInstance().getAppConfig();

        Product item = AppDelegate.getInstance().getProductEM().findItem(itemCode);
        CartItem cartItem = AppDelegate.getInstance().getShoppingCartEM().findItem(itemCode);

        SupplierInCart supIn = AppDelegate.getInstance().getSupplierInCartEM().findItem(item.getSupplierCode());

        // The count is updated before the cart line is added below, because a null cartItem here
        // is what marks a new line; if the cart step ran first, cartItem would be set and the
        // count would not rise.
        if (supIn != null){
            supIn.setQuantity(supIn.getQuantity() + (cartItem == null ? 1 : 0));
            AppDelegate.getInstance().getSupplierInCartEM().updateItem(supIn);
        }
        else {
            supIn = new SupplierInCart();
            supIn.setCode(item.getSupplierCode());
            supIn.setQuantity(1);

            AppDelegate.getInstance().getSupplierInCartEM().addItem(supIn);
        }

        if(cartItem != null)
        {
            cartItem.setQuantity(QUANTITY);
            AppDelegate.getInstance().getShoppingCartEM().updateItem(cartItem);
            // The toast reports the new quantity rather than an added amount, in line with the
            // replace rule.
            ToastHelper.showToast(mContext, String.format(mContext.getString(R.string.format_toast_item_updated_in_cart), cartItem.getName(), QUANTITY));
        }
        else
        {
            cartItem = new CartItem();

            cartItem.setCode(item.getCode());
            cartItem.setCoverPhotoCode(item.getCoverPhotoCode());
            cartItem.setName(item.getName());
            cartItem.setCommercialOffer(item.getCommercialOffer());
            cartItem.setQuantity(QUANTITY);
            cartItem.setUnitPrice(item.getPrice());
            cartItem.setDiscountedPrice(item.getDiscountedPrice());
            // The service fee is per unit and comes from the discounted price: 1000 at a 0.05
            // commission rate gives 50, which checkout later multiplies by the quantity.
            cartItem.setServiceFee(cartItem.getDiscountedPrice() * appConfig.getPurchaseCommissionRate());
            cartItem.setItemDeliveryFee(item.getItemDeliveryFee());
            cartItem.setItemExpressDeliveryFee(item.getItemExpressDeliveryFee());
            cartItem.setSupplierCode(item.getSupplierCode());
            cartItem.setSupplierName(item.getSupplier().getBusinessName());
            // The product's supplier and that supplier's location must be loaded, since both are
            // dereferenced here.
            cartItem.setSupplierAddress(item.getSupplier().getAddressLine() + ", " +item.getSupplier().getLocation().getName());

            AppDelegate.getInstance().getShoppingCartEM().addItem(cartItem);
            ToastHelper.showToast(mContext, String.format(mContext.getString(R.string.format_toast_item_added_to_cart), cartItem.getName(), QUANTITY));
        }
    }

    /**
     * Wish-list entries reuse CartItem with the quantity fixed at 1, and re-adding an existing
     * entry only resets it to 1. No supplier entry is touched and no delivery fees are copied, so
     * wish-list lines carry none.
     */
    public static void addItemToWishList(Context mContext, String itemCode) {
        AppConfig appConfig = AppDelegate.getInstance().getAppConfig();

        Product item = AppDelegate.getInstance().getProductEM().findItem(itemCode);
        CartItem cartItem = AppDelegate.getInstance().getWishListEM().findItem(itemCode);

        if (cartItem != null) {
            cartItem.setQuantity(1);
            AppDelegate.getInstance().getWishListEM().updateItem(cartItem);
            ToastHelper.showToast(mContext, String.format(mContext.getString(R.string.format_toast_item_updated_in_cart), cartItem.getName(), 1));
        } else {
            cartItem = new CartItem();

            cartItem.setCode(item.getCode());
            cartItem.setCoverPhotoCode(item.getCoverPhotoCode());
            cartItem.setName(item.getName());
            cartItem.setCommercialOffer(item.getCommercialOffer());
            cartItem.setQuantity(1);
            cartItem.setUnitPrice(item.getPrice());
            cartItem.setDiscountedPrice(item.getDiscountedPrice());
            cartItem.setServiceFee(cartItem.getDiscountedPrice() * appConfig.getPurchaseCommissionRate());
            cartItem.setSupplierCode(item.getSupplierCode());
            cartItem.setSupplierName(item.getSupplier().getBusinessName());
            cartItem.setSupplierAddress(item.getSupplier().getAddressLine() + ", " +item.getSupplier().getLocation().getName());

            AppDelegate.getInstance().getWishListEM().addItem(cartItem);
            ToastHelper.showToast(mContext, String.format(mContext.getString(R.string.format_toast_item_added_to_cart), cartItem.getName(), 1));
        }
    }

    /**
     * Total = items at discounted price × quantity, plus service fees × quantity, plus delivery
     * fees, plus tax on the items part only. Example: 2 units at 1000 with a 50 fee, one supplier
     * charging a flat 500 for normal delivery, and a tax rate of 0.1 give 2000 + 100 + 500 + 200 =
     * 2800.
     */
    public static double getCartCheckoutAmount(String payment_option, String delivery_option){

        //Variables
        List<CartItem> cart_items = AppDelegate.getInstance().getShoppingCartEM().getAllItems();
        List<Supplier> suppliers = new ArrayList<>();
        List<SupplierInCart> supInCart = AppDelegate.getInstance().getSupplierInCartEM().getAllItems();
        Supplier supplier;
        AppConfig appConfig = AppDelegate.getInstance().getAppConfig();

        // suppliers is filled in the same order as supInCart, which lets the loop below pair the
        // two lists by supp_index.
        for (SupplierInCart item : supInCart){
           supplier = AppDelegate.getInstance().getSupplierEM().findItem(item.getCode());
           suppliers.add(supplier);
        }

        double final_amount;
        double items_amount = 0;
        double delivery_fee_amount = 0;
        double service_fee_amount = 0;
        double tax_amount;

        for (CartItem item : cart_items){
            items_amount += (item.getDiscountedPrice() * item.getQuantity());
        }

        for (CartItem item : cart_items){
            service_fee_amount += (item.getServiceFee() * item.getQuantity());
        }

        // delivery_fee_amount keeps growing across suppliers. Each supplier adds the per-item fees
        // of its own items, and its flat fee only when those per-item fees come to 0. With two
        // suppliers and one item charging 500, the result is 500. With no item fees and flat fees
        // of 300 and 400, the result is 700.
        int supp_index = 0;
        for (Supplier supp : suppliers)
        {
            String supp_code = supInCart.get(supp_index++).getCode();
            double supp_delivery_fee = 0;

            // Any option other than "normal" or "express" adds no delivery fee, the same as
            // "none".
            switch (delivery_option){
                case "normal":
                    for(CartItem item : cart_items)
                    {
                        if (item.getSupplierCode().equalsIgnoreCase(supp_code))
                            supp_delivery_fee += (item.getItemDeliveryFee() * item.getQuantity());
                    }

                    if(supp_delivery_fee == 0)
                    {
                        supp_delivery_fee += supp.getDeliveryFee();
                    }

                    break;

                case "express":
                    for(CartItem item : cart_items)
                    {
                        if (item.getSupplierCode().equalsIgnoreCase(supp_code))
                            supp_delivery_fee += (item.getItemExpressDeliveryFee() * item.getQuantity());
                    }

                    if(supp_delivery_fee == 0)
                    {
                        supp_delivery_fee += supp.getExpressDeliveryFee();
                    }

                    break;

                case "none":
                    break;
            }

            delivery_fee_amount += supp_delivery_fee;
        }

        tax_amount = items_amount * appConfig.getTaxtRate();

        //Compute final amount = items_amount + delivery_fee_amount + service_fee_amount + tax_amount;
        final_amount = items_amount + delivery_fee_amount + service_fee_amount + tax_amount;

        return final_amount;
    }

    /**
     * Builds one object per supplier entry, each mapping the supplier code to an array of
     * single-key objects from item code to quantity. A supplier with no matching lines still
     * appears, with an empty array. The result is null when there are no supplier entries or when
     * a JSON error occurs; the error case also shows a toast.
     */
    public static String getJSONStringOrderItemList(Context mContext) {
        String order = null;

        //Variables
        List<SupplierInCart> supInCart = AppDelegate.getInstance().getSupplierInCartEM().getAllItems();
        List<CartItem> cart_items = AppDelegate.getInstance().getShoppingCartEM().getAllItems();

        try {
            JSONArray jsonArrayAllSuppliers = new JSONArray();

            JSONObject jsonObjectSupplierItems;
            JSONArray jsonArrayItemsArray;

            for (SupplierInCart sup : supInCart){
                jsonObjectSupplierItems = new JSONObject();
                jsonArrayItemsArray = new JSONArray();

                for (CartItem item : cart_items){
                    if (item.getSupplierCode().equalsIgnoreCase(sup.getCode())){
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put(item.getCode(), item.getQuantity());

                        jsonArrayItemsArray.put(jsonObject);
                    }
                }

                jsonObjectSupplierItems.put(sup.getCode(), jsonArrayItemsArray);

                jsonArrayAllSuppliers.put(jsonObjectSupplierItems);
            }


            //[{"supplier_code_1" : [{"item_code_1": 2}, {"item_code_2": 3}]}, {"supplier_code_2" : [{"item_code_3": 1}]}]
            if (supInCart.size() > 0){
                order = jsonArrayAllSuppliers.toString();
            }
        }catch (JSONException e){
            ToastHelper.showToast(mContext, "Error parsing cart items into json!");
        }

        return order;
    }
}
