/*
 * Serializes a WcTaskTypeSpecification into one task_type_specification element keyed by its
 * object id. The element holds the inherited base fields, followed by the task type id, the
 * attribute id, the required flag and the display order. The Writer overload builds the same
 * string and writes it to the given stream, so both forms produce identical text.
 */
package com.dorviza.webcenter.src.xml;

import com.dorviza.webcenter.src.root.WcTaskTypeSpecification;
import com.dorviza.webcenter.src.util.InvalidParameterException;
import com.dorviza.webcenter.src.util.Xml;
import com.dorviza.webcenter.src.util.XmlException;

import java.io.IOException;
import java.io.Writer;

/**
 * Utility class for creating the XML data object for a record in the WC_TASK_TYPE_SPECIFICATION table.
 */
public class WcTaskTypeSpecificationXml extends BaseObjectXml {
    public static final String XMLIDTAG = "task_type_specification";
    public static final String XMLTASKTYPEIDTAG = "task_type_id";
    public static final String XMLATTRIDTAG = "attr_id";
    public static final String XMLISREQUIREDTAG = "is_required";
    public static final String XMLDISPLAYORDERTAG = "display_order";

    public WcTaskTypeSpecificationXml() {
    }

    /**
     * Writes the whole element in a single write call. The writer is neither flushed nor closed
     * here, so that is left to the caller.
     */
    public void getInXml(WcTaskTypeSpecification wcTaskTypeSpecification, Writer xmlWriterStream) throws IOException, XmlException, InvalidParameterException {
        xmlWriterStream.write(getInXml(wcTaskTypeSpecification));
    }

    public String getInXml(WcTaskTypeSpecification wcTaskTypeSpecification) throws IOException, XmlException, InvalidParameterException {
        StringBuffer xmlString = new StringBuffer();
        xmlString.append(Xml.getBeginTagWithIdAttribute(XMLIDTAG, wcTaskTypeSpecification.getObjectID()));
        // getFieldsInXml is inherited from BaseObjectXml. Its output sits right after the opening
        // tag and before the specification's own fields.
        xmlString.append(getFieldsInXml(wcTaskTypeSpecification));
        xmlString.append(Xml.getFieldXml(XMLTASKTYPEIDTAG, wcTaskTypeSpecification.getTaskTypeID()));
        // The attr_id element is filled from getSpecificationID.
        xmlString.append(Xml.getFieldXml(XMLATTRIDTAG, wcTaskTypeSpecification.getSpecificationID()));
        xmlString.append(Xml.getFieldXml(XMLISREQUIREDTAG, wcTaskTypeSpecification.isRequired()));
        xmlString.append(Xml.getFieldXml(XMLDISPLAYORDERTAG, wcTaskTypeSpecification.getDisplayOrder()));
        xmlString.append(Xml.getEndTag(XMLIDTAG) + "\r\n");
        return xmlString.toString();
    }
}
