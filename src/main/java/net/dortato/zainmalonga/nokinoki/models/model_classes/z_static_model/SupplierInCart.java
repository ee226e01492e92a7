/*
 * Bean pairing a code with an integer quantity; the empty constructor leaves the code null and the
 * quantity zero until the setters fill them.
 */
package net.dortato.zainmalonga.nokinoki.models.model_classes.z_static_model;

public class SupplierInCart {

    private String code;
    private int quantity;

    public SupplierInCart() {}

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }
}
