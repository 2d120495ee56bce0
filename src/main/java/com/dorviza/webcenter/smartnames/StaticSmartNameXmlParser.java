/*
 * Turns an XML string into a map from smart name to its values. Every sn element in the document,
 * at any depth, becomes one map entry built from its direct n, v and i children. When an i child
 * is present, the caller's CallBack converts the collected values before they are stored.
 */
package com.dorviza.webcenter.smartnames;

import com.dorviza.webcenter.src.util.XMLDomParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public final class StaticSmartNameXmlParser {

    public static Map<String, Collection<String>> parseFromXml(String xml, CallBack callback) throws ParserConfigurationException, SAXException, IOException {
        XMLDomParser parser = new XMLDomParser();
        Document doc = parser.getDocument(xml, false);
        Map<String, Collection<String>> smartNameValueMapping = new HashMap<String,Collection<String>>();
        NodeList nodes = doc.getElementsByTagName("sn");
        for (int i=0; i < nodes.getLength(); i++) {
            Node node = nodes.item(i);
            // Defaults to empty, so an sn with no n child maps under the empty key. If several n
            // children appear, the last one wins.
            String name = "";
            List<String> values = new ArrayList<String>();
            String conversiontype = null;
            NodeList childnodes = node.getChildNodes();
            for (int j=0; j < childnodes.getLength(); j++) {
                Node childnode = childnodes.item(j);
                if ("n".equals(childnode.getNodeName())) {
                    name = childnode.getTextContent();
                } else if ("v".equals(childnode.getNodeName())) {
                    values.add(childnode.getTextContent());
                } else if ("i".equals(childnode.getNodeName())) {
                    conversiontype = childnode.getTextContent(); 
                }
            }
            // Conversion runs before the empty check, so an empty list from the callback still
            // ends up holding one empty string.
            if (conversiontype != null)
                values = callback.getServerValue(values, conversiontype);
            if (values.size() < 1) values.add("");
            // A later sn with the same name replaces an earlier one.
            smartNameValueMapping.put(name, values);
        }
        return smartNameValueMapping;
    }
    
    public static interface CallBack {
        public List<String> getServerValue(List<String> values, String conversionType);
    }

}
