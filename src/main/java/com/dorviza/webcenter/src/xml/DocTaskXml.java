/*
 * Serializes a DocTask as a doc_task element with an id attribute. It holds the document version
 * ID, status ID and view type, then the message, log file, start date and finish date when each is
 * non-null. dumpFieldsInXml yields the bare element, and getInXml adds a trailing CRLF.
 */
package com.dorviza.webcenter.src.xml;

import com.dorviza.webcenter.src.root.DocTask;
import com.dorviza.webcenter.src.util.InvalidParameterException;
import com.dorviza.webcenter.src.util.Xml;
import com.dorviza.webcenter.src.util.XmlException;

public class DocTaskXml extends BaseObjectXml
{
    public final static String XMLTAG = "doc_task";
    public final static String XMLDOCVERSIONIDTAG = "doc_version_id";
    public final static String XMLSTATUSIDTAG = "status_id";
    public final static String XMLVIEWTYPETAG = "view_type";
    public final static String XMLMESSAGETAG = "message";
    public final static String XMLSTARTEDDATETAG = "started_date";
    public final static String XMLFINISHEDDATETAG = "finished_date";
    public final static String XMLLOGFILETAG = "log_file";

    Xml xmlBuffer = new Xml();

    public String dumpFieldsInXml(DocTask task) throws XmlException, InvalidParameterException
    {
        StringBuffer xmlBuffer = new StringBuffer();

        xmlBuffer.append(Xml.getBeginTagWithIdAttribute(XMLTAG, task.getObjectID()));
        // Version ID, status ID and view type are appended unconditionally.
        xmlBuffer.append(Xml.getFieldXml(XMLDOCVERSIONIDTAG, task.getDocVersionID()));
        xmlBuffer.append(Xml.getFieldXml(XMLSTATUSIDTAG, task.getStatusID()));
        xmlBuffer.append(Xml.getFieldXml(XMLVIEWTYPETAG, task.getViewType()));
        // A null optional field is skipped rather than written empty, so a reader should treat a
        // missing message, log file, started date or finished date as absent.
        if (task.getMessage() != null) {
            xmlBuffer.append(Xml.getFieldXml(XMLMESSAGETAG, task.getMessage()));
        }

        if (task.getLogFile() != null) {
            xmlBuffer.append(Xml.getFieldXml(XMLLOGFILETAG, task.getLogFile()));
        }

        if (task.getStartedDate() != null) {
            xmlBuffer.append(Xml.getFieldXml(XMLSTARTEDDATETAG, task.getStartedDate()));
        }
        if (task.getFinishedDate() != null) {
            xmlBuffer.append(Xml.getFieldXml(XMLFINISHEDDATETAG, task.getFinishedDate()));
        }
        xmlBuffer.append(Xml.getEndTag(XMLTAG));

        return xmlBuffer.toString();
    }

    /**
     * Appends only CRLF to dumpFieldsInXml's output. dumpFieldsInXml alone gives the same element
     * without the line break, for embedding inside another element.
     */
    public String getInXml(DocTask task) throws XmlException, InvalidParameterException
    {
        StringBuffer xmlBuffer = new StringBuffer();
        xmlBuffer.append(dumpFieldsInXml(task));
        xmlBuffer.append("\r\n");

        return xmlBuffer.toString();
    }
}
