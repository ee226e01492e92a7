/*
 * Describes a named location keyed by code. Ad, Company, Feed, Supplier and UserAddress resolve
 * their location codes to instances of this class. Equality and hashing use only the code, and
 * toString gives the name for display.
 */
package net.dortato.zainmalonga.nokinoki.models.model_classes;

public class Location {

    private String code;
    private String name;

    public Location() {}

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

    @Override
    public boolean equals(Object item) {
        // Equal when both are the same instance or share a non-null code. Distinct locations with
        // null codes never compare equal.
        return this == item || (item instanceof Location && getCode() != null && getCode().equals(((Location) item).getCode()));
    }

    @Override
    public int hashCode() {
        // Consistent with equals: a null code hashes to 0. The code must not change while the
        // location is a key in a hash collection.
        return getCode() != null ? getCode().hashCode() : 0;
    }
}
