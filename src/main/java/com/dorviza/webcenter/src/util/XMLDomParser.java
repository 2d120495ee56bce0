package com.dorviza.webcenter.src.util;

import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.security.SecureXmlProcessingFactoryProvider;
import com.valvonex.wc.ejb.GeneralErrorTags;
import com.valvonex.wc.ejb.WebCenterRemoteException;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Properties;
import java.util.logging.Logger;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * XMLDomParser converts a XML String to a XML Document
 */
public class XMLDomParser {

    private static final String SINGLE_QUOTE = "'";

    private static final String SINGLE_QUOTE_ENCODED = "&#39;";

    private static final Logger _logger = LogMgr.getLogger(XMLDomParser.class);

    private static XPathFactory xPathfactory;

    private static XPath xpathObj;

    /**
     * Parses with logging on, so the whole XML content is written to the INFO log.
     */
    public Document getDocument(String xmlContent) throws ParserConfigurationException, SAXException, IOException {
        return getDocument(xmlContent, true);
    }

    /**
     * Parses an XML file into a Document
     * 
     * @param xmlFilePath
     *            the path of the XML file to parse
     * @return the parsed Document
     * @throws IOException
     * @throws ParserConfigurationException
     * @throws SAXException
     */
    public Document getDocumentFromFile(String xmlFilePath) throws IOException, ParserConfigurationException, SAXException {
        return getDocumentFromFile(xmlFilePath, true);
    }

    /**
     * When log is true the file path, not the file content, is logged before parsing.
     */
    public Document getDocumentFromFile(String xmlFilePath, boolean log) throws IOException, ParserConfigurationException, SAXException {
        if (log) {
            _logger.info(() -> "ImportXml : " + xmlFilePath);
        }
        return SecureXmlProcessingFactoryProvider.parseXMLDocument(new File(xmlFilePath));
    }

    /**
     * Converts an XML string into a Document
     * 
     * @param xmlContent
     *            the XML string to convert
     * @param log
     *            if true and logging at INFO level, XML content will be logged
     * @return the parsed Document
     * @throws ParserConfigurationException
     * @throws SAXException
     * @throws IOException
     */
    public Document getDocument(String xmlContent, boolean log) throws ParserConfigurationException, SAXException, IOException {
        if (log) {
            _logger.info(() -> "ImportXml : " + xmlContent);
        }

        // The string is encoded as UTF-8 bytes to match getDocument(InputStream), which forces
        // UTF-8 decoding; an encoding named in the XML declaration is therefore overridden.
        try (InputStream is = new ByteArrayInputStream(xmlContent.getBytes(StandardCharsets.UTF_8))) {
            return getDocument(is);
        }

    }

    /**
     * Instantiates and configures a DOM Document parser then parses an InputStream stream into a Document
     * 
     * @param is
     *            the input stream to convert (TAKE NOTE: Caller is responsible for closing stream)
     * @return the parsed Document
     * @throws ParserConfigurationException
     * @throws SAXException
     * @throws IOException
     */
    public Document getDocument(InputStream is) throws ParserConfigurationException, SAXException, IOException {
        // The stream is always read as UTF-8
        InputSource inSource = new InputSource(is);
        // Setting the encoding on the InputSource overrides any encoding declared in the document,
        // so a stream in another charset will be decoded wrongly.
        inSource.setEncoding(StandardCharsets.UTF_8.name());

        return SecureXmlProcessingFactoryProvider.parseXMLDocument(inSource);
    }

    public String getTextElement(Element element, String tag) {
        return getTextElement(element, tag, null);
    }

    /**
     * Returns the trimmed text of the first descendant named tag whose parent name matches
     * parentNodeName ignoring case, "" when that element has no child, and null when nothing
     * matches or an exception is caught.
     */
    public String getTextElement(Element element, String tag, String parentNodeName) {
        try {
            NodeList firstNameList = element.getElementsByTagName(tag);
            if (firstNameList == null){
                return "";
            }
            for (int i = 0; i < firstNameList.getLength(); i++) {
                boolean matchFound = true;
                // The cast holds because getElementsByTagName yields only elements.
                Element elementTagName = (Element) firstNameList.item(i);
                if (parentNodeName != null) {
                    String nodeName = elementTagName.getParentNode().getNodeName();
                    matchFound = nodeName.equalsIgnoreCase(parentNodeName);
                }
                if (matchFound) {
                    // Only the first child is read, so for mixed content such as "<a>x<b/>y</a>"
                    // only "x" is returned, and a first child that is an element returns null as
                    // its value.
                    Node node = elementTagName.getFirstChild();
                    if (node != null) {
                        // A child whose node value is null, such as a nested element, throws here
                        // and the catch below turns that into null.
                        return node.getNodeValue().trim();
                    }
                    return ""; // return empty string if the tag has no child
                }
            }
        } catch (Exception e) {
            // Any failure is logged at INFO and reported as null, the same as "not found".
            _logger.info("getTextElement : " + e.toString());
            return null;
        }
        return null;
    }

    public int getIntElement(Element element, String tag) throws NumberFormatException {
        return getIntElement(element, tag, 0);
    }

    /**
     * A missing or empty tag yields defaultValue; present but non-numeric text, including "1.5"
     * for an int, throws NumberFormatException.
     */
    public int getIntElement(Element element, String tag, int defaultValue) throws NumberFormatException {
        String value = getTextElement(element, tag);
        if (StringUtils.checkForValue(value)) {
            return Integer.parseInt(value);
        }
        return defaultValue;
    }

    public double getDoubleElement(Element element, String tag) throws NumberFormatException {
        return getDoubleElement(element, tag, 0);
    }

    /**
     * Missing or empty text yields defaultValue; for example "<a>2.5</a>" returns 2.5.
     */
    public double getDoubleElement(Element element, String tag, double defaultValue) throws NumberFormatException {
        String value = getTextElement(element, tag);
        if (StringUtils.checkForValue(value)) {
            return Double.parseDouble(value);
        }
        return defaultValue;
    }

    public long getLongElement(Element element, String tag) throws NumberFormatException {
        return getLongElement(element, tag, 0);
    }

    /**
     * Missing or empty text yields defaultValue; for example "<a>42</a>" returns 42, but "42.0"
     * throws NumberFormatException.
     */
    public long getLongElement(Element element, String tag, long defaultValue) throws NumberFormatException {
        String value = getTextElement(element, tag);
        if (StringUtils.checkForValue(value)) {
            return Long.parseLong(value);
        }
        return defaultValue;
    }

    /**
     * Only the exact text "1" counts as true; "true", "yes" and a missing tag are all false.
     */
    public boolean getBooleanElement(Element element, String tag) {
        String value = getTextElement(element, tag);
        return value != null && value.equalsIgnoreCase("1");
    }

    /**
     * Collects the first-child text of every descendant named tag, in document order; elements
     * with no child are skipped, and an exception stops collection but keeps what was gathered so
     * far.
     */
    public ArrayList<String> getTextElements(Element element, String tag) {
        ArrayList<String> values = new ArrayList<String>();
        try {
            NodeList list = element.getElementsByTagName(tag);
            for (int i = 0; i < list.getLength(); i++) {
                Element firstNameElement = (Element) list.item(i);
                if (firstNameElement != null) {
                    NodeList textFNList = firstNameElement.getChildNodes();
                    Node node = textFNList.item(0);
                    if (node != null) {
                        values.add(node.getNodeValue().trim());
                    }
                }
            }
        } catch (Exception e) {
            _logger.info("getTextElements : " + e.toString());
        }
        return values;
    }

    /**
     * Find the child element nodes of node whose node name equals name
     * 
     * @param node
     * @param name
     * @return the list of child elements named name, or null if node has no child list
     */
    public ArrayList<Node> getNodesByName(Node node, String name) {
        // Only direct children are searched, and the name comparison is case-sensitive, unlike
        // getTextElement's parent check.
        ArrayList<Node> nodes = new ArrayList<Node>();
        NodeList childNodes = node.getChildNodes();
        if (childNodes == null) {
            return null;
        }

        for (int j = 0; j < childNodes.getLength(); j++) {
            Node childNode = childNodes.item(j);
            if (childNode.getNodeType() == Node.ELEMENT_NODE) {
                String key = childNode.getNodeName();
                if (key.equals(name)) {
                    nodes.add(childNode);
                }
            }
        }
        return nodes;
    }

    /**
     * Returns null both when no child matches and when more than one does, so callers cannot tell
     * these cases apart.
     */
    public Element getSingletonElementByName(Node node, String name) {
        Element returnNode = null;
        ArrayList<Node> nodesListByName = getNodesByName(node, name);
        if ((nodesListByName != null) && (nodesListByName.size() == 1)) {
            returnNode = (Element) nodesListByName.get(0);
        }
        return returnNode;
    }

    /**
     * Serialises a node without an XML declaration, then replaces every apostrophe with "&#39;",
     * including apostrophes in text and attribute values.
     */
    public static String node2String(Node node) throws TransformerFactoryConfigurationError, TransformerException {
        StreamResult xmlOutput = new StreamResult(new StringWriter());

        Properties outputParams = new Properties();
        outputParams.put(OutputKeys.OMIT_XML_DECLARATION, "yes");

        XMLUtils.transformWithSurrogateCharactersWorkaround(new DOMSource(node), xmlOutput, outputParams);

        // For example "<a t='x'/>" becomes "<a t=&#39;x&#39;/>", so the result is suited for
        // embedding in single-quoted contexts rather than for parsing again.
        return xmlOutput.getWriter().toString().replaceAll(SINGLE_QUOTE, SINGLE_QUOTE_ENCODED);
    }
    
    /************************************
    * XPath utilities
    ************************************/
    
    public static XPathExpression getXPathExpr(String xpath_expression) {
        // The XPath object is created lazily once and shared by all callers; the static fields are
        // not synchronised.
        if(xpathObj == null) {
            xPathfactory = XPathFactory.newInstance();
            xpathObj = xPathfactory.newXPath();
        }

        try {
            return xpathObj.compile(xpath_expression); 
        }
        catch (XPathExpressionException e) {
            // An invalid expression is reported as an illegal-argument error rather than a checked
            // exception.
            throw new WebCenterRemoteException(GeneralErrorTags.ILLEGALARGUMENTEXCEPTION_TAG, e);
        }        
    }
        
    public static List<Element> getElementNodes(Element elem) {
        NodeList elemNodes = elem.getChildNodes();
        List<Element> validElements = new ArrayList<Element>();
        for( int i = 0; i < elemNodes.getLength(); i++ ) {
            if (elemNodes.item(i).getNodeType() == Node.ELEMENT_NODE) {
                validElements.add((Element)elemNodes.item(i));
            }
        }
        return validElements;
    }
    
    /**
     * context is typically a Document or Node; evaluation errors become unchecked
     * WebCenterRemoteException.
     */
    public static NodeList getNodes(Object context, XPathExpression expr) {
        try {
            return (NodeList)expr.evaluate(context, XPathConstants.NODESET);
        }
        catch (XPathExpressionException e) {
            throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWN_EXCEPTION, e);
        }        
    }

    /**
     * Returns the first matching node in document order, or null when nothing matches.
     */
    public static Node getNode(Object context, XPathExpression expr) throws WebCenterRemoteException {
        try {
            return (Node)expr.evaluate(context, XPathConstants.NODE);
        }
        catch (XPathExpressionException e) {
            throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWN_EXCEPTION, e);
        }        
    }

    /*********************************************
     * find a NodeList from the parent node tree
     *********************************************/
    
    public static java.util.Optional<NodeList> getNodeListFromRootNode(Node parentElement, String listRootTagName, String itemTagName) {
        // Given the parentNode and a list root element name, returns the NodeList of item elements under that root
        java.util.Optional<Node> listRoot = getNodeByName(parentElement, listRootTagName);
        // The list root is the first descendant with that name anywhere below parentElement, not
        // just a direct child.
        return listRoot.isPresent() ?
                java.util.Optional.of(((Element)listRoot.get()).getElementsByTagName(itemTagName)) :
                    java.util.Optional.empty();
    }

    /**
     * Returns empty when parentElement is null or not an element, or when no descendant has that
     * name.
     */
    public static java.util.Optional<Node> getNodeByName(Node parentElement, String nodeTagName) {
        /*
         * Given the parentNode, and a node name: check for it in
         * the parent node tree and return the first matching element
         */
        Node result = null;

        // If the parent node itself is not an element, there are no nodes under it
        if (parentElement != null &&
            parentElement.getNodeType() == parentElement.ELEMENT_NODE) {
            // Get the nodeList from the top element
            NodeList rootNL = ((Element)parentElement).getElementsByTagName(nodeTagName);
            // Get the element
            if (rootNL.getLength() > 0 &&
                    rootNL.item(0).getNodeType() == rootNL.item(0).ELEMENT_NODE) {
                result = rootNL.item(0);
            }
        }
        return Optional.ofNullable(result);
    }
    
    /*********************************************
     * find an attribute Node from a Node List 
     *********************************************/
    
    public static Node findAttributeNode(NodeList nodeList, String nodeName){
        // Returns the first attribute, across elements in list order, whose lower-cased name
        // equals nodeName; nodeName should therefore be given in lower case or it never matches.
        for(int index=0; index<(nodeList.getLength()); index++ 
            ){
            Node node = nodeList.item(index);
            if(node.getNodeType()==node.ELEMENT_NODE){
                NamedNodeMap nodeMapAttributes = node.getAttributes();
                if(nodeMapAttributes != null){
                    for(int i=0; i < nodeMapAttributes.getLength(); i++){
                        Node attrNode = nodeMapAttributes.item(i);
                        String name = attrNode.getNodeName();
                        // Attribute names are compared in lower case
                        if(StringUtils.checkForValue(name) && Objects.equals(name.toLowerCase(), nodeName))
                            return attrNode;
                    }
                }
               
            }//End : if
        }//End : for
        // null means no element in the list carries a matching attribute.
        return null;
    }
    
    
}
