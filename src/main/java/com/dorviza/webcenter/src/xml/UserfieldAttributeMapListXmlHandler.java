/*
 * Rebuilds a Vector of UserfieldAttributeMap objects from the SAX events of a
 * userfield_attribute_map_list document. startElement raises a flag for the field being entered,
 * and characters appends text to the matching pending string. endElement clears that flag or, at
 * the end of a map element, copies the collected strings into the current object, adds it to the
 * list and resets them. A map element counts only after a list start tag, and field elements only
 * once a map element has started; tag names are compared without regard to case.
 */
package com.dorviza.webcenter.src.xml;

import com.dorviza.webcenter.src.root.UserfieldAttributeMap;

import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

/**
 * All parsing state lives in instance fields, and the result is read afterwards through
 * getUserfieldAttributeMapList.
 */
public class UserfieldAttributeMapListXmlHandler implements ContentHandler {

    // instance vars ----------------------------

    private boolean _inUserfieldId = false;
    private boolean _inAttributeId = false;
    private boolean _inDocTypeId = false;
    private boolean _inLocationId = false;
    /**
     * Set at the list start tag and cleared at its end tag; map elements seen while it is false
     * are ignored.
     */
    private boolean _inList = false;
    /**
     * Set when a map element starts; the four field tags are recognised only once it is true.
     */
    private boolean _inObject = false;
    /**
     * Null until a list start tag creates a new Vector; also exposed through the getter and setter
     * at the end of the class.
     */
    private Vector _list = null;
    private UserfieldAttributeMap _userfieldAttributeMap = null;

    /**
     * Text collected for the current map; each value stays null until its element delivers text,
     * and a null value leaves the matching setter uncalled.
     */
    private String _ID = null;
    private String _userfieldId = null;
    private String _attributeId = null;
    private String _docTypeId = null;
    private String _locationId = null;


    // public methods ----------------------------

    // init stuff

    public void setDocumentLocator(Locator locator) {
    }

    public void startDocument() throws SAXException {
    }

    public void endDocument() throws SAXException {
    }

    public void startPrefixMapping(String prefix, String uri) throws SAXException {
    }

    public void endPrefixMapping(String prefix) throws SAXException {
    }

    // submodes

    public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException {

        // Each list start tag replaces _list with a new empty Vector, so a list given earlier
        // through the setter, or collected from an earlier list, is dropped.
        if (qName.equalsIgnoreCase(UserfieldAttributeMapListXml.LISTTAG)) {
            _inList = true;
            _list = new Vector();
        }
        else if (qName.equalsIgnoreCase(UserfieldAttributeMapXml.XMLTAG) && _inList) {
            _userfieldAttributeMap = new UserfieldAttributeMap();
            _inObject = true;

            // Only the id attribute is trimmed; text collected in characters is used exactly as
            // received.
            String objectID = atts.getValue("id");
            if (objectID != null) {
                _ID = objectID.trim();
            }
        }
        else if (qName.equalsIgnoreCase(UserfieldAttributeMapXml.XMLATTRIBUTEIDTAG) && _inObject)
            _inAttributeId = true;
        else if (qName.equalsIgnoreCase(UserfieldAttributeMapXml.XMLUSERFIELDIDTAG) && _inObject)
            _inUserfieldId = true;
        else if (qName.equalsIgnoreCase(UserfieldAttributeMapXml.XMLDOCTYPEIDTAG) && _inObject)
            _inDocTypeId = true;
        else if (qName.equalsIgnoreCase(UserfieldAttributeMapXml.XMLLOCATIONIDTAG) && _inObject)
            _inLocationId = true;
    }


    /** The main approach for adding SAX handling to our own classes is to
     * set a flag when a XML tag is recognized, and to use the characters()
     * method to capture the characters of interrest.
     * The endElement() method is used to reset the flags, and to provide
     * the code that transfers the data captured in the characters() method
     * to the right object.
     */
    public void endElement(String uri, String localName, String qName) throws SAXException {

        if (qName.equalsIgnoreCase(UserfieldAttributeMapListXml.LISTTAG)) {
            _inList = false;
        }
        else if (qName.equalsIgnoreCase(UserfieldAttributeMapXml.XMLTAG) && _inList) {

            if (_userfieldAttributeMap != null)  {
                // transfer whatever data was captured to the object
                if (_ID != null) {
                    _userfieldAttributeMap.setObjectID(_ID);
                }
                if (_attributeId != null) {
                    _userfieldAttributeMap.setAttributeId(_attributeId);
                }
                if (_userfieldId != null) {
                    // The userfield id text must parse as an int; Integer.parseInt throws
                    // NumberFormatException for anything else, including surrounding spaces or
                    // newlines, and that exception leaves endElement.
                    _userfieldAttributeMap.setUserfieldId(Integer.parseInt(_userfieldId));
                }
                if (_locationId != null) {
                    _userfieldAttributeMap.setLocationId(_locationId);
                }
                if (_docTypeId != null) {
                    _userfieldAttributeMap.setDocTypeId(_docTypeId);
                }

                // Maps are only built inside a list tag, which creates _list, so the object is
                // normally added here.
                if (_list != null) {
                    _list.addElement(_userfieldAttributeMap);
                }

                _userfieldAttributeMap = null;
            }
            // Pending strings are cleared even when no object was open, so values cannot carry
            // over into the next map element.
            _ID = null;
            _attributeId = null;
            _userfieldId = null;
            _locationId = null;
            _docTypeId = null;
        }
        else if (qName.equalsIgnoreCase(UserfieldAttributeMapXml.XMLATTRIBUTEIDTAG) && _inObject)
            _inAttributeId = false;
        else if (qName.equalsIgnoreCase(UserfieldAttributeMapXml.XMLUSERFIELDIDTAG) && _inObject)
            _inUserfieldId = false;
        else if (qName.equalsIgnoreCase(UserfieldAttributeMapXml.XMLDOCTYPEIDTAG) && _inObject)
            _inDocTypeId = false;
        else if (qName.equalsIgnoreCase(UserfieldAttributeMapXml.XMLLOCATIONIDTAG) && _inObject)
            _inLocationId = false;
    }


    public void characters(char[] ch, int start, int length) throws SAXException {

        // SAX may deliver one element's text over several calls, so each branch appends to what
        // was already collected instead of overwriting it; for example, chunks "12" and "3" give
        // "123".
        StringBuffer buf = new StringBuffer();
        buf.append(ch, start, length);

        // Only the first raised flag receives the text; text outside the four field elements, such
        // as whitespace between tags, is dropped.
        if (_inAttributeId) {
            if (null != _attributeId) {
                _attributeId = _attributeId + buf.toString();
            }
            else {
                _attributeId = buf.toString();
            }
        }
        else if (_inUserfieldId) {
            if (null != _userfieldId) {
                _userfieldId = _userfieldId + buf.toString();
            }
            else {
                _userfieldId = buf.toString();
            }
        }
        else if (_inDocTypeId) {
            if (null != _docTypeId) {
                _docTypeId = _docTypeId + buf.toString();
            }
            else {
                _docTypeId = buf.toString();
            }
        }
        else if (_inLocationId) {
            if (null != _locationId) {
                _locationId = _locationId + buf.toString();
            }
            else {
                _locationId = buf.toString();
            }
        }
    }

    public void ignorableWhitespace(char[] ch, int start, int length) throws SAXException {
    }

    public void processingInstruction(String target, String data) throws SAXException {
    }

    public void skippedEntity(String name) throws SAXException {
    }

    /**
     * Returns null if no list start tag was seen and no list was set.
     */
    public Vector getUserfieldAttributeMapList() {
        return _list;
    }

    /**
     * A list set here is replaced when the next list start tag is parsed.
     */
    public void setUserfieldAttributeMapList(Vector list) {
        _list = list;
    }
}
