/*
 * Describes a named discount with a code and a rate. As with the other code-keyed model classes,
 * equality and hashing use only the code and toString gives the name.
 */
package net.dortato.zainmalonga.nokinoki.models.model_classes;

public class Discount {

    private String code;
    private String name;
    /**
     * Stored as given. Nothing here checks its range or applies it to a price.
     */
    private double rate;

    public Discount() {}

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getRate() {
        return rate;
    }

    public void setRate(double rate) {
        this.rate = rate;
    }

    @Override
    public String toString() {
        return getName();
    }

    @Override
    public boolean equals(Object item) {
        // Equal when both discounts are the same instance or share a non-null code. Two distinct
        // instances with null codes stay unequal.
        return this == item || (item instanceof Discount && getCode() != null && getCode().equals(((Discount) item).getCode()));
    }

    @Override
    public int hashCode() {
        // A null code hashes to 0, matching equals. The code must not change while the discount
        // sits in a hash collection.
        return getCode() != null ? getCode().hashCode() : 0;
    }
}
