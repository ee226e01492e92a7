/*
 * Turns an XML pull-parser event stream into CountryModel objects. Each country start tag, matched
 * ignoring case, opens a new model that takes its id attribute, and later name and capital
 * elements fill it in. The single-object method keeps only the last model it sees, while the array
 * method adds each model to a list when its country end tag arrives. Both walk the events until
 * the document ends.
 */
package net.dortato.zainmalonga.nokinoki.models.xml_parsers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class CountryXMLParser implements XMLParserInterface<CountryModel> {

    @Override
    public CountryModel parseSingleXMLObjectDocument(XmlPullParser parser) throws XmlPullParserException, IOException {
        // Stays null, and is returned as null, when the document holds no country tag.
        CountryModel country = null;
        int eventType = parser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
                case XmlPullParser.START_TAG:
                    String tag_name = parser.getName();
                    // A later country tag replaces the earlier model, so with two countries only
                    // the second is returned.
                    if (tag_name.equalsIgnoreCase("country")) {
                        country = new CountryModel();
                        // The id attribute must parse as a decimal integer; a missing or
                        // non-numeric id makes Integer.valueOf throw NumberFormatException.
                        country.setId(Integer.valueOf(parser.getAttributeValue(null, "id")));
                    } else if(country != null) {
                        if (tag_name.equals("name")) {
                            country.setName(parser.nextText());
                        } else if (tag_name.equals("capital")) {
                            country.setCapital(parser.nextText());
                        }
                    }
                    break;
            }
            eventType = parser.next();
        }
        return country;
    }

    @Override
    public List<CountryModel> parseXMLArrayDocument(XmlPullParser parser) throws XmlPullParserException, IOException {
        List<CountryModel> items = new ArrayList<>();
        CountryModel country = null;
        int eventType = parser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
                case XmlPullParser.START_TAG:
                    String tag_name = parser.getName();
                    if (tag_name.equalsIgnoreCase("country")) {
                        country = new CountryModel();
                        country.setId(Integer.valueOf(parser.getAttributeValue(null, "id")));
                    } else if(country != null) {
                        if (tag_name.equals("name")) {
                            country.setName(parser.nextText());
                        } else if (tag_name.equals("capital")) {
                            country.setCapital(parser.nextText());
                        }
                    }
                    break;
                // Adding the model at the end tag rather than the start tag means its name and
                // capital are already set when it enters the list.
                case XmlPullParser.END_TAG:
                    tag_name = parser.getName();
                    if (tag_name.equalsIgnoreCase("country")) {
                        if(country != null) items.add(country);
                    }
                    break;
            }
            eventType = parser.next();
        }
        // Empty when no country element closes.
        return items;
    }
}
