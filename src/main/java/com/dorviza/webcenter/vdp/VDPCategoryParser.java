/*
 * Finds the upload target folder named in category XML. getUploadTargetFolderName decodes the
 * bytes as UTF-8, parses them, and walks the docSources entries under
 * /attributeCategory/docSourcesGallery. On the first entry named VDP_ASSETS_Default it hands off
 * to findTargetFolderFromDocSource, which scans that entry's dls children for an Upload operation
 * with a usable targetFolder. Any failure yields an empty Optional.
 */
package com.dorviza.webcenter.vdp;

import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.src.util.XMLDomParser;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Optional;

import javax.xml.xpath.XPathExpression;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class VDPCategoryParser extends XMLDomParser {

    /**
     * Compiled once and shared by every instance.
     */
    private static final XPathExpression findDocSources = getXPathExpr("/attributeCategory/docSourcesGallery/docSources");

    public Optional<String> getUploadTargetFolderName(byte[] category) {
        if (category == null) {
            return Optional.empty();
        }

        String categoryXML = new String(category, StandardCharsets.UTF_8);

        try {

            // A separate parser builds the document and is later used for getNodesByName, while
            // getNodes and getNodeByName come from this instance's inherited methods.
            XMLDomParser parser = new XMLDomParser();

            Document doc = parser.getDocument(categoryXML);

            NodeList nodes = getNodes(doc, findDocSources);

            for (int i = 0; i < nodes.getLength(); i++) {
                Node node = nodes.item(i);
                Optional<Node> nameNode = getNodeByName(node, "name");
                String name = nameNode.map(Node::getTextContent).orElse("");
                // Only the first docSource with exactly this name is used; a later one with the
                // same name is never reached, even if the first has no upload folder.
                if ("VDP_ASSETS_Default".equals(name)) {
                    return findTargetFolderFromDocSource(node, parser);
                }
            }
        } catch (Exception e) {
            return Optional.empty();
        }

        return Optional.empty();
    }

    private Optional<String> findTargetFolderFromDocSource(Node node, XMLDomParser parser) {
        if (node == null) {
            return Optional.empty();
        }

        ArrayList<Node> dls = parser.getNodesByName(node, "dls");

        for (Node dl : dls) {
            String operation = getNodeByName(dl, "operation").map(Node::getTextContent).orElse("");
            // The operation is matched ignoring case, and a dl whose targetFolder fails
            // checkForValue is skipped. For example, dls of [Upload with no folder, UPLOAD "art"]
            // yield "art".
            if ("Upload".equalsIgnoreCase(operation)) {
                String targetFolder = getNodeByName(dl, "targetFolder").map(Node::getTextContent).orElse("");
                if (StringUtils.checkForValue(targetFolder)) {
                    return Optional.of(targetFolder);
                }
            }
        }

        return Optional.empty();
    }
}
