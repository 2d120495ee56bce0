/*
 * Serializes a Vector of RestrictedSetValue objects as one restricted_set_value_list element. Each
 * item is handed to a shared RestrictedSetValueXml in either its full or its reduced form, and
 * RestrictedSetXmlHandler recognizes the same LISTTAG when reading the list back.
 */
package com.dorviza.webcenter.src.xml;

import com.dorviza.webcenter.src.root.RestrictedSetValue;
import com.dorviza.webcenter.src.util.InvalidParameterException;
import com.dorviza.webcenter.src.util.Xml;
import com.dorviza.webcenter.src.util.XmlException;

import java.util.Vector;

public class RestrictedSetValueListXml {
  
  protected Xml _xml = new Xml();
  protected RestrictedSetValueXml _restrictedSetValueXml = new RestrictedSetValueXml();
  public final static String LISTTAG = "restricted_set_value_list";
  
  public RestrictedSetValueListXml() {  
  }

  /**
   * The list must be non-null and hold only RestrictedSetValue objects, or the cast throws
   * ClassCastException. An empty Vector yields just the begin and end tags, each followed by CRLF.
   */
  public String getInXml(Vector list) throws XmlException, InvalidParameterException {
    StringBuffer xmlBuffer = new StringBuffer();
    xmlBuffer.append(Xml.getBeginTag(LISTTAG)).append("\r\n");
    for (int i = 0; i < list.size(); i++) {
      xmlBuffer.append(_restrictedSetValueXml.getInXml((RestrictedSetValue)list.elementAt(i)));
    }
    xmlBuffer.append(Xml.getEndTag(LISTTAG)).append("\r\n");
    return xmlBuffer.toString();
  }

  /**
   * Uses the same wrapper as getInXml, but each item carries only its id attribute and its value
   * text.
   */
  public String getInXml_reduced(Vector list) throws XmlException, InvalidParameterException {
    StringBuffer xmlBuffer = new StringBuffer();
    xmlBuffer.append(Xml.getBeginTag(LISTTAG)).append("\r\n");
    for (int i = 0; i < list.size(); i++) {
      xmlBuffer.append(_restrictedSetValueXml.getInXml_reduced((RestrictedSetValue)list.elementAt(i)));
    }
    xmlBuffer.append(Xml.getEndTag(LISTTAG)).append("\r\n");
    return xmlBuffer.toString();
  }
}
