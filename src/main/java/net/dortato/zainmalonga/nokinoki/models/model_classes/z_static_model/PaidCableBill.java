/*
 * Records a paid cable TV subscription: the provider key, card number, subscriber, billing
 * address, plan code, and the last quantity and date. The plan itself is not stored. getCablePlan
 * looks it up again on each call through the AppDelegate cable plan manager, using planCode. A
 * static helper turns a provider key into a display label.
 */
package net.dortato.zainmalonga.nokinoki.models.model_classes.z_static_model;

import java.util.Date;

import net.dortato.zainmalonga.nokinoki.app_config.AppDelegate;
import net.dortato.zainmalonga.nokinoki.models.model_classes.CablePlan;

public class PaidCableBill {


    /**
     * Provider keys matched by getCableCompanyName. Matching is exact and case-sensitive, so
     * "Canal" matches neither key.
     */
    public static final String CABLE_COMPANY_CANAL   = "canal";
    public static final String CABLE_COMPANY_EASY_TV = "easy_tv";

    private String cableCompany;
    private String cardNumber;
    private String subscriberName;
    private String billAddress;
    private String planCode;
    private int    lastQty;
    private Date   lastDate;

    public String getBillAddress() {
        return billAddress;
    }

    public void setBillAddress(String billAddress) {
        this.billAddress = billAddress;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public String getSubscriberName() {
        return subscriberName;
    }

    public void setSubscriberName(String subscriberName) {
        this.subscriberName = subscriberName;
    }

    public String getCableCompany() {
        return cableCompany;
    }

    public void setCableCompany(String cableCompany) {
        this.cableCompany = cableCompany;
    }

    public String getPlanCode() {
        return planCode;
    }

    public void setPlanCode(String planCode) {
        this.planCode = planCode;
    }

    public int getLastQty() {
        return lastQty;
    }

    public void setLastQty(int lastQty) {
        this.lastQty = lastQty;
    }

    public Date getLastDate() {
        return lastDate;
    }

    public void setLastDate(Date lastDate) {
        this.lastDate = lastDate;
    }

    /**
     * Returns whatever the plan manager finds for the current planCode. It reflects later
     * setPlanCode calls.
     */
    public CablePlan getCablePlan() {
        return AppDelegate.getInstance().getCablePlanEM().findItem(this.getPlanCode());
    }

    /**
     * A key that matches neither constant falls back to "ABONNEMENT CANAL+", without the RE
     * prefix. For example, "canal" gives "REABONNEMENT CANAL+", "easy_tv" gives "REABONNEMENT EASY
     * TV" and "other" gives "ABONNEMENT CANAL+". A String switch throws NullPointerException for a
     * null key, so callers must pass a non-null value.
     */
    public static String getCableCompanyName(String billCompany) {
        String result = "ABONNEMENT CANAL+";

        switch (billCompany) {
            case CABLE_COMPANY_CANAL:
                result = "REABONNEMENT CANAL+";
                break;
            case CABLE_COMPANY_EASY_TV:
                result = "REABONNEMENT EASY TV";
                break;
        }

        return result;
    }

}
