/*
 * Models one product line inside an order: prices, quantity, and supplier and order codes. It
 * computes the line subtotal and an on-sale test from the stored prices. Photo data is not taken
 * from this object. It reads the product's cover photo code and the photo list through the
 * AppDelegate singleton's product and photo managers, keyed by productCode. It then fills the
 * ApiConfig picture template with that code and a Photo size letter.
 */
package net.dortato.zainmalonga.nokinoki.models.model_classes;

import java.util.List;

import net.dortato.zainmalonga.nokinoki.app_config.ApiConfig;
import net.dortato.zainmalonga.nokinoki.app_config.AppDelegate;

public class OrderProductItem {
    private String code;
    private String productCode;
    private String orderCode;
    private String name;
    private String userCode;
    private String supplierName;
    private String supplierCode;
    private String coverPhotoCode;
    private String supplierAddress;
    private String commercialOffer;
    /**
     * unitPrice is the listed price and paidPrice the price charged; isOnSale compares the two and
     * getCartSubtotal uses only paidPrice.
     */
    private double unitPrice;
    private double paidPrice;
    private int quantity;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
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

    public String getUserCode() {
        return userCode;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    public double getPaidPrice() {
        return paidPrice;
    }

    public void setPaidPrice(double paidPrice) {
        this.paidPrice = paidPrice;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    /**
     * Uses the charged price, not the listed one: paidPrice 2500 and quantity 3 give 7500.
     */
    public double getCartSubtotal() {
        return getPaidPrice() * getQuantity();
    }

    public String getCommercialOffer() {
        return commercialOffer;
    }

    public void setCommercialOffer(String commercialOffer) {
        this.commercialOffer = commercialOffer;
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
     * True only when the charged price is strictly lower: 2000 against 2500 is true, while equal
     * prices give false.
     */
    public boolean isOnSale() {
        return getPaidPrice() < getUnitPrice();
    }

    /**
     * Looks up the product by productCode through the app-wide product manager and returns that
     * product's cover photo code; the call chains straight onto the lookup, so it relies on a
     * product being found for productCode.
     */
    public String getCoverPhotoCode() {
        return AppDelegate.getInstance().getProductEM().findItem(getProductCode()).getCoverPhotoCode();
    }

    public void setCoverPhotoCode(String coverPhotoCode) {
        this.coverPhotoCode = coverPhotoCode;
    }

    /**
     * Returns an empty string, not null, when there is no cover code; otherwise it fills the
     * picture template with the code and the medium size letter.
     */
    public String getCoverPhotoURL() {
        String thumbnailURL = "";
        String coverPhotoCode = getCoverPhotoCode();
        if (coverPhotoCode != null) {
            thumbnailURL = String.format(ApiConfig.GET_PICTURE_FROM_SIZE_URL, coverPhotoCode, Photo.PHOTO_SIZE_MEDIUM);
        }
        return thumbnailURL;
    }

    /**
     * Same as getCoverPhotoURL but with the thumbnail size letter; each call repeats the product
     * lookup.
     */
    public String getThumbnailURL() {
        String thumbnailURL = "";
        String coverPhotoCode = getCoverPhotoCode();
        if (coverPhotoCode != null) {
            thumbnailURL = String.format(ApiConfig.GET_PICTURE_FROM_SIZE_URL, coverPhotoCode, Photo.PHOTO_SIZE_THUMBNAIL);
        }
        return thumbnailURL;
    }

    /**
     * Fetches the product's photos by productCode on each call, not by this item's own code.
     */
    public List<Photo> getPhotoList() {
        return AppDelegate.getInstance().getPhotoEM().getItemPhotos(getProductCode());
    }
}
