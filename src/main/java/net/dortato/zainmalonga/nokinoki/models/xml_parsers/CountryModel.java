/*
 * Holds a country's integer id, name and capital, all left empty by the no-argument constructor
 * and filled through the setters.
 */
package net.dortato.zainmalonga.nokinoki.models.xml_parsers;

public class CountryModel {

    private int id;
    private String name;
    private String capital;

    public CountryModel() {}

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCapital(String capital) {
        this.capital = capital;
    }
}
