/*
 * Describes one cable subscription plan with its company, name, type, price and service fee.
 * Equality and hashing depend only on the code, so two instances loaded separately with the same
 * code count as the same plan in lists and hash collections, and toString supplies the name for
 * display.
 */
package net.dortato.zainmalonga.nokinoki.models.model_classes;

public class CablePlan {

    private String code;
    private String company;
    private String name;
    private String type;
    /**
     * Price and serviceFee are separate stored amounts. Nothing here adds them together.
     */
    private double price;
    private double serviceFee;

    public CablePlan() {}

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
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

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public double getServiceFee() {
        return serviceFee;
    }

    public void setServiceFee(double serviceFee) {
        this.serviceFee = serviceFee;
    }

    @Override
    public String toString() {
        // Returns the name unchanged, so a plan whose name was never set shows as null.
        return getName();
    }

    @Override
    public boolean equals(Object item) {
        // Plans are equal when they are the same instance, or when both have the same non-null
        // code. Two different instances with null codes are never equal, because the null check
        // runs on this object's code first.
        return this == item || (item instanceof CablePlan && getCode() != null && getCode().equals(((CablePlan) item).getCode()));
    }

    @Override
    public int hashCode() {
        // Kept consistent with equals: equal codes give equal hashes, and a null code hashes to 0.
        // Changing the code of a plan already stored in a hash set or map breaks later lookups of
        // that plan.
        return getCode() != null ? getCode().hashCode() : 0;
    }
}
