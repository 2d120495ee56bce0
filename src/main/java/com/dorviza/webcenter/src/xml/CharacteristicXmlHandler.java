/*
 * Rebuilds one CharacteristicView from a characteristic element delivered through SAX callbacks.
 * startElement sets a flag for the child being entered and trims the id attribute. characters
 * appends text to the buffer of the active child, because the parser may split text across calls.
 * endElement clears the child flag, and on the closing characteristic tag it copies each non-null
 * buffer onto the view and resets every buffer and flag. Callers may preset the target with
 * setCharacteristic and read it with getCharacteristic after parsing; further characteristic
 * elements write into that same view.
 */
package com.dorviza.webcenter.src.xml;

import com.dorviza.webcenter.src.root.view.CharacteristicView;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

    public class CharacteristicXmlHandler implements ContentHandler
    {
    /**
     * True between the start and end of a characteristic element; child tags outside it are
     * ignored.
     */
    private boolean _inView =false;
    private boolean _inDeleted=false;
    private boolean _inName=false;
    private boolean _inKey=false;
    private boolean _inParentID = false;
    /**
     * Target view, null until the first characteristic closes unless supplied by
     * setCharacteristic; it is not replaced per element, so fields missing from a later element
     * keep earlier values.
     */
    private CharacteristicView _Characteristic =null;
    private String _CharID=null;
    private String _Deleted=null;
    private String _Name=null;
    private String _Key=null;
    private String   _ParentID = null;

    /*    <characteristic>
      <deleted>xs:boolean</deleted>
      <name>xs:string</name>
      <path>xs:string</path>
    </characteristic>*/

    public CharacteristicXmlHandler()
    {
    }

    public  void setDocumentLocator(Locator locator)
    {}

    public void startDocument()
        throws SAXException
    {}

    public void endDocument()
        throws SAXException
    {}

    public void startPrefixMapping(String prefix, String uri)
        throws SAXException
    {}

    public void endPrefixMapping(String prefix)
        throws SAXException
    {}

    public void startElement(String uri, String localName, String qName, Attributes atts)
throws SAXException
{
if ( qName.equalsIgnoreCase(CharacteristicXml.XMLTAG))
{
    // Only the id is trimmed; name, path and parent id keep any surrounding whitespace from the
    // text.
    String objectID = atts.getValue("id");
    if (objectID != null){
        _CharID = objectID.trim();
    }

    this._inView = true;
}
else
if ( qName.equalsIgnoreCase("deleted") && this._inView)
{
this._inDeleted = true;
}
else
if ( qName.equalsIgnoreCase(CharacteristicXml.XMLNAMETAG) && this._inView)
{
    this._inName= true;
}
else
if ( qName.equalsIgnoreCase(CharacteristicXml.XMLKEYTAG) && this._inView)
{
    this._inKey= true;
}
else
if( qName.equalsIgnoreCase(CharacteristicXml. XMLPARENTIDTAG) && this._inView) {
    this._inParentID = true;
}
}

    public void endElement(String uri, String localName, String qName)
         throws SAXException {
       if (qName.equalsIgnoreCase(CharacteristicXml.XMLTAG)) {
         if (this._Characteristic == null) {
           // Created only when absent, so a view supplied through setCharacteristic is filled in
           // place rather than replaced.
           this._Characteristic = new CharacteristicView();
         }
         if (this._Deleted != null) {
           // "1" or "true" in any case means deleted. Any other text gives false.
           _Characteristic.setDeleted(_Deleted.equalsIgnoreCase("1") || _Deleted.equalsIgnoreCase("true"));
         }
         // A field that was absent or empty (e.g. <name/>, which produces no characters call)
         // stays null here and leaves the view's existing value untouched.
         if (this._Name != null) {
           _Characteristic.setName(_Name);
         }
         if (_CharID != null) {
           _Characteristic.setObjectID(_CharID);
         }
         if (_Key != null) {
           _Characteristic.setFullPath(_Key);
         }
         if (_ParentID != null) {
           _Characteristic.setParentID(_ParentID);
         }
         //Set every Xml String object to null for the next parsing
         _CharID = null;
         _Deleted = null;
         _Name = null;
         _Key = null;
         _ParentID = null;
         //reset variable to false
         _inView = false;
         _inDeleted = false;
         _inName = false;
         _inKey = false;
         _inParentID = false;
       }
       else if (qName.equalsIgnoreCase("deleted") && this._inView) {
         _inDeleted = false;
       }
       else if (qName.equalsIgnoreCase(CharacteristicXml.XMLNAMETAG) &&
                this._inView) {
         this._inName = false;
       }
       else if (qName.equalsIgnoreCase(CharacteristicXml.XMLKEYTAG) &&
                this._inView) {
         this._inKey = false;
       }
       else if (qName.equalsIgnoreCase(CharacteristicXml.XMLPARENTIDTAG) && this._inView) {
         this._inParentID = false;
       }
     }



    public void characters(char ch[], int start, int length) throws SAXException
{
// Text between child elements arrives while no flag is set and is dropped, so indentation inside
// characteristic is ignored.
StringBuffer buf = new StringBuffer();
buf.append(ch,start, length);

// Flags are checked in the order deleted, name, path, parent_id; only the first true one receives
// the text.
if (this._inDeleted)
    {
    if (null!=this._Deleted )
    {
    // Concatenation joins split chunks, e.g. "tr" then "ue" gives "true".
    this._Deleted=this._Deleted+buf.toString();
    }
    else
    {
    this._Deleted=buf.toString();
    }
    }
else
    if (this._inName)
    {
    if (null!=this._Name)
    {
    this._Name=this._Name+buf.toString();
    }
    else
    this._Name=buf.toString();
    }
    else
    if (this._inKey)
    {
    if (null!=this._Key )
    {
    this._Key=this._Key+buf.toString();
    }
    else
    this._Key=buf.toString();
    }    
    else
    if (this._inParentID)
     {
     if (null!=this._ParentID )
     {
     this._ParentID=this._ParentID+buf.toString();
     }
     else
     this._ParentID=buf.toString();
     }
}

    public void ignorableWhitespace(char ch[], int start, int length)
throws SAXException
{}

    public void processingInstruction(String target, String data)
throws SAXException
{}

    public void skippedEntity(String name)
throws SAXException
{}

    public CharacteristicView getCharacteristic()
{
// Returns null if no characteristic element has closed and no view was set.
return this._Characteristic;
}

    public void setCharacteristic(CharacteristicView attr)
{
this._Characteristic= attr;
}
}
