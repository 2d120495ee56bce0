/*
 * Writes a RestrictedSet as an XML element that carries the set's object ID as an id attribute,
 * with its values nested through a RestrictedSetValueListXml. The full form writes the base object
 * fields, name, attribute type ID, allow-manual flag and right-to-left flag before the value list.
 * The reduced form writes only the name and the values in reduced form. RestrictedSetXmlHandler
 * reads these same tag constants when parsing.
 */
package com.dorviza.webcenter.src.xml;

import com.dorviza.webcenter.src.root.RestrictedSet;
import com.dorviza.webcenter.src.util.InvalidParameterException;
import com.dorviza.webcenter.src.util.Xml;
import com.dorviza.webcenter.src.util.XmlException;

import java.util.Vector;

/**
 * Class to write RestrictedSet objects as XML
 *  
 */
public class RestrictedSetXml extends BaseObjectXml {

   // XML document tag names
   public final static String XMLTAG = "restricted_set";

   // attribute name tag
   public final static String XMLNAMETAG = "name";

   // unit type id
   public final static String XMLUNITTYPETTAG = "attribute_unit_id";

   // allow manual
   public final static String XMLALLOWMANUALTAG = "allow_manual";

   // right to left
   public final static String XMLRTLTAG = "isrighttoleft";

   /**
    * A single list writer serves both the full and the reduced forms of every set written by this
    * instance.
    */
   RestrictedSetValueListXml restrictedSetValueListXml = new RestrictedSetValueListXml();

   public RestrictedSetXml() {
      super();
   } // RestrictedSetXml

   /**
    * Get XML for main contents of RestrictedSet object
    */
   public String dumpFieldsInXml(RestrictedSet restrictedSet) throws XmlException,
         InvalidParameterException {
      StringBuffer xmlBuffer = new StringBuffer();
      xmlBuffer.append(super.getFieldsInXml(restrictedSet));
      xmlBuffer.append(Xml.getFieldXml(XMLNAMETAG, restrictedSet.getName()));
      // The attribute type ID is written under the attribute_unit_id tag, which the handler maps
      // back through setAttributeTypeID.
      xmlBuffer.append(Xml.getFieldXml(XMLUNITTYPETTAG, restrictedSet.getAttributeTypeID()));
      xmlBuffer.append(Xml.getFieldXml(XMLALLOWMANUALTAG, restrictedSet.isAllowManual()));
      xmlBuffer.append(Xml.getFieldXml(XMLRTLTAG, restrictedSet.isRightToLeft()));
      Vector restrictedSetValueList = restrictedSet.getValuesList();
      // A null list leaves out the list element entirely, while an empty Vector still writes an
      // empty restricted_set_value_list element.
      if (restrictedSetValueList != null) {
         xmlBuffer.append(restrictedSetValueListXml.getInXml(restrictedSetValueList));
      }
      return (xmlBuffer.toString());
   }

   public String getInXml(RestrictedSet restrictedSet) throws XmlException,
         InvalidParameterException {
      StringBuffer xmlBuffer = new StringBuffer();
      xmlBuffer.append(Xml.getBeginTagWithIdAttribute(XMLTAG, restrictedSet.getObjectID()));
      xmlBuffer.append(dumpFieldsInXml(restrictedSet));
      xmlBuffer.append(Xml.getEndTag(XMLTAG));
      xmlBuffer.append("\r\n");
      return (xmlBuffer.toString());
   }


   /**
    * Unlike getInXml, this form skips the base fields and all flags, and it writes the values in
    * reduced form as well.
    */
   public String getInXml_reduced(RestrictedSet restrictedSet) throws XmlException, InvalidParameterException {
      StringBuffer xmlBuffer = new StringBuffer();
      xmlBuffer.append(Xml.getBeginTagWithIdAttribute(XMLTAG, restrictedSet.getObjectID()));
      xmlBuffer.append(Xml.getFieldXml(XMLNAMETAG, restrictedSet.getName()));
      Vector restrictedSetValueList = restrictedSet.getValuesList();
      if (restrictedSetValueList != null) {
         xmlBuffer.append(restrictedSetValueListXml.getInXml_reduced(restrictedSetValueList));
      }
      xmlBuffer.append(Xml.getEndTag(XMLTAG));
      xmlBuffer.append("\r\n");
      return (xmlBuffer.toString());
   }
}
