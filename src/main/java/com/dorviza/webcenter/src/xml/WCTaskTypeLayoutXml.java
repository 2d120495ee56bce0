package com.dorviza.webcenter.src.xml;

import com.dorviza.webcenter.src.root.Category;
import com.dorviza.webcenter.src.root.WcTaskType;
import com.dorviza.webcenter.src.root.view.WcTaskTypeSpecificationView;
import com.dorviza.webcenter.src.util.InvalidParameterException;
import com.dorviza.webcenter.src.util.Xml;
import com.dorviza.webcenter.src.util.XmlException;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Used to write the layout of a
 * task type as XML
 */
public class WCTaskTypeLayoutXml extends BaseObjectXml {

    public static final String XMLTAG = "category";
    public static final String XMLNAMETAG = "name";
    public static final String XMLDESCTAG = "description";
    public static final String XMLLAYOUTXMLTAG = "category_XML";
    public static final String XMLSPEC_LAYOUT_LIST_TAG = "attribute_list";

    /**
     * Writes wcTaskType object in XML format to the given stream, including the
     * layout data which is in a byte array
     * @param wcTaskType com.dorviza.webcenter.src.root.WcTaskType.
     */
    public void dumpFieldsInXml(WcTaskType wcTaskType, Vector taskTypeSpecifications, Writer xmlWriterStream, final Hashtable<String, Category> categories) throws IOException, XmlException, InvalidParameterException {

         // The whole XML is built in memory first and written in one call, so nothing is written
         // if building it throws.
         String xmlString = dumpFieldsInXml(wcTaskType, taskTypeSpecifications, categories);
         xmlWriterStream.write(xmlString);
    }
    
    /**
     * Returns wcTaskType object in XML format
     * @param wcTaskType com.dorviza.webcenter.src.root.WcTaskType.
     * @return String. wcTaskType object in XML form with no enclosing tags
     */
    private String dumpFieldsInXml(WcTaskType wcTaskType, Vector taskTypeSpecifications, Hashtable<String, Category> categories) throws XmlException, InvalidParameterException, UnsupportedEncodingException {

        StringBuilder sb = new StringBuilder();

        sb.append(Xml.getFieldXml(XMLNAMETAG, wcTaskType.getTaskTypeName()));
        sb.append(Xml.getFieldXml(XMLDESCTAG, wcTaskType.getDescription()));

        // Convert the byte array to string
        if (wcTaskType.getLayoutXML() != null) {
            // We need to explicitely specify UTF-8 here because Java uses the platform encoding as the default if we don't
            String layoutXML = new String(wcTaskType.getLayoutXML(), "UTF-8");
            // The layout is passed to getXMLFieldXml, not getFieldXml, because its value is itself
            // XML.
            sb.append(Xml.getXMLFieldXml(XMLLAYOUTXMLTAG, layoutXML));
        }

        // A null specification vector leaves out attribute_list, while an empty one writes an
        // empty list.
        if (taskTypeSpecifications != null) {
            
            // Write the specification (attribute) layout list, using one
            // SpecificationLayoutXml object for writing the XML of each
            // layout row (attribute)
            SpecificationLayoutXml specLayoutXml = new SpecificationLayoutXml();
            sb.append(Xml.getBeginTag(XMLSPEC_LAYOUT_LIST_TAG));
            sb.append("\r\n");


            for (int i = 0; i < taskTypeSpecifications.size(); i++) {

                WcTaskTypeSpecificationView object = (WcTaskTypeSpecificationView)taskTypeSpecifications.get(i);

                // Each specification appends its XML straight into the shared builder, using the
                // category table for lookups.
                specLayoutXml.getInXml(sb, object,categories);

            }


            sb.append(Xml.getEndTag(XMLSPEC_LAYOUT_LIST_TAG));
            sb.append("\r\n");
        }
            
        return sb.toString();
    }
}
