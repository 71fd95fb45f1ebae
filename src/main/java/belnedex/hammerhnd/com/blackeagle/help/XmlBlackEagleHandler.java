/*
 * Turns an XML catalogue stream into a list of BlackEaglePOJO objects in one pull-parser pass. A
 * start tag named entry opens a new object, and every text event replaces the latest trimmed text.
 * A closing id, name or stream tag copies that text into the open object, and the closing entry
 * tag appends the object to the list.
 */
package belnedex.hammerhnd.com.blackeagle.help;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the catalogue of assets/bes.xml: each entry element holds an id, a name and a stream.
 */
public class XmlBlackEagleHandler {

    /**
     * Returns the entries in file order. A broken file throws XmlPullParserException.
     */
    public static List<BlackEaglePOJO> parse(InputStream is) throws XmlPullParserException, IOException {
        List<BlackEaglePOJO> list = new ArrayList<>();
        try {
            XmlPullParser parser = Xml.newPullParser();
            // A null encoding lets the parser work the encoding out from the document itself.
            parser.setInput(is, null);
            BlackEaglePOJO pojo = null;
            String text = "";
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && parser.getName().equalsIgnoreCase("entry")) {
                    pojo = new BlackEaglePOJO();
                } else if (event == XmlPullParser.TEXT) {
                    // Only the last text before a closing tag counts: "<id> 3 </id>" gives "3",
                    // and whitespace between tags sets it to "".
                    text = parser.getText().trim();
                } else if (event == XmlPullParser.END_TAG && pojo != null) {
                    String tag = parser.getName();
                    if (tag.equalsIgnoreCase("entry")) {
                        list.add(pojo);
                        pojo = null;
                    } else if (tag.equalsIgnoreCase("id")) {
                        // Id text that is not a plain integer throws NumberFormatException out of
                        // parse.
                        pojo.setId(Integer.parseInt(text));
                    } else if (tag.equalsIgnoreCase("name")) {
                        pojo.setName(text);
                    } else if (tag.equalsIgnoreCase("stream")) {
                        pojo.setStream(text);
                    }
                }
            }
        } finally {
            // The caller's stream is closed whether parsing ends normally or throws.
            is.close();
        }
        return list;
    }
}
