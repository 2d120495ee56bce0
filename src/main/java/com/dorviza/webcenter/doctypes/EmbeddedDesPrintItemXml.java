/*
 * Serialises an embedded design print item into a print_item XML element. The base print item
 * fields come first, then the original design, document id, project name, version and revision
 * fields in that order, then the embedded ROMD data when it is present.
 */
package com.dorviza.webcenter.doctypes;

import com.dorviza.webcenter.src.util.InvalidParameterException;
import com.dorviza.webcenter.src.util.Xml;

public class EmbeddedDesPrintItemXml extends DesPrintItemXml
{
   public static final String XMLORIGDESIGNTAG = "original_design";
   public static final String XMLPRINTITEMDOCIDTAG = "print_item_doc_id";
   public static final String XMLDESIGNVERSIONTAG = "design_ver";
   public static final String XMLDESIGNREVISIONTAG = "design_rev";
   public static final String XMLPROJECTNAMETAG = "project_name";


   /**
    * A single instance is kept per serialiser and reused for every print item that has embedded
    * ROMD data.
    */
   protected ARD_ROMDXml romdXml = new ARD_ROMDXml();
   public String getInXml(EmbeddedDesPrintItem printItem)
   {
      StringBuffer buf = new StringBuffer();

      try
      {
         buf.append(Xml.getBeginTag("print_item"));
         buf.append(generatePrintItemXml(printItem));
         buf.append(Xml.getFieldXml(EmbeddedDesPrintItemXml.XMLORIGDESIGNTAG, encodeString(printItem.getOriginalDesign())));
         buf.append(Xml.getFieldXml(EmbeddedDesPrintItemXml.XMLPRINTITEMDOCIDTAG, encodeString(printItem.getPrintItemDocId())));
         buf.append(Xml.getFieldXml(EmbeddedDesPrintItemXml.XMLPROJECTNAMETAG, encodeString(printItem.getProjectName())));
         // The version is an int, so it is written without encodeString, unlike the string fields.
         buf.append(Xml.getFieldXml(EmbeddedDesPrintItemXml.XMLDESIGNVERSIONTAG, printItem.getDesignVersion()));
         buf.append(Xml.getFieldXml(EmbeddedDesPrintItemXml.XMLDESIGNREVISIONTAG, encodeString(printItem.getDesignRevision())));
         final ARD_ROMD embeddedRomdData = printItem.getEmbeddedRomdData();
         // Without embedded data the element closes after the revision field.
         if (embeddedRomdData != null)
         {
            buf.append(romdXml.getInXml(embeddedRomdData));
         }
         buf.append(Xml.getEndTag("print_item"));
         // Each element ends with CRLF, so consecutive items land on separate lines.
         buf.append("\r\n");
      }
      catch (InvalidParameterException e) {}

      return buf.toString();
   }
}
