/*
 * Describes a display format with a name, type and price. Company.getDisplayFormat returns
 * instances of it, looked up by format code.
 */
package net.dortato.zainmalonga.nokinoki.models.model_classes;

/**
 * equals and hashCode are not overridden, so two instances with the same code are different
 * objects to lists and hash collections.
 */
public class DisplayFormat {

    private String code;
    private String name;
    private String type;
    private double price;

    public DisplayFormat() {}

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

    @Override
    public String toString() {
        // Returns the name, so a format with no name displays as null.
        return getName();
    }
}
