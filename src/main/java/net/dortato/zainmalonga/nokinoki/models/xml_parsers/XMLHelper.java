/*
 * Reads bundled country XML from the app's assets and hands it to CountryXMLParser, with a fresh
 * pull parser and namespace processing turned off on each call.
 */
package net.dortato.zainmalonga.nokinoki.models.xml_parsers;

import android.content.Context;
import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class XMLHelper {

    public static List<CountryModel> getCountries(Context mContext) {
        List<CountryModel> result = new ArrayList<>();
        // The try-with-resources block closes the asset stream whether parsing succeeds or fails.
        try (InputStream in_s = mContext.getApplicationContext().getAssets().open("xml/countries.xml")) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            // A null encoding lets the parser detect the encoding from the document itself.
            parser.setInput(in_s, null);
            result = new CountryXMLParser().parseXMLArrayDocument(parser);
        } catch (XmlPullParserException | IOException e) {
            // Parse and read errors are only logged, so callers get an empty list here, or null
            // from getCountry.
            e.printStackTrace();
        }
        return result;
    }

    public static CountryModel getCountry(Context mContext) {
        CountryModel result = null;
        try (InputStream in_s = mContext.getApplicationContext().getAssets().open("xml/country.xml")) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            parser.setInput(in_s, null);
            result = new CountryXMLParser().parseSingleXMLObjectDocument(parser);
        } catch (XmlPullParserException | IOException e) {
            e.printStackTrace();
        }
        return result;
    }
}
