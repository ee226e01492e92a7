/*
 * Models a catalogue item as plain fields, most of them codes that point at other records rather
 * than holding the records themselves. Related objects (category, supplier, discount, photos,
 * similar items) are looked up on each call through the AppDelegate singleton's per-entity
 * managers. The class keeps no cached references, so each result reflects whatever those managers
 * hold at call time. Discount figures come from the looked-up Discount's rate, and picture URLs
 * are built from the cover photo code and ApiConfig's template.
 */
package net.dortato.zainmalonga.nokinoki.models.model_classes;

import java.util.List;

import net.dortato.zainmalonga.nokinoki.app_config.ApiConfig;
import net.dortato.zainmalonga.nokinoki.app_config.AppDelegate;

public class Product {

    /**
     * Values expected in type; setType just assigns, so the class itself never checks a stored
     * type against this set.
     */
    public static final String PRODUCT_TYPE_AUTO = "auto";
    public static final String PRODUCT_TYPE_GAZ = "gaz";
    public static final String PRODUCT_TYPE_IMMO = "immo";
    public static final String PRODUCT_TYPE_RESTO = "resto";
    public static final String PRODUCT_TYPE_SHOP = "shop";
    /**
     * Values for dealType; getDealTypeText maps each of them to display text.
     */
    public static final String DEAL_TYPE_FOR_SALE = "for_sale";
    public static final String DEAL_TYPE_FOR_RENT = "for_rent";

    private String code;
    private String groupCode;
    private String groupName;
    private String categoryName;
    private String categoryCode;
    private String productCode;
    private String supplierCode;
    private String discountCode;
    private String name;
    private String description;
    /**
     * Undiscounted base price; getDiscountedPrice applies the current discount rate to it.
     */
    private double price;
    private int priority;
    private String type;
    private boolean isUrgent;
    private boolean isActive;
    private boolean isDiffuse;
    private int viewCount;
    private double itemDeliveryFee;
    private double itemExpressDeliveryFee;
    private String dealType;
    private String coverPhotoCode;
    private String commercialOffer;

    public Product() {}

    /**
     * Lets a caller fix the type up front; all other fields keep Java defaults (null, 0, false)
     * until set.
     */
    public Product(String type) {
        setType(type);
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isDiffuse() {
        return isDiffuse;
    }

    public void setDiffuse(boolean diffuse) {
        isDiffuse = diffuse;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public boolean isUrgent() {
        return isUrgent;
    }

    public void setUrgent(boolean urgent) {
        isUrgent = urgent;
    }

    public double getItemDeliveryFee() {
        return itemDeliveryFee;
    }

    public double getItemExpressDeliveryFee() {
        return itemExpressDeliveryFee;
    }

    public void setItemExpressDeliveryFee(double itemExpressDeliveryFee) {
        this.itemExpressDeliveryFee = itemExpressDeliveryFee;
    }

    public void setItemDeliveryFee(double itemDeliveryFee) {
        this.itemDeliveryFee = itemDeliveryFee;
    }

    public String getGroupCode() {
        return groupCode;
    }

    public void setGroupCode(String groupCode) {
        this.groupCode = groupCode;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getViewCount() {
        return viewCount;
    }

    public void setViewCount(int viewCount) {
        this.viewCount = viewCount;
    }

    public String getCommercialOffer() {
        return commercialOffer;
    }

    public void setCommercialOffer(String commercialOffer) {
        this.commercialOffer = commercialOffer;
    }

    public String getDealType() {
        return dealType;
    }

    public void setDealType(String dealType) {
        this.dealType = dealType;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public boolean isActive() {
        return isActive;
    }

    public void setActive(boolean active) {
        isActive = active;
    }

    public String getCategoryCode() {
        return categoryCode;
    }

    public void setCategoryCode(String categoryCode) {
        this.categoryCode = categoryCode;
    }

    public String getDiscountCode() {
        return discountCode;
    }

    public void setDiscountCode(String discountCode) {
        this.discountCode = discountCode;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getSupplierCode() {
        return supplierCode;
    }

    public void setSupplierCode(String supplierCode) {
        this.supplierCode = supplierCode;
    }

    public String getCoverPhotoCode() {
        return coverPhotoCode;
    }

    public void setCoverPhotoCode(String coverPhotoCode) {
        this.coverPhotoCode = coverPhotoCode;
    }

    /**
     * Resolves categoryCode through the category manager at call time, so the result depends on
     * what that manager holds for the code at that moment.
     */
    public ProductCategory getProductCategory() {
        return AppDelegate.getInstance().getProductCategoryEM().findItem(getCategoryCode());
    }

    public Supplier getSupplier() {
        return AppDelegate.getInstance().getSupplierEM().findItem(getSupplierCode());
    }

    public Discount getDiscount() {
        return AppDelegate.getInstance().getDiscountEM().findItem(getDiscountCode());
    }

    /**
     * Falls back to 0 when no Discount is found for discountCode, so the price helpers below still
     * work for undiscounted products. Example: a Discount with rate 0.15 yields 0.15 here.
     */
    public double getDiscountRate() {
        Discount discount = getDiscount();
        return discount != null ? discount.getRate() : 0;
    }

    /**
     * Expresses the fractional rate as a percentage: rate 0.15 gives 15.0.
     */
    public double getDiscountPercent() {
        return getDiscountRate() * 100d;
    }

    /**
     * Takes the rate as a fraction off the base price: price 2000 with rate 0.25 gives 2000 × 0.75
     * = 1500. With no discount the rate is 0, and the base price comes back unchanged.
     */
    public double getDiscountedPrice() {
        return getPrice() * (1.0 - getDiscountRate());
    }

    /**
     * True only for a strictly positive rate, so a missing discount (rate 0) reads as not on sale.
     */
    public boolean isOnSale() {
        return getDiscountRate() > 0;
    }

    /**
     * Combines this product's categoryCode with the caller's supplierCode for the query; the
     * supplier filter comes from the argument, not from this product's own supplierCode.
     */
    public List<Product> getSimilarItems(String supplierCode) {
        return AppDelegate.getInstance().getProductEM().getProductItemsByCategory(getCategoryCode(), supplierCode);
    }

    /**
     * Fills ApiConfig's picture template with the cover code and the size letter "m";
     * getThumbnailURL does the same with "s".
     */
    public String getCoverPhotoURL() {
        String result = "";
        // A null cover code yields an empty string rather than null, so callers can use the result
        // directly.
        if (getCoverPhotoCode() != null) {
            result = String.format(ApiConfig.GET_PICTURE_FROM_SIZE_URL, getCoverPhotoCode(), "m");
        }
        return result;
    }

    public String getThumbnailURL() {
        String result = "";
        if (getCoverPhotoCode() != null) {
            result = String.format(ApiConfig.GET_PICTURE_FROM_SIZE_URL, getCoverPhotoCode(), "s");
        }
        return result;
    }

    /**
     * Photos are keyed by this product's own code, not by coverPhotoCode.
     */
    public List<Photo> getPhotoList() {
        return AppDelegate.getInstance().getPhotoEM().getItemPhotos(getCode());
    }

    /**
     * Static so it can label a raw deal type string without a Product instance. Any value other
     * than the two deal constants keeps the initial text, the same text as DEAL_TYPE_FOR_SALE.
     */
    public static String getDealTypeText(String dealType) {
        String result = "A VENDRE";
        switch (dealType) {
            case DEAL_TYPE_FOR_SALE:
                result = "A VENDRE";
                break;
            case DEAL_TYPE_FOR_RENT:
                result = "A LOUER";
                break;
        }
        return result;
    }
}
