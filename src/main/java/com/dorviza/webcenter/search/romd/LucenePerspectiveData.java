/*
 * Holds two ordered lists of name/value pairs, search values and display values, and converts them
 * to and from an XML element. Both lists accept repeated names, so one key can carry several
 * values; getDisplayValuesGrouped folds the display list into a map of value lists.
 * exportLucenePerspectiveXml writes a name_value_pair child per search value and a
 * display_value_pair child per display value, and importLucenePerspectiveXml reads the same tags
 * back into a new instance.
 */
package com.dorviza.webcenter.search.romd;

import com.dorviza.webcenter.src.util.XMLDomParser;
import com.dorviza.webcenter.src.util.XmlDomWriter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import org.w3c.dom.Node;

public class LucenePerspectiveData {

    private List<NameValuePair> luceneValues;
    private List<NameValuePair> displayValues;

    public LucenePerspectiveData() {
        luceneValues = new ArrayList<>();
        displayValues = new ArrayList<>();
    }

    public void putLuceneValue(String name, String value) {
        luceneValues.add(new NameValuePair(name, value));
    }

    public void putDisplayValue(String name, String value) {
        displayValues.add(new NameValuePair(name, value));
    }

    public List<NameValuePair> getLuceneValues() {
        return luceneValues;
    }

    public List<NameValuePair> getDisplayValues() {
        return displayValues;
    }

    /**
     * The lucene search data has a one to many relation between metadata
     * keys and metadata values. To make it easy to retrieve the values in one
     * place, this method groups all the display values for a given key into
     * one list.
     */
    public Map<String, List<String>> getDisplayValuesGrouped() {
        // Example: display pairs (a,1), (b,2), (a,3) give {a=[1,3], b=[2]}; values keep list order
        // within each key, but the HashMap keeps no key order. An empty list gives an empty map.
        Map<String, List<String>> groupedValues = new HashMap<>();
        for (NameValuePair displayPair : getDisplayValues()) {
            if (!groupedValues.containsKey(displayPair.getName())) {
                groupedValues.put(displayPair.getName(), new ArrayList<String>());
            }
            groupedValues.get(displayPair.getName()).add(displayPair.getValue());
        }
        return groupedValues;
    }

    /**
     * Tags:
     *
     * <pre>
     *  lucene_search_data:
     *      name_value_pair:
     *          attr:       key, value - both from luceneValues
     *      display_value_pair:
     *          ~~same~~    ~~same~~ - both from displayValues
     * </pre>
     */
    public Node exportLucenePerspectiveXml(XmlDomWriter writer,
            @Nullable Node parent, @Nullable String roottag) {
        // All pairs are attached to the node this call returns, which is also the method's result;
        // search pairs are written before display pairs.
        Node root = writer.appendNewElementOrMakeRoot(parent, roottag,
                "lucene_search_data");
        for (NameValuePair lucenePair : getLuceneValues()) {
            Node luceneNode = writer.appendNewElement(root, "name_value_pair");
            writer.addAttribute(luceneNode, "key", lucenePair.getName());
            writer.addAttribute(luceneNode, "value", lucenePair.getValue());
        }
        for (NameValuePair displayPair : getDisplayValues()) {
            Node displayNode = writer.appendNewElement(root, "display_value_pair");
            writer.addAttribute(displayNode, "key", displayPair.getName());
            writer.addAttribute(displayNode, "value", displayPair.getValue());
        }
        return root;
    }

    public static LucenePerspectiveData importLucenePerspectiveXml(
            XMLDomParser parser, Node root) {
        LucenePerspectiveData searchData = new LucenePerspectiveData();
        // When the given node is not itself lucene_search_data (name compared ignoring case), the
        // first node of that name returned by the parser is used instead; if none is returned,
        // get(0) throws IndexOutOfBoundsException.
        if (!"lucene_search_data".equalsIgnoreCase(root.getNodeName())) {
            List<Node> lucenePairs = parser.getNodesByName(root,
                    "lucene_search_data");
            root = lucenePairs.get(0);
        }
        List<Node> lucenePairs = parser.getNodesByName(root, "name_value_pair");
        for (Node lucenePair : lucenePairs) {
            // getNamedItem returns null when the attribute is missing, so a pair without key or
            // value ends in a NullPointerException.
            String name = lucenePair.getAttributes()
                    .getNamedItem("key").getTextContent();
            String value = lucenePair.getAttributes()
                    .getNamedItem("value").getTextContent();
            searchData.putLuceneValue(name, value);
        }
        List<Node> displayPairs = parser.getNodesByName(root,
                "display_value_pair");
        for (Node displayPair : displayPairs) {
            String name = displayPair.getAttributes()
                    .getNamedItem("key").getTextContent();
            String value = displayPair.getAttributes()
                    .getNamedItem("value").getTextContent();
            searchData.putDisplayValue(name, value);
        }
        return searchData;
    }
}
