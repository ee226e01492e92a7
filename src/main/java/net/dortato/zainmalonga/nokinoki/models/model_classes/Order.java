/*
 * Models one customer order of any kind, such as shopping, top-up or subscription. It holds
 * billing, delivery, agent, amount and status fields with plain accessors. Related records are not
 * stored on the object. Supplier, delivery location and cable plan are fetched on each call
 * through the AppDelegate singleton's entity managers, keyed by the stored codes. Derived values
 * are computed fresh on every call: the total amount and LatLng points built from the stored
 * coordinates. Two static helpers map payment and delivery codes to display labels.
 */
package net.dortato.zainmalonga.nokinoki.models.model_classes;

import com.google.android.gms.maps.model.LatLng;

import java.util.Date;
import java.util.List;

import net.dortato.zainmalonga.nokinoki.app_config.AppDelegate;

public class Order {
    /**
     * Values meant for the type field; this class stores type as a free string and never checks it
     * against them.
     */
    public final static String ORDER_TYPE_CANAL = "canal";
    public final static String ORDER_TYPE_SNE = "sne";
    public final static String ORDER_TYPE_SNDE = "snde";
    public final static String ORDER_TYPE_SHOPPING = "shopping";
    public final static String ORDER_TYPE_TOPUP = "top_up";
    public final static String ORDER_TYPE_EASY_TV = "easy_tv";
    /**
     * Delivery codes matched by getDeliveryTypeName; they must stay compile-time constants to be
     * usable as switch case labels.
     */
    public final static String DELIVERY_TYPE_NONE = "none";
    public final static String DELIVERY_TYPE_NORMAL = "normal";
    public final static String DELIVERY_TYPE_EXPRESS = "express";
    private String code;
    private String cardNumber;
    private String title;
    private String planCode;
    private String billNumberMoMo;
    private String billNumberClient;
    private String userCode;
    private String billAddress;
    private String deliveryLocationCode;
    private String cancelReason;
    private String deliveryContactPhone;
    private String deliveryContactName;
    private String deliveryInstructions;
    private String deliveryCluster;
    private String deliveryAgentCode;
    private String deliveryAgentName;
    private String deliveryAgentPhone;
    private String supplierCode;
    private String type;
    private String deliveryAddress;
    private String deliveryType;
    private String billNumber;
    private String billAgency;
    /**
     * The Date object is stored and returned by reference, so changing it through either accessor
     * changes this order's date.
     */
    private Date date;
    /**
     * A separate count from orderProductItems; nothing in this class keeps the two in step.
     */
    private int itemQuantity;
    /**
     * Coordinates default to 0.0 until set, so an order with no position reports the point (0, 0).
     */
    private double deliveryLongitude;
    private double deliveryLatitude;
    private double deliveryAgentLongitude;
    private double deliveryAgentLatitude;
    /**
     * Of the amounts, only orderAmount, processingFee, shippingFee and taxAmount feed
     * getTotalAmount; topUpAmount and billAmount are kept apart.
     */
    private double topUpAmount;
    private double billAmount;
    private double orderAmount;
    private double processingFee;
    private double shippingFee;
    private double taxAmount;
    private String momoRef;
    private String paymentMethod;

    /**
     * Status flags all default to false and are set independently; no code here stops, for
     * example, isCancelled and isDelivered both being true.
     */
    private boolean isProcessed;
    private boolean isAcknowledged;
    private boolean isCancelled;
    private boolean isReceipt;
    private boolean isReceived;
    private boolean isDelivered;
    private boolean isSeized;

    private String subscriberName;

    /**
     * Package-private with no modifier, so classes in this package can read or replace the list
     * directly; it is null until set.
     */
    List<OrderProductItem> orderProductItems;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public String getDeliveryAddress() {
        return deliveryAddress;
    }

    public void setDeliveryAddress(String deliveryAddress) {
        this.deliveryAddress = deliveryAddress;
    }

    public String getBillNumberMoMo() {
        return billNumberMoMo;
    }

    public String getBillNumberClient() {
        return billNumberClient;
    }

    public void setBillNumberClient(String billNumberClient) {
        this.billNumberClient = billNumberClient;
    }

    public void setBillNumberMoMo(String billNumberMoMo) {
        this.billNumberMoMo = billNumberMoMo;
    }

    public String getDeliveryCluster() {
        return deliveryCluster;
    }

    public void setDeliveryCluster(String deliveryCluster) {
        this.deliveryCluster = deliveryCluster;
    }

    public String getDeliveryContactName() {
        return deliveryContactName;
    }

    public void setDeliveryContactName(String deliveryContactName) {
        this.deliveryContactName = deliveryContactName;
    }

    public String getCancelReason() {
        return cancelReason;
    }

    public void setCancelReason(String cancelReason) {
        this.cancelReason = cancelReason;
    }

    public String getDeliveryContactPhone() {
        return deliveryContactPhone;
    }

    public void setDeliveryContactPhone(String deliveryContactPhone) {
        this.deliveryContactPhone = deliveryContactPhone;
    }

    public String getDeliveryInstructions() {
        return deliveryInstructions;
    }

    public void setDeliveryInstructions(String deliveryInstructions) {
        this.deliveryInstructions = deliveryInstructions;
    }

    public double getDeliveryLatitude() {
        return deliveryLatitude;
    }

    public void setDeliveryLatitude(double deliveryLatitude) {
        this.deliveryLatitude = deliveryLatitude;
    }

    public double getTaxAmount() {
        return taxAmount;
    }

    public void setTaxAmount(double taxAmount) {
        this.taxAmount = taxAmount;
    }

    public boolean isCancelled() {
        return isCancelled;
    }

    public void setCancelled(boolean cancelled) {
        isCancelled = cancelled;
    }

    public boolean isSeized() {
        return isSeized;
    }

    public void setSeized(boolean seized) {
        isSeized = seized;
    }

    public String getDeliveryLocationCode() {
        return deliveryLocationCode;
    }

    public void setDeliveryLocationCode(String deliveryLocationCode) {
        this.deliveryLocationCode = deliveryLocationCode;
    }

    public String getDeliveryAgentCode() {
        return deliveryAgentCode;
    }

    public void setDeliveryAgentCode(String deliveryAgentCode) {
        this.deliveryAgentCode = deliveryAgentCode;
    }

    public double getDeliveryLongitude() {
        return deliveryLongitude;
    }

    public void setDeliveryLongitude(double deliveryLongitude) {
        this.deliveryLongitude = deliveryLongitude;
    }

    public double getDeliveryAgentLatitude() {
        return deliveryAgentLatitude;
    }

    public void setDeliveryAgentLatitude(double deliveryAgentLatitude) {
        this.deliveryAgentLatitude = deliveryAgentLatitude;
    }

    public double getDeliveryAgentLongitude() {
        return deliveryAgentLongitude;
    }

    public void setDeliveryAgentLongitude(double deliveryAgentLongitude) {
        this.deliveryAgentLongitude = deliveryAgentLongitude;
    }

    public boolean isReceived() {
        return isReceived;
    }

    public void setReceived(boolean received) {
        isReceived = received;
    }

    public String getDeliveryAgentName() {
        return deliveryAgentName;
    }

    public void setDeliveryAgentName(String deliveryAgentName) {
        this.deliveryAgentName = deliveryAgentName;
    }

    public String getDeliveryAgentPhone() {
        return deliveryAgentPhone;
    }

    public void setDeliveryAgentPhone(String deliveryAgentPhone) {
        this.deliveryAgentPhone = deliveryAgentPhone;
    }

    public String getSupplierCode() {
        return supplierCode;
    }

    public void setSupplierCode(String supplierCode) {
        this.supplierCode = supplierCode;
    }

    public String getDeliveryType() {
        return deliveryType;
    }

    public void setDeliveryType(String deliveryType) {
        this.deliveryType = deliveryType;
    }

    public boolean isAcknowledged() {
        return isAcknowledged;
    }

    public void setAcknowledged(boolean acknowledged) {
        isAcknowledged = acknowledged;
    }

    public boolean isDelivered() {
        return isDelivered;
    }

    public void setDelivered(boolean delivered) {
        isDelivered = delivered;
    }

    public boolean isProcessed() {
        return isProcessed;
    }

    public void setProcessed(boolean processed) {
        isProcessed = processed;
    }

    public String getMomoRef() {
        return momoRef;
    }

    public void setMomoRef(String momoRef) {
        this.momoRef = momoRef;
    }

    public double getOrderAmount() {
        return orderAmount;
    }

    public void setOrderAmount(double orderAmount) {
        this.orderAmount = orderAmount;
    }

    public String getPaymentMethod() {
        return paymentMethod;
    }

    public void setPaymentMethod(String paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    public double getProcessingFee() {
        return processingFee;
    }

    public void setProcessingFee(double processingFee) {
        this.processingFee = processingFee;
    }

    public double getShippingFee() {
        return shippingFee;
    }

    public void setShippingFee(double shippingFee) {
        this.shippingFee = shippingFee;
    }

    public String getTitle() {
        return title;
    }

    public boolean isReceipt() {
        return isReceipt;
    }

    public void setReceipt(boolean receipt) {
        isReceipt = receipt;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBillAddress() {
        return billAddress;
    }

    public void setBillAddress(String billAddress) {
        this.billAddress = billAddress;
    }

    public String getBillAgency() {
        return billAgency;
    }

    public void setBillAgency(String billAgency) {
        this.billAgency = billAgency;
    }

    public double getBillAmount() {
        return billAmount;
    }

    public void setBillAmount(double billAmount) {
        this.billAmount = billAmount;
    }

    public String getBillNumber() {
        return billNumber;
    }

    public void setBillNumber(String billNumber) {
        this.billNumber = billNumber;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public int getItemQuantity() {
        return itemQuantity;
    }

    public void setItemQuantity(int itemQuantity) {
        this.itemQuantity = itemQuantity;
    }

    /**
     * Returns the stored list itself, so edits made through it change this order's items.
     */
    public List<OrderProductItem> getOrderProductItems() {
        return orderProductItems;
    }

    public void setOrderProductItems(List<OrderProductItem> orderProductItems) {
        this.orderProductItems = orderProductItems;
    }

    public String getPlanCode() {
        return planCode;
    }

    /**
     * Looks the plan up by planCode through the app-wide cable plan manager on every call; nothing
     * is cached on the order, so repeated calls repeat the lookup.
     */
    public CablePlan getCablePlan() {
        return AppDelegate.getInstance().getCablePlanEM().findItem(getPlanCode());
    }

    public void setPlanCode(String planCode) {
        this.planCode = planCode;
    }

    public String getSubscriberName() {
        return subscriberName;
    }

    public void setSubscriberName(String subscriberName) {
        this.subscriberName = subscriberName;
    }

    public double getTopUpAmount() {
        return topUpAmount;
    }

    public void setTopUpAmount(double topUpAmount) {
        this.topUpAmount = topUpAmount;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUserCode() {
        return userCode;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    /**
     * Resolves the supplier by supplierCode on each call through the singleton's supplier manager.
     */
    public Supplier getSupplier() {
        return AppDelegate.getInstance().getSupplierEM().findItem(getSupplierCode());
    }

    /**
     * Resolves the delivery location by deliveryLocationCode on each call, the same way as
     * getSupplier.
     */
    public Location getDeliveryLocation() {
        return AppDelegate.getInstance().getLocationEM().findItem(getDeliveryLocationCode());
    }

    /**
     * Sums four of the amounts; for example 10000 + 500 + 1000 + 0 = 11500, while topUpAmount and
     * billAmount are left out.
     */
    public double getTotalAmount() {
        return getOrderAmount() + getProcessingFee() + getShippingFee() + getTaxAmount();
    }

    /**
     * Builds a new LatLng each call from the stored fields; LatLng clamps latitude to the range
     * -90 to 90 and wraps longitude into -180 to 180.
     */
    public LatLng getDeliveryAddressLatLong() {
        return new LatLng(getDeliveryLatitude(), getDeliveryLongitude());
    }

    /**
     * Same as the delivery point, but built from the agent's coordinates.
     */
    public LatLng getDeliveryAgentLatLong() {
        return new LatLng(getDeliveryAgentLatitude(), getDeliveryAgentLongitude());
    }

    /**
     * Starts from a default label and overrides it only for one matched code, so every other code,
     * including an empty string, gets the default; a null code makes the String switch throw
     * NullPointerException.
     */
    public static String getPaymentMethodName(String paymentMethodCode) {
        String paymentMethodName = "AIRTEL MONEY";

        switch (paymentMethodCode) {
            case "mtn":
                paymentMethodName = "BGFI MOBILE MONEY";
                break;
            default:
                break;
        }

        return paymentMethodName;
    }

    /**
     * The normal-delivery case sets the same text as the starting default, so unknown codes also
     * read as normal delivery; a null code throws NullPointerException from the switch.
     */
    public static String getDeliveryTypeName(String deliveryTypeCode) {
        String deliveryTypeName = "LIVRAISON NORMALE";
        switch (deliveryTypeCode) {
            case Order.DELIVERY_TYPE_NONE:
                deliveryTypeName = "AUCUNE LIVRAISON";
                break;

            case Order.DELIVERY_TYPE_NORMAL:
                deliveryTypeName = "LIVRAISON NORMALE";
                break;

            case Order.DELIVERY_TYPE_EXPRESS:
                deliveryTypeName = "LIVRAISON EXPRESS";
                break;

            default:
                break;
        }
        return deliveryTypeName;
    }
}
