/*
 * Parses a characteristic_map_list document into a Vector of CharacteristicsMap. The list start
 * tag creates a fresh Vector. Each characteristic_map start inside it creates a new map object and
 * reads its trimmed id. Child tags set flags that characters uses to append text to the matching
 * buffer. When characteristic_map closes, the non-null buffers are copied onto the object, the
 * object is added to the Vector, and the buffers are cleared; getCharacteristicMapList returns the
 * result.
 */
package com.dorviza.webcenter.src.xml;

import com.dorviza.webcenter.src.root.CharacteristicsMap;

import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

    public class CharacteristicsMapListXmlHandler implements ContentHandler
    {
    private boolean _inCode =false;
    private boolean _inPath=false;
    private boolean _inCharacteristicId=false;
    private boolean _inLocationId=false;
    private boolean _inList=false;
    private boolean _inObject=false;
    /**
     * Result Vector; a new one is made at each list start tag, replacing any earlier or preset
     * list.
     */
    private Vector _list =null;
    /**
     * Object under construction; non-null only between a characteristic_map start and end.
     */
    private CharacteristicsMap _characteristicsMap =null;
    private String _ID=null;
    private String _code=null;
    private String _path=null;
    private String _characteristicId=null;
    private String _locationId=null;

    /*<characteristic_map>
      <code>xs:string</code>
      <path>xs:string</path>
      <characteristic_id>xs:string</characteristic_id>
      <location_id>xs:string</location_id>
    </characteristic_map>*/

    public CharacteristicsMapListXmlHandler()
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
 // Tag names come from the writer classes and are matched case-insensitively on qName.
 if ( qName.equalsIgnoreCase(CharacteristicsMapListXml.LISTTAG))
    {
    this._inList = true;
    this._list = new Vector();
    }
    else
    if ( qName.equalsIgnoreCase(CharacteristicsMapXml.XMLTAG) && this._inList)
    {
    // A fresh object per element keeps each Vector entry distinct.
    this._characteristicsMap = new CharacteristicsMap();
    this._inObject = true;
    String objectID = atts.getValue("id");
    if (objectID != null){
        _ID = objectID.trim();
    }

    }else
    if ( qName.equalsIgnoreCase(CharacteristicsMapXml.XMLCHARACTERISTICIDTAG) && this._inObject)
    {
    this._inCharacteristicId = true;
    }
    else
    if ( qName.equalsIgnoreCase(CharacteristicsMapXml.XMLCODETAG) && this._inObject)
    {
    this._inCode= true;
    }
    else
    if ( qName.equalsIgnoreCase(CharacteristicsMapXml.XMLPATHTAG) && this._inObject)
    {
    this._inPath= true;
    }
    else
    if ( qName.equalsIgnoreCase(CharacteristicsMapXml.XMLLOCATIONIDTAG) && this._inObject)
    {
    this._inLocationId= true;
    }
}

public void endElement(String uri, String localName, String qName)
throws SAXException
{
 if ( qName.equalsIgnoreCase(CharacteristicsMapListXml.LISTTAG))
    {
    this._inList= false;
    }
    else
    if ( qName.equalsIgnoreCase(CharacteristicsMapXml.XMLTAG) && this._inList)
    { if (null != this._characteristicsMap)
{
    if (null != this._ID){
        this._characteristicsMap.setObjectID(this._ID);
    }
// Only non-null buffers are applied, so an absent or empty child leaves that property at the
// CharacteristicsMap default.
if (null!= this._characteristicId)
{
this._characteristicsMap.setCharacteristicId(this._characteristicId);
}
if (null != this._code)
{
this._characteristicsMap.setCode(this._code);
}
if (null != this._path)
{
this._characteristicsMap.setFullPath(this._path);
}
if (null != this._locationId)
{
this._characteristicsMap.setLocationId(this._locationId);
}
// If the list was set to null through setCharacteristicMapList after the start tag, the parsed
// object is dropped.
if (null !=this._list)
{
this._list.addElement(this._characteristicsMap);
}

this._characteristicsMap = null;
}
//Set every Xml String object to null for the next parsing
this._ID=null;
this._characteristicId=null;
this._code=null;
this._locationId=null;
this._path=null;
}
    else
    if ( qName.equalsIgnoreCase(CharacteristicsMapXml.XMLCHARACTERISTICIDTAG) && this._inObject)
    {
    this._inCharacteristicId= false;
    }
    else
    if ( qName.equalsIgnoreCase(CharacteristicsMapXml.XMLCODETAG) && this._inObject)
    {
    this._inCode = false;
    }
    else
    if ( qName.equalsIgnoreCase(CharacteristicsMapXml.XMLPATHTAG) && this._inObject)
    {
    this._inPath= false;
    }
    else
    if ( qName.equalsIgnoreCase(CharacteristicsMapXml.XMLLOCATIONIDTAG) && this._inObject)
    {
    this._inLocationId= false;
    }
   }

    public void characters(char ch[], int start, int length) throws SAXException
{
StringBuffer buf = new StringBuffer();
buf.append(ch,start, length);

// Checked in the order characteristic_id, code, path, location_id; text goes only to the first
// active buffer.
if (this._inCharacteristicId)
    {
    if (null!=this._characteristicId )
    {
    // Appending joins chunks the parser splits, e.g. "12" then "34" gives "1234"; text is not
    // trimmed.
    this._characteristicId=this._characteristicId+buf.toString();
    }
    else
    this._characteristicId=buf.toString();

    }
    else
    if (this._inCode)
    {
    if (null!=this._code )
    {
    this._code=this._code+buf.toString();
    }
    else
    this._code=buf.toString();
    }
    else
    if (this._inPath)
    {
    if (null!=this._path)
    {
    this._path=this._path+buf.toString();
    }
    else
    this._path=buf.toString();

    }
    else
    if (this._inLocationId)
    {
    if (null!=this._locationId)
    {
    this._locationId=this._locationId+buf.toString();
    }
    else
    this._locationId=buf.toString();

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

    public Vector getCharacteristicMapList()
{
// Null if no list start tag was seen and none was set; <characteristic_map_list/> gives an empty
// Vector.
return this._list;
}

    public void setCharacteristicMapList(Vector list)
{
this._list= list;
}
}
