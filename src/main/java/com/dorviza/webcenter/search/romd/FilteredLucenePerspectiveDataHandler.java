/*
 * SAX handler that, during a parse, collects display_value_pair elements whose trimmed key appears
 * in loadKeys into a list of NameValuePair, kept in document order with duplicates; all other
 * elements are ignored.
 */
package com.dorviza.webcenter.search.romd;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public class FilteredLucenePerspectiveDataHandler extends DefaultHandler {
    private List<NameValuePair> results;
    private final Set<String> loadKeys;

    public FilteredLucenePerspectiveDataHandler(final Set<String> loadKeys) {
        this.results = new ArrayList<>();
        this.loadKeys = loadKeys;
    }

    @Override
    public void startElement(String namespaceURI, String localName,
            String qName, Attributes atts) {
        // The tag name is matched without regard to case; if key or value is absent, getValue
        // returns null and trim throws NullPointerException.
        if (qName.equalsIgnoreCase("display_value_pair")) {
            final String key = atts.getValue("key").trim();
            final String value = atts.getValue("value").trim();

            // Only keep display pairs whose key was requested
            if (loadKeys.contains(key)) {
                results.add(new NameValuePair(key, value));
            }
        }
    }

    public List<NameValuePair> getResults() {
        return results;
    }
}
