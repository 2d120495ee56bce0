/*
 * SAX handler that rebuilds a Vector of PredefinedRSetMap objects from the XML that
 * PredefinedRSetMapListXml writes. The list tag creates a fresh Vector. Each object tag creates a
 * map and records its trimmed id attribute, and the three child tags set flags that make
 * characters() collect their text into pending strings. When an object tag closes, the pending
 * values are copied onto the map, the map is added to the list, and all pending values are cleared
 * for the next object. Tag names are matched against qName ignoring case, and the result is read
 * through getPredefinedRSetMap after parsing.
 */
package com.dorviza.webcenter.src.xml;

import com.dorviza.webcenter.src.root.PredefinedRSetMap;

import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

public class PredefinedRSetMapListXmlHandler implements ContentHandler {

    // Boolean to indicate if we are parsing a list tag
    private boolean _inList = false;
    // Boolean to indicate if we are parsing an object tag
    private boolean _inObject = false;
    // Boolean to indicate if we are parsing an predefined ID tag
    private boolean _inPredefinedId = false;
    // Boolean to indicate if we are parsing an restricted set ID tag
    private boolean _inRSetId = false;
    // Boolean to indicate if we are parsing an restricted set location tag
    private boolean _inLocationId = false;

    // The vector that is used to fill the list
    private Vector _list = null;
    // The object holder
    private PredefinedRSetMap _predefinedRSetMap = null;
    // The string that temporary hold the object ID
    private String _ID = null;

    /**
     * Pending text of the current object's child elements. Each stays null until text arrives, so
     * endElement sets only the fields that appeared in the input.
     */
    private String _predefinedId = null;
    private String _restrictedSetId = null;
    private String _locationId = null;

    public PredefinedRSetMapListXmlHandler() {
    }

    @Override
    public void setDocumentLocator(Locator locator) {
    }

    @Override
    public void startDocument() throws SAXException {
    }

    @Override
    public void endDocument() throws SAXException {
    }

    @Override
    public void startPrefixMapping(String prefix, String uri) throws SAXException {
    }

    @Override
    public void endPrefixMapping(String prefix) throws SAXException {
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException {
        // A Vector given to setPredefinedRSetMap before parsing is replaced here when the list tag
        // starts.
        if (qName.equalsIgnoreCase(PredefinedRSetMapListXml.LISTTAG)) {
            _inList = true;
            _list = new Vector();
        } else if (qName.equalsIgnoreCase(PredefinedRSetMapXml.XMLTAG) && _inList) {
            _predefinedRSetMap = new PredefinedRSetMap();
            _inObject = true;
            String objectID = atts.getValue("id");
            if (objectID != null) {
                _ID = objectID.trim();
            }
        } else if (qName.equalsIgnoreCase(PredefinedRSetMapXml.XMLPREDEFINEDIDTAG) && _inObject) {
            _inPredefinedId = true;
        } else if (qName.equalsIgnoreCase(PredefinedRSetMapXml.XMLRESTRICTEDIDTAG) && _inObject) {
            _inRSetId = true;
        } else if (qName.equalsIgnoreCase(PredefinedRSetMapXml.XMLLOCATIONIDTAG) && _inObject) {
            _inLocationId = true;
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        if (qName.equalsIgnoreCase(PredefinedRSetMapListXml.LISTTAG)) {
            _inList = false;
        } else if (qName.equalsIgnoreCase(PredefinedRSetMapXml.XMLTAG)) {
            // The map is null when, for example, the object tag was opened outside a list. In that
            // case nothing is added, but the pending values are still cleared below.
            if (_predefinedRSetMap != null) {
                if (_ID != null) {
                    _predefinedRSetMap.setObjectID(_ID);
                }
                if (_predefinedId != null) {
                    _predefinedRSetMap.setPredefinedId(_predefinedId);
                }
                if (_restrictedSetId != null) {
                    _predefinedRSetMap.setRSetId(_restrictedSetId);
                }
                if (_locationId != null) {
                    _predefinedRSetMap.setLocationId(_locationId);
                }

                if (_list != null) {
                    _list.addElement(_predefinedRSetMap);
                }
                _predefinedRSetMap = null;
            }
            // Clearing here keeps one object's text from leaking into the next, because
            // characters() appends to any non-null pending value.
            _ID = null;
            _predefinedId = null;
            _restrictedSetId = null;
            _locationId = null;
        } else if (qName.equalsIgnoreCase(PredefinedRSetMapXml.XMLPREDEFINEDIDTAG) && _inObject) {
            _inPredefinedId = false;
        } else if (qName.equalsIgnoreCase(PredefinedRSetMapXml.XMLRESTRICTEDIDTAG) && _inObject) {
            _inRSetId = false;
        } else if (qName.equalsIgnoreCase(PredefinedRSetMapXml.XMLLOCATIONIDTAG) && _inObject) {
            _inLocationId = false;
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        // SAX may deliver one element's text in several calls, so each chunk is appended: chunks
        // "AB" then "C" inside predefined_id leave _predefinedId as "ABC". Unlike the id
        // attribute, this text is not trimmed, so whitespace around a child tag's value becomes
        // part of the value.
        StringBuffer buf = new StringBuffer();
        buf.append(ch, start, length);
        if (_inPredefinedId) {
            if (null != _predefinedId) {
                _predefinedId = _predefinedId + buf.toString();
            } else {
                _predefinedId = buf.toString();
            }
        } else if (_inRSetId) {
            if (null != _restrictedSetId) {
                _restrictedSetId = _restrictedSetId + buf.toString();
            } else {
                _restrictedSetId = buf.toString();
            }
        } else if (_inLocationId) {
            if (null != _locationId) {
                _locationId = _locationId + buf.toString();
            } else {
                _locationId = buf.toString();
            }
        }
    }

    @Override
    public void ignorableWhitespace(char[] ch, int start, int length) throws SAXException {
    }

    @Override
    public void processingInstruction(String target, String data) throws SAXException {
    }

    @Override
    public void skippedEntity(String name) throws SAXException {
    }

    // non SAX API methods

    public Vector getPredefinedRSetMap() {
        // Returns null until a list tag has been seen or a Vector has been set.
        return _list;
    }

    public void setPredefinedRSetMap(Vector list) {
        _list = list;
    }
}
