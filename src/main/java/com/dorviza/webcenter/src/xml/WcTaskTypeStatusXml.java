/*
 * Serializes a WcTaskTypeStatus record into a task_type_status element keyed by its object id. The
 * element contains the inherited base fields, the task type id and the status id. The Writer
 * overload writes the same string to the given stream.
 */
package com.dorviza.webcenter.src.xml;

import com.dorviza.webcenter.src.root.WcTaskTypeStatus;
import com.dorviza.webcenter.src.util.InvalidParameterException;
import com.dorviza.webcenter.src.util.Xml;
import com.dorviza.webcenter.src.util.XmlException;

import java.io.IOException;
import java.io.Writer;

/**
 * Utility class for creating the XML data object for a record in the WC_TASK_TYPE_STATUS table.
 */
public class WcTaskTypeStatusXml extends BaseObjectXml {
    public static final String XMLIDTAG = "task_type_status";
    public static final String XMLTASKTYPEIDTAG = "task_type_id";
    public static final String XMLSTATUSIDTAG = "status_id";

    public WcTaskTypeStatusXml() {
    }

    public void getInXml(WcTaskTypeStatus wcTaskTypeStatus, Writer xmlWriterStream) throws IOException, XmlException, InvalidParameterException {
        // Uses a single write call, and flushing or closing the writer stays with the caller.
        xmlWriterStream.write(getInXml(wcTaskTypeStatus));
    }

    public String getInXml(WcTaskTypeStatus wcTaskTypeStatus) throws IOException, XmlException, InvalidParameterException {
        StringBuffer xmlString = new StringBuffer();
        xmlString.append(Xml.getBeginTagWithIdAttribute(XMLIDTAG, wcTaskTypeStatus.getObjectID()));
        // The fields from BaseObjectXml come first, before the task type and status ids.
        xmlString.append(getFieldsInXml(wcTaskTypeStatus));
        xmlString.append(Xml.getFieldXml(XMLTASKTYPEIDTAG, wcTaskTypeStatus.getTaskTypeID()));
        xmlString.append(Xml.getFieldXml(XMLSTATUSIDTAG, wcTaskTypeStatus.getStatusID()));
        // The element ends with CRLF, so when WcTaskTypeStatusViewXml embeds it, the task type
        // output that follows starts on a new line.
        xmlString.append(Xml.getEndTag(XMLIDTAG) + "\r\n");
        return xmlString.toString();
    }
}
