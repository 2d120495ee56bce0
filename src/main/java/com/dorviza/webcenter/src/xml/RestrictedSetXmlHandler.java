/*
 * Rebuilds a RestrictedSet and its values from SAX events. startElement raises a flag for each
 * recognized tag, characters appends text to the buffer whose flag is up, and endElement lowers
 * that flag. While _inValue is set, the children of a value element are routed through
 * startRSetValueElement, setRSetValueCharacters and endRSetVaueElement. Closing a
 * restricted_set_value turns the value buffers into a copied RestrictedSetValue in _ValueList.
 * Closing restricted_set moves all buffers onto _RestrictedSet and resets them. After parsing,
 * callers read the result with getRestrictedSet.
 */
package com.dorviza.webcenter.src.xml;

import com.dorviza.webcenter.src.root.RestrictedSet;
import com.dorviza.webcenter.src.root.RestrictedSetValue;

import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

/**
 * Implements XML SAX parser interface for reading a RestrictedSet and its
 * values from XML.
 *  
 */
public class RestrictedSetXmlHandler implements ContentHandler {

   /**
    * Set when a restricted_set element opens; endElement does not clear it.
    */
   private boolean _inView = false;

   // booleans
   protected boolean _inDeleted = false;

   protected boolean _inName = false;

   protected boolean _inUnitID = false;

   protected boolean _inAllowManual = false;

   protected boolean _inValueList = false;

   /**
    * True between the start and end of a restricted_set_value element, which keeps the set-level
    * deleted and name branches from taking a value's children.
    */
   protected boolean _inValue = false;

   protected boolean _inValueDeleted = false;

   protected boolean _inValueRSetID = false;

   protected boolean _inValueItself = false;

   /**
    * Stays null until the first restricted_set closes, unless an object is supplied through
    * setRestrictedSet.
    */
   protected RestrictedSet _RestrictedSet = null;

   /**
    * The text buffers below stay null until text arrives, so null means the element was absent and
    * endElement skips its setter.
    */
   protected String _RSetID = null;

   protected String _Deleted = null;

   protected String _Name = null;

   protected String _UnitID = null;

   protected String _AllowManual = null;

   /**
    * Holds the values parsed so far for the current set; it is created when the first value closes
    * and handed to the set when the set closes.
    */
   protected Vector<RestrictedSetValue> _ValueList = null;

   /**
    * A scratch value reused for every entry; endElement appends a copy of it to the list.
    */
   protected RestrictedSetValue _Value = null;

   protected String _ValueID = null;

   protected String _ValueDeleted = null;

   protected String _ValueRSetID = null;

   protected String _ValueItself = null;

   public RestrictedSetXmlHandler() {
      super();
   }

   public void setDocumentLocator(Locator locator) {

   } // setDocumentLocator

   public void startDocument() throws SAXException {

   } // startDocument

   public void endDocument() throws SAXException {

   } // endDocument

   public void startPrefixMapping(String prefix, String uri) throws SAXException {

   } // startPrefixMapping

   public void endPrefixMapping(String prefix) throws SAXException {

   } // endPrefixMapping

   public void startElement(String uri, String localName, String qName, Attributes atts)
         throws SAXException {
      String objectID;

      // Branches are tried in order and the first match wins, so a child of a value element
      // reaches startRSetValueElement only if no earlier branch takes it. Only the deleted and
      // name branches check !_inValue.
      if (qName.equalsIgnoreCase(RestrictedSetXml.XMLTAG)) {
         // Set toplevel restricted set objectid
         objectID = atts.getValue("id");
         // Without an id attribute, _RSetID stays null and the set's object ID is not assigned;
         // otherwise surrounding whitespace is trimmed.
         if (objectID != null) {
            _RSetID = objectID.trim();
         }
         _inView = true;
      } else if (qName.equalsIgnoreCase("deleted") && _inView && !_inValue) {
         _inDeleted = true;
      } else if (qName.equalsIgnoreCase(RestrictedSetXml.XMLNAMETAG) && _inView && !_inValue) {
         _inName = true;
      } else if (qName.equalsIgnoreCase(RestrictedSetXml.XMLUNITTYPETTAG) && _inView) {
         _inUnitID = true;
      } else if (qName.equalsIgnoreCase(RestrictedSetXml.XMLALLOWMANUALTAG) && _inView) {
         _inAllowManual = true;
      } else if (qName.equalsIgnoreCase(RestrictedSetValueListXml.LISTTAG) && _inView) {
         // list of restricted set values.
         _inValueList = true;
      } else if (qName.equalsIgnoreCase(RestrictedSetValueXml.XMLTAG) && _inValueList) {
         // new restricted set value
         // Set toplevel restricted set value objectid
         objectID = atts.getValue("id");
         if (objectID != null) {
            _ValueID = objectID.trim();
         }
         _inValue = true;
      } else if (_inValueList && _inValue) {
         startRSetValueElement(qName, atts);
      }
   } // startElement

   public void endElement(String uri, String localName, String qName) throws SAXException {
      if (qName.equalsIgnoreCase(RestrictedSetXml.XMLTAG)) {
         // An object supplied through setRestrictedSet is filled in place; otherwise a new one is
         // created.
         if (_RestrictedSet == null) {
            _RestrictedSet = new RestrictedSet();
         }
         if (_Deleted != null) {
            // "1" or "true" in any case means deleted; any other text, for example "yes", becomes
            // false.
            _RestrictedSet.setDeleted(_Deleted.equalsIgnoreCase("1") || _Deleted.equalsIgnoreCase("true"));
         }
         if (_Name != null) {
            _RestrictedSet.setName(_Name);
         }
         if (_RSetID != null) {
            _RestrictedSet.setObjectID(_RSetID);
         }
         if (_UnitID != null) {
            _RestrictedSet.setAttributeTypeID(_UnitID);
         }
         if (_AllowManual != null) {
            // new Boolean(String) yields true only for "true" in any case, and the text is not
            // trimmed. So, unlike the deleted flag, "1" or " true" becomes false.
            _RestrictedSet.setAllowManual(new Boolean(_AllowManual));
         }
         if (_ValueList != null) {
            _RestrictedSet.setValuesList(_ValueList);
         }
         _RestrictedSet.setLoaded(false);
         // Clearing every buffer and flag lets a later restricted_set in the same stream start
         // fresh; without this, its text would be appended to the previous set's strings.
         _RSetID = null;
         _Deleted = null;
         _Name = null;
         _UnitID = null;
         _AllowManual = null;
         _ValueList = null;
         // restricted set value variables
         _Value = null;
         _ValueID = null;
         _ValueDeleted = null;
         _ValueRSetID = null;
         _ValueItself = null;
         // booleans for elements
         _inDeleted = false;
         _inName = false;
         _inUnitID = false;
         _inAllowManual = false;
         _inValueList = false;
         // inner element booleans
         _inValue = false;
         _inValueDeleted = false;
         _inValueRSetID = false;
         _inValueItself = false;
      } else if (qName.equalsIgnoreCase("deleted") && _inView && !_inValue) {
         _inDeleted = false;
      } else if (qName.equalsIgnoreCase(RestrictedSetXml.XMLNAMETAG) && _inView && !_inValue) {
         _inName = false;
      } else if (qName.equalsIgnoreCase(RestrictedSetXml.XMLUNITTYPETTAG) && _inView) {
         _inUnitID = false;
      } else if (qName.equalsIgnoreCase(RestrictedSetXml.XMLALLOWMANUALTAG) && _inView) {
         _inAllowManual = false;
      } else if (qName.equalsIgnoreCase(RestrictedSetValueListXml.LISTTAG) && _inView) {
         _inValueList = false;
      } else if (qName.equalsIgnoreCase(RestrictedSetValueXml.XMLTAG) && _inValueList && _inValue) {
         if (_ValueList == null) {
            _ValueList = new Vector<>();
         }
         // setRSetValueProperties turns the value buffers into _Value and clears them. A copy is
         // appended because _Value is cleared and reused for the next entry, so adding _Value
         // itself would leave every list slot pointing at one object.
         setRSetValueProperties();
         if (_Value != null) {
            RestrictedSetValue copyVal = new RestrictedSetValue();
            copyVal.copy(_Value);
            _ValueList.addElement(copyVal);
         }
         _inValue = false;
      } else if (_inValue) {
         endRSetVaueElement(qName);
      }
   } // endElement

   public void characters(char[] ch, int start, int length) throws SAXException {
      // The text of a single element may arrive over several calls, so each buffer appends to what
      // it already holds instead of replacing it. Text outside any flagged element is dropped.
      StringBuffer buf = new StringBuffer();
      buf.append(ch, start, length);

      if (_inDeleted && !_inValue) {
         if (null != _Deleted) {
            _Deleted += buf.toString();
         } else {
            _Deleted = buf.toString();
         }
      } else if (_inName) {
         if (null != _Name) {
            _Name += buf.toString();
         } else {
            _Name = buf.toString();
         }
      } else if (_inUnitID) {
         if (null != _UnitID) {
            _UnitID += buf.toString();
         } else {
            _UnitID = buf.toString();
         }
      } else if (_inAllowManual) {
         if (null != _AllowManual) {
            _AllowManual += buf.toString();
         } else {
            _AllowManual = buf.toString();
         }
      } else if (_inValueList && _inValue) {
         setRSetValueCharacters(ch, start, length);
      }
   } // characters

   public void ignorableWhitespace(char[] ch, int start, int length) throws SAXException {

   } // ignorableWhitespace

   public void processingInstruction(String target, String data) throws SAXException {

   } // processingInstruction

   public void skippedEntity(String name) throws SAXException {

   } // skippedEntity
// start and end point elements for Restricted Set Value

   protected void startRSetValueElement(String qName, Attributes atts) {
      String objectID;
      if (qName.equalsIgnoreCase(RestrictedSetValueXml.XMLTAG)) {
         objectID = atts.getValue("id");
         if (objectID != null) {
            _ValueID = objectID.trim();
         }
         _inValue = true;
      } else if (qName.equalsIgnoreCase("deleted") && _inValue) {
         _inValueDeleted = true;
      } else if (qName.equalsIgnoreCase(RestrictedSetValueXml.XMLRESTRICTEDSETIDTAG)
            && _inValue) {
         _inValueRSetID = true;
      } else if (qName.equalsIgnoreCase(RestrictedSetValueXml.XMLVALUETAG) && _inValue) {
         _inValueItself = true;
      }
   } // startRSetValueElement

   // end point of Restricted Set Value
   protected void endRSetVaueElement(String qName) {
      if (qName.equalsIgnoreCase("deleted") && _inValue) {
         _inValueDeleted = false;
      } else if (qName.equalsIgnoreCase(RestrictedSetValueXml.XMLRESTRICTEDSETIDTAG)
            && _inValue) {
         _inValueRSetID = false;
      } else if (qName.equalsIgnoreCase(RestrictedSetValueXml.XMLVALUETAG) && _inValue) {
         _inValueItself = false;
      }
   } // endRSetVaueElement


   // setting elements of Restricted Set Value

   protected void setRSetValueProperties() {
      // _Value is created once and cleared on later calls, so fields from the previous value do
      // not carry over.
      if (_Value == null) {
         _Value = new RestrictedSetValue();
      } else {
         _Value.clear();
      }
      if (_ValueDeleted != null) {
         // This follows the set-level rule: "1" or "true" in any case means deleted, and any other
         // text means not deleted.
         _Value.setDeleted(_ValueDeleted.equalsIgnoreCase("1") || _ValueDeleted.equalsIgnoreCase("true"));
      }
      if (_ValueID != null) {
         _Value.setObjectID(_ValueID);
      }
      if (_ValueRSetID != null) {
         _Value.setRestrictedSetID(_ValueRSetID);
      }
      if (_ValueItself != null) {
         _Value.setStringValue(_ValueItself);
      }
      // Resetting the buffers and flags here, including _inValue, closes out the value so that the
      // next restricted_set_value starts empty.
      _Value.setLoaded(false);
      _ValueID = null;
      _ValueDeleted = null;
      _ValueRSetID = null;
      _ValueItself = null;
      // booleans
      _inValue = false;
      _inValueDeleted = false;
      _inValueRSetID = false;
      _inValueItself = false;
   } // setRSetValueProperties

   /**
    * Appends each chunk of text to the value buffer whose flag is up, checking the flags in the
    * order deleted, restricted set ID, value.
    */
   protected void setRSetValueCharacters(char[] ch, int start, int length) throws SAXException {
      StringBuffer buf = new StringBuffer();
      buf.append(ch, start, length);

      if (_inValueDeleted) {
         if (null != _ValueDeleted) {
            _ValueDeleted += buf.toString();
         } else {
            _ValueDeleted = buf.toString();
         }
      } else if (_inValueRSetID) {
         if (null != _ValueRSetID) {
            _ValueRSetID += buf.toString();
         } else {
            _ValueRSetID = buf.toString();
         }
      } else if (_inValueItself) {
         if (null != _ValueItself) {
            _ValueItself += buf.toString();
         } else {
            _ValueItself = buf.toString();
         }
      }
   } // setRSetValueCharacters

   /**
    * Returns null if no restricted_set element has closed and no object was supplied. With several
    * sets in one stream, each later set's non-null fields are written onto the same object.
    */
   public RestrictedSet getRestrictedSet() {
      return _RestrictedSet;
   }

   /**
    * Supplying an object before parsing makes endElement fill that object instead of creating a
    * new one.
    */
   public void setRestrictedSet(RestrictedSet restrictedSet) {
      _RestrictedSet = restrictedSet;
   }
}
