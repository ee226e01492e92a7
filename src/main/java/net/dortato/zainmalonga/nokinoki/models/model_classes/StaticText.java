/*
 * Pairs a text with the code it is stored under, as a plain mutable record.
 */
package net.dortato.zainmalonga.nokinoki.models.model_classes;

public class StaticText {

    private String code;
    private String text;

    public StaticText() {}

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
