/*
 * Records a paid utility bill: the agency, address, three separate bill number fields, subscriber
 * name, company key, last amount and last date. Apart from plain storage, the only logic is a
 * static helper that maps a company key to a display label.
 */
package net.dortato.zainmalonga.nokinoki.models.model_classes.z_static_model;

import java.util.Date;

public class PaidUtilityBill {


    /**
     * Company keys matched by getBillCompanyName. Matching is exact and case-sensitive, so "SNE"
     * matches neither key.
     */
    public static final String BILL_COMPANY_SNE  = "sne";
    public static final String BILL_COMPANY_SNDE = "snde";

    private String billAgency;
    private String billAddress;
    /**
     * One of three bill number fields, alongside billNumberMoMo and billNumberClient. Each has its
     * own getter and setter, and none is derived from another.
     */
    private String billNumber;
    private String billNumberMoMo;
    private String billNumberClient;
    private String subscriberName;
    private String billCompany;
    /**
     * Stored as a double, so the amount may carry a fractional part.
     */
    private double lastAmount;
    private Date   lastDate;

    public String getBillAgency() {
        return billAgency;
    }

    public void setBillAgency(String billAgency) {
        this.billAgency = billAgency;
    }

    public String getBillAddress() {
        return billAddress;
    }

    public void setBillAddress(String billAddress) {
        this.billAddress = billAddress;
    }

    public String getBillNumber() {
        return billNumber;
    }

    public String getBillNumberMoMo() {
        return billNumberMoMo;
    }

    public void setBillNumberMoMo(String billNumberMoMo) {
        this.billNumberMoMo = billNumberMoMo;
    }

    public void setBillNumber(String billNumber) {
        this.billNumber = billNumber;
    }

    public String getSubscriberName() {
        return subscriberName;
    }

    public void setSubscriberName(String subscriberName) {
        this.subscriberName = subscriberName;
    }

    public String getBillCompany() {
        return billCompany;
    }

    public void setBillCompany(String billCompany) {
        this.billCompany = billCompany;
    }

    public double getLastAmount() {
        return lastAmount;
    }

    public void setLastAmount(double lastAmount) {
        this.lastAmount = lastAmount;
    }

    public String getBillNumberClient() {
        return billNumberClient;
    }

    public void setBillNumberClient(String billNumberClient) {
        this.billNumberClient = billNumberClient;
    }

    public Date getLastDate() {
        return lastDate;
    }

    public void setLastDate(Date lastDate) {
        this.lastDate = lastDate;
    }

    /**
     * The default label is the same as the one for "sne". As a result, "sne", an empty string and
     * any unknown key all give "FACTURE SNE", and only "snde" gives "FACTURE SNDE". A null key
     * throws NullPointerException from the String switch.
     */
    public static String getBillCompanyName(String billCompany) {
        String result = "FACTURE SNE";

        switch (billCompany) {
            case BILL_COMPANY_SNE:
                result = "FACTURE SNE";
                break;
            case BILL_COMPANY_SNDE:
                result = "FACTURE SNDE";
                break;
        }

        return result;
    }
}
