/*
 * Models one line of a shopping cart: the item code, its prices and fees, the quantity, supplier
 * details and an optional cover photo code. Setters only store values. Totals, the sale flag and
 * the photo URLs are worked out from the current fields on every read, so they reflect any later
 * setter call. The item's photos are fetched through the app-wide AppDelegate instance, using the
 * item code as the key.
 */
package net.dortato.zainmalonga.nokinoki.models.model_classes.z_static_model;

import java.util.List;

import net.dortato.zainmalonga.nokinoki.app_config.ApiConfig;
import net.dortato.zainmalonga.nokinoki.app_config.AppDelegate;
import net.dortato.zainmalonga.nokinoki.models.model_classes.Photo;

public class CartItem {

    private String code;
    /**
     * List price, used only in isOnSale as the reference the discounted price is compared against.
     */
    private double unitPrice;
    private int    quantity;

    private String name;
    private String supplierCode;
    private String supplierName;
    private String supplierAddress;
    private String commercialOffer;

    /**
     * A per-unit fee. It is added only in getCheckoutSubtotal, never in getCartSubtotal.
     */
    private double serviceFee;
    /**
     * The price both subtotals multiply by quantity. It starts at 0.0 until set, so an item with
     * no discounted price set gives subtotals that ignore unitPrice.
     */
    private double discountedPrice;

    private double itemDeliveryFee;
    private double itemExpressDeliveryFee;

    /**
     * May be null. Both URL getters then return an empty string.
     */
    private String coverPhotoCode;


    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public double getUnitPrice() {
        return unitPrice;
    }

    public void setUnitPrice(double unitPrice) {
        this.unitPrice = unitPrice;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getServiceFee() {
        return serviceFee;
    }

    public void setServiceFee(double serviceFee) {
        this.serviceFee = serviceFee;
    }

    public double getDiscountedPrice() {
        return discountedPrice;
    }

    public void setDiscountedPrice(double discountedPrice) {
        this.discountedPrice = discountedPrice;
    }

    public double getItemExpressDeliveryFee() {
        return itemExpressDeliveryFee;
    }

    public void setItemExpressDeliveryFee(double itemExpressDeliveryFee) {
        this.itemExpressDeliveryFee = itemExpressDeliveryFee;
    }

    public double getItemDeliveryFee() {
        return itemDeliveryFee;
    }

    public void setItemDeliveryFee(double itemDeliveryFee) {
        this.itemDeliveryFee = itemDeliveryFee;
    }

    public String getCommercialOffer() {
        return commercialOffer;
    }

    public void setCommercialOffer(String commercialOffer) {
        this.commercialOffer = commercialOffer;
    }

    /**
     * Discounted price times quantity, with no fees: a discounted price of 1500 and a quantity of
     * 3 give 4500. A quantity of 0 gives 0.
     */
    public double getCartSubtotal() {
        return this.getDiscountedPrice() * this.getQuantity();
    }

    public String getSupplierAddress() {
        return supplierAddress;
    }

    public String getSupplierCode() {
        return supplierCode;
    }

    public void setSupplierCode(String supplierCode) {
        this.supplierCode = supplierCode;
    }

    public void setSupplierAddress(String supplierAddress) {
        this.supplierAddress = supplierAddress;
    }

    public String getSupplierName() {
        return supplierName;
    }

    public void setSupplierName(String supplierName) {
        this.supplierName = supplierName;
    }

    /**
     * The service fee is charged per unit, not once per line: (1500 + 100) * 3 = 4800, against a
     * cart subtotal of 4500.
     */
    public double getCheckoutSubtotal() {
        return (this.getDiscountedPrice() + this.getServiceFee()) * this.getQuantity();
    }

    /**
     * The comparison is strict, so equal prices mean the item is not on sale. If discountedPrice
     * was never set, a positive unitPrice reads as on sale.
     */
    public boolean isOnSale() {
        return this.getDiscountedPrice() < this.getUnitPrice();
    }

    public String getCoverPhotoCode() {
        return coverPhotoCode;
    }

    public void setCoverPhotoCode(String coverPhotoCode) {
        this.coverPhotoCode = coverPhotoCode;
    }

    /**
     * Passes the cover photo code and then the size letter "m" into the ApiConfig format string. A
     * null code gives an empty string instead of a URL.
     */
    public String getCoverPhotoURL() {
        String result = "";

        if (this.getCoverPhotoCode() != null)
            result = String.format(ApiConfig.GET_PICTURE_FROM_SIZE_URL, this.getCoverPhotoCode(), "m");

        return result;
    }

    /**
     * Same as getCoverPhotoURL, but with size letter "s".
     */
    public String getThumbnailURL() {
        String result = "";

        if (this.getCoverPhotoCode() != null) {
            result = String.format(ApiConfig.GET_PICTURE_FROM_SIZE_URL, this.getCoverPhotoCode(), "s");
        }

        return result;
    }

    /**
     * Queries the photo manager again on every call, using the item code. What comes back for an
     * unknown or null code depends on that manager.
     */
    public List<Photo> getPhotoList() {
        return AppDelegate.getInstance().getPhotoEM().getItemPhotos(this.getCode());
    }
}
