/*
 * A SAX handler that rebuilds Flute objects from a flute_list document. startElement sets flags
 * marking the current element, and characters appends text to the string of whichever field's flag
 * is set. At the end of a flute element, endElement turns the collected strings into a Flute, adds
 * a clone to the result list and resets all state for the next flute. A flute element counts only
 * inside the list element, and a field element only inside a flute. After parsing, the results are
 * read with getFluteList.
 */
package com.dorviza.webcenter.src.xml;

import com.dorviza.webcenter.src.root.Flute;

import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

public class FluteXmlHandler implements ContentHandler {

  /**
   * Set by the list start tag; a flute element is recognized only while this is true.
   */
  private boolean _inList = false;
  /**
   * True while inside a flute element; child field elements are recognized only while this is
   * true.
   */
  private boolean _inView = false;

  private boolean _inFluteDeleted = false;
  private boolean _inFluteID = false;
  private boolean _inFluteCode = false;
  private boolean _inFluteHeight = false;
  private boolean _inFlutePitch = false;
  private boolean _inFluteTakeupFactor = false;


  /**
   * Created lazily when the first flute is completed, so it stays null if the document held none.
   */
  private Vector<Flute> _fluteList = null;
  /**
   * Reused scratch object that is filled at each flute's end, cloned into the list, then cleared.
   */
  private Flute _Flute = null;

  /**
   * Raw text for each field of the current flute, null until text arrives and reset after each
   * flute.
   */
  private String _FluteID = null;
  private String _FluteDeleted = null;
  private String _FluteCode = null;
  private String _FluteHeight = null;
  private String _FlutePitch = null;
  private String _FluteTakeupFactor = null;

  
  public void setDocumentLocator(Locator locator) {
  }

  public void startDocument() throws SAXException {
  }

  public void endDocument() throws SAXException {
  }

  public void startPrefixMapping(String prefix, String uri)
      throws SAXException {
  }

  public void endPrefixMapping(String prefix) throws SAXException {
  }

  public void startElement(String uri, String localName, String qName,
      Attributes atts) throws SAXException {
    // Tag names are compared without regard to case.
    if(qName.equalsIgnoreCase(FluteXml.XMLLISTTAG)) {
      _inList = true;
    } else if(qName.equalsIgnoreCase(FluteXml.XMLTAG) && _inList) {
      // The id comes from the id attribute; without that attribute _FluteID stays null and the
      // flute gets a null object id.
      String objectID = atts.getValue("id");
      if (objectID != null) {
        _FluteID = objectID.trim();
      }
      _inView = true;
    }
    else if(qName.equalsIgnoreCase("deleted") && _inView) {
      _inFluteDeleted = true;
    }
    else if(qName.equalsIgnoreCase(FluteXml.XMLCODETAG) && _inView) {
      _inFluteCode = true;
    }
    else if(qName.equalsIgnoreCase(FluteXml.XMLHEIGHTTAG) && _inView) {
      _inFluteHeight = true;
    }
    else if(qName.equalsIgnoreCase(FluteXml.XMLPITCHTAG) && _inView) {
      _inFlutePitch = true;
    }
    else if(qName.equalsIgnoreCase(FluteXml.XMLTAKEUPTAG) && _inView) {
      _inFluteTakeupFactor = true;
    }
  }


  public void endElement(String uri, String localName, String qName)
      throws SAXException {
    if(qName.equalsIgnoreCase("hierarchical_board_view_list")) {
      _inList = false;
    }
    else if(qName.equalsIgnoreCase(FluteXml.XMLTAG) && _inView && _inList) {
      if (_Flute==null) {
        _Flute = new Flute();
      }
      _Flute.setObjectID(_FluteID);
      // Deleted is set only for "1" or "true" in any case; other text such as "0" leads to no
      // setDeleted call.
      if (_FluteDeleted!=null && (_FluteDeleted.equalsIgnoreCase("1") 
          || _FluteDeleted.equalsIgnoreCase("true"))) {
        _Flute.setDeleted(true);  
      }
      if (_FluteCode!=null) {
        _Flute.setCode(_FluteCode);  
      }
      if (_FluteHeight!=null){
        // new Double parses the collected text, so "12.5" becomes 12.5 and surrounding whitespace
        // is allowed; non-numeric text throws NumberFormatException out of the handler.
        _Flute.setHeight(new Double(_FluteHeight));
      }
      if (_FlutePitch!=null){
        _Flute.setPitch(new Double(_FlutePitch));
      }
      if (_FluteTakeupFactor!=null){
        _Flute.setTakeupFactor(new Double(_FluteTakeupFactor));
      }
      if (_fluteList==null) {
        _fluteList = new Vector<Flute>();
      }
      // The list receives a clone because _Flute itself is cleared and reused for the next flute
      // element.
      _fluteList.addElement(Flute.clone(_Flute));
      _inFluteID = false;
      _inFluteCode = false;
      _inFluteHeight = false;
      _inFlutePitch = false;
      _inFluteTakeupFactor = false;
      // Resetting _inView and every captured string here keeps one flute's values from carrying
      // over into the next.
      _inView = false;
      _Flute.clear();
      _FluteID = null;
      _FluteDeleted = null;
      _FluteCode = null;
      _FluteHeight = null;
      _FlutePitch = null;
      _FluteTakeupFactor = null;      
    }
    else if(qName.equalsIgnoreCase("deleted") && _inView) {
      _inFluteDeleted = false;
    }
    else if(qName.equalsIgnoreCase(FluteXml.XMLCODETAG) && _inView) {
      _inFluteCode = false;
    }
    else if(qName.equalsIgnoreCase(FluteXml.XMLHEIGHTTAG) && _inView) {
      _inFluteHeight = false;
    }
    else if(qName.equalsIgnoreCase(FluteXml.XMLPITCHTAG) && _inView) {
      _inFlutePitch = false;
    }
    else if(qName.equalsIgnoreCase(FluteXml.XMLTAKEUPTAG) && _inView) {
      _inFluteTakeupFactor = false;
    }
  }


  /**
   * SAX may deliver one element's text in several chunks, so each chunk is appended to the field's
   * text; for example "12" then ".5" gives "12.5". Only the first set flag, in the order below,
   * receives the text.
   */
  public void characters(char[] ch, int start, int length)
      throws SAXException {
    StringBuffer buf = new StringBuffer();
    buf.append(ch,start,length);
    if (_inFluteDeleted) {
      if(null!=_FluteDeleted) {
        _FluteDeleted = _FluteDeleted + buf.toString();
      } 
      else {
        _FluteDeleted = buf.toString();
      }
    }
    else if (_inFluteCode) {
      if(null!=_FluteCode) {
        _FluteCode = _FluteCode + buf.toString();
      } 
      else {
        _FluteCode = buf.toString();
      }
    }
    else if ( _inFluteHeight) {
      if (null!=_FluteHeight) {
        _FluteHeight += buf.toString();
      }
      else {
        _FluteHeight = buf.toString();
      }
    }
    else if ( _inFlutePitch) {
      if (null!=_FlutePitch) {
        _FlutePitch += buf.toString();
      }
      else {
        _FlutePitch = buf.toString();
      }
    }
    else if ( _inFluteTakeupFactor) {
      if (null!=_FluteTakeupFactor) {
        _FluteTakeupFactor += buf.toString();
      }
      else {
        _FluteTakeupFactor = buf.toString();
      }
    }
  }


  public void ignorableWhitespace(char[] ch, int start, int length)
      throws SAXException {
  }

  public void processingInstruction(String target, String data)
      throws SAXException {
  }

  public void skippedEntity(String name) throws SAXException {
  }

  /**
   * Null if no flute was completed.
   */
  public Vector<Flute> getFluteList() {
    return _fluteList;
  }

  /**
   * If a list is supplied here, parsed flutes are appended to it rather than to a new list.
   */
  public void setFluteList(Vector<Flute> fluteList) {
    _fluteList = fluteList;
  }  
}
