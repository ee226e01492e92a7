/*
 * Contract for turning a positioned XmlPullParser into either one object of type T or a list of
 * them, passing parse and read errors up to the caller.
 */
package net.dortato.zainmalonga.nokinoki.models.xml_parsers;

import java.io.IOException;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public interface XMLParserInterface<T> {
    public T parseSingleXMLObjectDocument(XmlPullParser parser) throws XmlPullParserException, IOException;
    public List<T> parseXMLArrayDocument(XmlPullParser parser) throws XmlPullParserException, IOException;
}
