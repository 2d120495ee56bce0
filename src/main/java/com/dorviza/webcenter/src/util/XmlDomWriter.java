package com.dorviza.webcenter.src.util;

import com.dorviza.util.DocumentBuilderFactoryHelper;
import com.dorviza.webcenter.security.SecureXmlProcessingFactoryProvider;
import com.valvonex.wc.ejb.GeneralErrorTags;
import com.valvonex.wc.ejb.WebCenterRemoteException;

import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/** Helper for writing xml using the DOM model. */
public class XmlDomWriter {

    /**
     * Both are created on first use and then reused for every later call on this writer instance.
     */
    private DocumentBuilder docbuilderCache;
    private Transformer transformerCache;
    
    private DocumentBuilder getBuilder() {
        if ( docbuilderCache == null ) {
            try {
                DocumentBuilderFactory factory = com.dorviza.util.DocumentBuilderFactoryHelper.getFactory();
                docbuilderCache = factory.newDocumentBuilder();
            } catch (ParserConfigurationException pce) {
                throw new RuntimeException("XmlDomWriter: Could not create xml document builder.", pce); 
            }
        }
        
        return docbuilderCache;
    }
    
    private Transformer getTransformer() {
        if(transformerCache == null) {
            try {
                transformerCache = ( SecureXmlProcessingFactoryProvider.getTransformerFactoryInstance() ).newTransformer();
                // The output of writeToString has no <?xml ...?> declaration, so it can be
                // embedded in other XML.
                transformerCache.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
            } catch (TransformerConfigurationException tfce) {
                throw new RuntimeException("XmlDomWriter: Could not create xml transformer.", tfce); 
            }
        }
        
        return transformerCache;
    }
    
    /**
     * Builds a new DocumentBuilder on every call instead of using the cached one. A configuration
     * failure is wrapped in WebCenterRemoteException, not RuntimeException.
     */
    public Document makeEmptyDocument() {
        DocumentBuilderFactory factory = com.dorviza.util.DocumentBuilderFactoryHelper.getFactory();
        DocumentBuilder docBuilder;
        try {
          docBuilder = factory.newDocumentBuilder();
        } catch (ParserConfigurationException e) {
            throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWN_EXCEPTION,e);
        }
        return docBuilder.newDocument();
    }

    /** Construct a new empty document and add a new element of the given name. */
    public Element makeNewRootElement(String rootTagName) {
        Document doc = getBuilder().newDocument();
        Element e = doc.createElement(rootTagName);
        doc.appendChild(e);
        return e;
    }
    
    public Element appendNewElement(Node n, String tagName) {
        // n must already belong to a document. A Document node has no owner document, so passing
        // one here throws NullPointerException.
        Document doc = n.getOwnerDocument();
        Element e = doc.createElement(tagName);
        n.appendChild(e);
        return e;
    }
    /**
     * Appends <tagName>textContent</tagName> to the given node.
     *
     * @param n       node to append the new element to
     * @param tagName name of the new tag
     * @param textContent the content for the new tag
     * @return the new element node
     */
    public Element appendNewElement(Node n, String tagName, String textContent) {
        Document doc = n.getOwnerDocument();
        Element e = doc.createElement(tagName);
        n.appendChild(e);
        // Invalid XML characters are stripped from the text; markup characters are left for the
        // serializer to escape.
        Node text = doc.createTextNode ( XMLUtils.removeInvalidXMLChars(textContent) );
        e.appendChild(text);
        return e;
    }
    
    public Element appendNewElementOrMakeRoot(Node n, String tagName, String defaultTagName) {
        
        // A null tagName falls back to the default. A null parent starts a new document with this
        // element as its root.
        if(tagName == null) {
            tagName = defaultTagName;
        }
        
        if(n == null) {
            return makeNewRootElement(tagName);
        } else {
            return appendNewElement(n, tagName);
        }
    }
    
    /**
	 * Method creates an Xml DOM attribute and appends it to the provided Xml DOM Node.

	 * @param n
	 *            - Xml DOM Node to append the new attribute to.
	 * @param attrName
	 *            - name of the new attribute
	 * @param attrValue
	 *            - value of the attribute
	 */
    public void addAttribute(Node n, String attrName, String attrValue) {
    	Document doc = n.getOwnerDocument();

		Attr attr = doc.createAttribute(attrName);
		attr.setValue(XMLUtils.removeInvalidXMLChars(attrValue));
		
		// n must be an Element; other node types have no attribute map. An attribute with the same
		// name is replaced.
		n.getAttributes().setNamedItem(attr);
	}
    
    
    public String writeToString(Node n) {
        try {
            StringWriter string = new StringWriter();
            // The output is written through the workaround helper rather than a direct transform
            // call.
            XMLUtils.transformWithSurrogateCharactersWorkaround(getTransformer(), new DOMSource(n), new StreamResult(string));
            return string.toString();
        } catch(TransformerException te) {
            throw new RuntimeException("XmlDomWriter: Could not generate xml string.", te); 
        }
    }

}
