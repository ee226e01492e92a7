/*
 * Holds an account's identity and API token, contact details, coordinates, referral data
 * (including a nested User), role flags, a balance, and lists of transactions and orders. Nearly
 * all members are plain accessors. The derived pieces are canAdministrate, which ORs the role
 * flags, and getSupplier, which resolves the matching Supplier through the AppDelegate singleton
 * only for supplier accounts. getLatLng exposes the coordinates as a map LatLng for
 * LocalizableInterface.
 */
package net.dortato.zainmalonga.nokinoki.models.model_classes;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

import net.dortato.zainmalonga.nokinoki.app_config.AppDelegate;

public class User implements LocalizableInterface {

    private String code;
    private String apiToken;
    private String name;
    private String phone;
    private String email;
    private String photoCode;

    /**
     * Primitive doubles, so an account whose position was never set reports 0, 0 rather than
     * having no position.
     */
    private double latitude;
    private double longitude;

    // Parrainage
    private User Parrin;
    /**
     * These referral fields are stored separately from the nested Parrin object; nothing in this
     * class keeps them in step with it.
     */
    private String codeParrin;
    private String nomParrin;
    private String phoneParrin;
    private double balanceParrin;   // Argent parrainage
    /**
     * Public as well as exposed through accessors, so other code can change them directly without
     * going through the setters.
     */
    public long subjectsCount;
    public long usersCount;

    private boolean isSupplier;
    private boolean isStaff;
    private boolean isAdmin;
    private boolean isDeliveryAgent;
    private boolean isBackOffice;
    private boolean isCanalOps;
    private boolean isEasyTVOps;
    private boolean isSNDEOps;
    private boolean isSNEOps;
    /**
     * Kept apart from the role flags: canAdministrate does not consult it.
     */
    private boolean canUseApp;
    private double balance;
    /**
     * Both lists start empty, so the getters return a non-null list unless a setter has been given
     * null.
     */
    private List<Transaction> transactionList = new ArrayList<>();
    private List<Order> orders = new ArrayList<>();

    private UserAddress address;



    public String getApiToken() {
        return apiToken;
    }

    public void setApiToken(String apiToken) {
        this.apiToken = apiToken;
    }

    public double getBalance() {
        return balance;
    }

    public void setBalance(double balance) {
        this.balance = balance;
    }

    public boolean canUseApp() {
        return canUseApp;
    }

    public void setCanUseApp(boolean canUseApp) {
        this.canUseApp = canUseApp;
    }

    public boolean isStaff() {
        return isStaff;
    }

    public void setStaff(boolean staff) {
        isStaff = staff;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCodeParrin() {
        return codeParrin;
    }

    public void setCodeParrin(String codeParrin) {
        this.codeParrin = codeParrin;
    }

    public String getNomParrin() {
        return nomParrin;
    }

    public void setNomParrin(String nomParrin) {
        this.nomParrin = nomParrin;
    }

    public String getPhoneParrin() {
        return phoneParrin;
    }

    public void setPhoneParrin(String phoneParrin) {
        this.phoneParrin = phoneParrin;
    }

    public long getSubjectsCount() {
        return subjectsCount;
    }

    public double getBalanceParrin() {
        return balanceParrin;
    }

    public void setBalanceParrin(double balanceParrin) {
        this.balanceParrin = balanceParrin;
    }

    public void setSubjectsCount(long subjectsCount) {
        this.subjectsCount = subjectsCount;
    }

    public long getUsersCount() {
        return usersCount;
    }

    public void setUsersCount(long usersCount) {
        this.usersCount = usersCount;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns the stored list itself, so a caller that adds or removes orders changes this User's
     * list.
     */
    public List<Order> getOrders() {
        return orders;
    }

    public void setOrders(List<Order> orders) {
        this.orders = orders;
    }

    public User getParrin() {
        return Parrin;
    }

    public void setParrin(User parrin) {
        Parrin = parrin;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * As with getOrders, the live list is returned, not a copy.
     */
    public List<Transaction> getTransactionList() {
        return transactionList;
    }

    public void setTransactionList(List<Transaction> transactionList) {
        this.transactionList = transactionList;
    }

    public boolean isSupplier() {
        return isSupplier;
    }

    public boolean isDeliveryAgent() {
        return isDeliveryAgent;
    }

    public void setDeliveryAgent(boolean deliveryAgent) {
        isDeliveryAgent = deliveryAgent;
    }

    public boolean isAdmin() {
        return isAdmin;
    }

    public void setAdmin(boolean admin) {
        isAdmin = admin;
    }

    public boolean isBackOffice() {
        return isBackOffice;
    }

    public void setBackOffice(boolean backOffice) {
        isBackOffice = backOffice;
    }

    public boolean isCanalOps() {
        return isCanalOps;
    }

    public void setCanalOps(boolean canalOps) {
        isCanalOps = canalOps;
    }

    public boolean isSNDEOps() {
        return isSNDEOps;
    }

    public void setSNDEOps(boolean SNDEOps) {
        isSNDEOps = SNDEOps;
    }

    public boolean isSNEOps() {
        return isSNEOps;
    }

    public void setSNEOps(boolean SNEOps) {
        isSNEOps = SNEOps;
    }

    public void setSupplier(boolean supplier) {
        isSupplier = supplier;
    }

    public boolean isEasyTVOps() {
        return isEasyTVOps;
    }

    public void setEasyTVOps(boolean easyTVOps) {
        isEasyTVOps = easyTVOps;
    }

    public void setAddress(UserAddress address) {
        this.address = address;
    }

    public UserAddress getAddress() {
        return address;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getPhotoCode() {
        return photoCode;
    }

    public void setPhotoCode(String photoCode) {
        this.photoCode = photoCode;
    }

    /**
     * Uses the user's own code as the supplier key; for non-suppliers it returns null without
     * touching the supplier manager.
     */
    public Supplier getSupplier() {
        return isSupplier() ? AppDelegate.getInstance().getSupplierEM().findItem(getCode()) : null;
    }

    /**
     * True if any one of the nine role flags is set, including delivery agent and supplier. For
     * example, a user with only isSupplier true can administrate, while a user with none of them
     * set cannot.
     */
    public boolean canAdministrate() {
        return isStaff() || isAdmin() || isBackOffice() || isSNEOps() || isSNDEOps() || isCanalOps() || isEasyTVOps() || isDeliveryAgent() || isSupplier();
    }

    @Override
    public LatLng getLatLng() {
        return new LatLng(getLatitude(), getLongitude());
    }
}
