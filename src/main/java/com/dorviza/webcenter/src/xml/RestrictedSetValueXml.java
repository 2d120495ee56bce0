/*
 * Writes a single RestrictedSetValue as an XML element whose id attribute holds the object ID. The
 * full form adds the base object fields, the owning set's ID and the value text; the reduced form
 * writes the value text only.
 */
package com.dorviza.webcenter.src.xml;

import com.dorviza.webcenter.src.root.RestrictedSetValue;
import com.dorviza.webcenter.src.util.InvalidParameterException;
import com.dorviza.webcenter.src.util.Xml;
import com.dorviza.webcenter.src.util.XmlException;

/**
 * Class to write RestrictedSetValue objects as XML
 *  
 */
public class RestrictedSetValueXml extends BaseObjectXml {

   // XML document tag names

   public final static String XMLTAG = "restricted_set_value";

   public final static String XMLRESTRICTEDSETIDTAG = "restricted_set_id";

   public final static String XMLVALUETAG = "value";

   public RestrictedSetValueXml() {
      super();
   } // RestrictedSetValueXml

   /**
    * Returns only the inner field elements, without the enclosing tag, so that getInXml can wrap
    * them. The base fields from BaseObjectXml come first, then restricted_set_id, then value.
    */
   public String dumpFieldsInXml(RestrictedSetValue restrictedSetValue) throws XmlException,
         InvalidParameterException {

      StringBuffer xmlBuffer = new StringBuffer();
      xmlBuffer.append(super.getFieldsInXml(restrictedSetValue));
      xmlBuffer.append(Xml.getFieldXml(XMLRESTRICTEDSETIDTAG, restrictedSetValue.getRestrictedSetID()));
      xmlBuffer.append(Xml.getFieldXml(XMLVALUETAG, restrictedSetValue.getValueAsString()));
      return (xmlBuffer.toString());
   }

   public String getInXml(RestrictedSetValue restrictedSetValue) throws XmlException,
         InvalidParameterException {
      StringBuffer xmlBuffer = new StringBuffer();
       xmlBuffer.append(Xml.getBeginTagWithIdAttribute(XMLTAG, restrictedSetValue.getObjectID()));
      xmlBuffer.append(dumpFieldsInXml(restrictedSetValue));
      xmlBuffer.append(Xml.getEndTag(XMLTAG));
      // The CRLF after each closing tag puts every value on its own line when the list writer
      // concatenates them.
      xmlBuffer.append("\r\n");
      return (xmlBuffer.toString());
   }

   /**
    * Leaves out the base fields and restricted_set_id; RestrictedSetXml uses this form for its
    * reduced output.
    */
   public String getInXml_reduced(RestrictedSetValue restrictedSetValue)
         throws XmlException, InvalidParameterException {

         StringBuffer xmlBuffer = new StringBuffer();
        xmlBuffer.append(Xml.getBeginTagWithIdAttribute(XMLTAG, restrictedSetValue.getObjectID()));
         xmlBuffer.append(Xml.getFieldXml(XMLVALUETAG, restrictedSetValue.getValueAsString()));
         xmlBuffer.append(Xml.getEndTag(XMLTAG));
         xmlBuffer.append("\r\n");
         return (xmlBuffer.toString());

   }
}
