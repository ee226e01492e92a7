/*
 * Pairs a role code with a display name, which toString returns.
 */
package net.dortato.zainmalonga.nokinoki.models.model_classes;

/**
 * equals and hashCode are not overridden, so roles compare by identity, not by code.
 */
public class Role {

    private String code;
    private String name;

    public Role() {}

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

    @Override
    public String toString() {
        return getName();
    }
}
