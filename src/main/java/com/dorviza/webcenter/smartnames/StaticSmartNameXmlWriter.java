/*
 * Serializes a name-to-values map into a staticsmartnames XML string. Each entry is written as an
 * sn element with one n child and one v child per value, in the map's iteration order.
 */
package com.dorviza.webcenter.smartnames;

import com.dorviza.webcenter.src.util.XmlDomWriter;

import java.util.Collection;
import java.util.Map;

import org.w3c.dom.Node;

public class StaticSmartNameXmlWriter {
    public static String writeToXml(Map<String, Collection<String>> values) {
        XmlDomWriter writer = new XmlDomWriter();
        Node root = writer.makeNewRootElement("staticsmartnames");
        for (Map.Entry<String, Collection<String>> entry : values.entrySet()) {
            Node SNnode = writer.appendNewElement(root, "sn");
            writer.appendNewElement(SNnode, "n", entry.getKey());
            for (String value : entry.getValue()) {
                writer.appendNewElement(SNnode, "v", value);
            }
        }
        return writer.writeToString(root);
    }
}
