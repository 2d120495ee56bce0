/*
 * Renders one push-through configuration as a pushthroughfolder element whose id attribute is the
 * object ID. The element holds the base object fields, the configuration's own fields, and
 * connection details that appear only for workflow connections.
 */
package com.dorviza.webcenter.src.xml;

import com.dorviza.webcenter.src.root.PushThroughconfig;
import com.dorviza.webcenter.src.util.InvalidParameterException;
import com.dorviza.webcenter.src.util.Xml;
import com.dorviza.webcenter.src.util.XmlException;

public class PushThroughFolderXml extends BaseObjectXml {
    public static final String XMLTAG = "pushthroughfolder";

    private static final String CONFIGNAMETAG = "config_name";
    private static final String XMLDESTURLTAG = "destinationURL";
    private static final String XMLRENAMETODOCNAMETAG = "renameToDocName";
    private static final String XMLTYPETAG = "type";
    private static final String XMLACTIVETAG = "active";
    private static final String XMLSTATUSTAG = "status";
    private static final String XMLISWORKFLOWCONNTAG = "is_workflow_connected";
    private static final String XMLISPROJECTCONNECTION = "is_project_connection";
    private static final String XMLISDOCUMENTCONNECTION = "is_document_connection";
    private static final String XMLDOCARCHIVEUNCTAG = "doc_archive_URL";

    Xml xmlUtility = new Xml();


    /**
     * Produces the inner fields with no enclosing tag but ends them with CRLF, so getInXml output
     * has a line break before the closing tag as well as after it.
     */
    public String dumpFieldsInXml(PushThroughconfig obj) throws XmlException, InvalidParameterException {
        StringBuffer xmlBuffer = new StringBuffer();

        xmlBuffer.append(super.getFieldsInXml(obj));
        xmlBuffer.append(Xml.getFieldXml(CONFIGNAMETAG, obj.getName()));
        // The element named destinationURL carries the value of getDestinationUNC().
        xmlBuffer.append(Xml.getFieldXml(XMLDESTURLTAG, obj.getDestinationUNC()));
        xmlBuffer.append(Xml.getFieldXml(XMLRENAMETODOCNAMETAG, obj.getRenameTo()));
        xmlBuffer.append(Xml.getFieldXml(XMLTYPETAG, obj.getType()));
        xmlBuffer.append(Xml.getFieldXml(XMLACTIVETAG, obj.getActive()));
        xmlBuffer.append(Xml.getFieldXml(XMLSTATUSTAG, obj.getStatus()));

        // The workflow flag is always written. The project and document type flags follow only for
        // workflow connections, and the archive location only when the connection is also a
        // document type. A non-workflow config writes neither flag.
        xmlBuffer.append(Xml.getFieldXml(XMLISWORKFLOWCONNTAG, obj.isWorkflowConnection()));

        if (obj.isWorkflowConnection()) {
            xmlBuffer.append(Xml.getFieldXml(XMLISPROJECTCONNECTION, obj.isProjectConnectionType()));
            xmlBuffer.append(Xml.getFieldXml(XMLISDOCUMENTCONNECTION, obj.isDocumentConnectionType()));

            if (obj.isDocumentConnectionType()) {
                xmlBuffer.append(Xml.getFieldXml(XMLDOCARCHIVEUNCTAG, obj.getDocArchiveUNC()));
            }
        }

        xmlBuffer.append("\r\n");

        return xmlBuffer.toString();
    }

    /**
     * Wraps dumpFieldsInXml in the pushthroughfolder tag with the object ID as its id attribute,
     * then adds CRLF.
     */
    public String getInXml(PushThroughconfig obj)
        throws XmlException, InvalidParameterException {
        StringBuffer xmlBuffer = new StringBuffer();

        xmlBuffer.append(Xml.getBeginTagWithIdAttribute(XMLTAG, obj.getObjectID()));
        xmlBuffer.append(dumpFieldsInXml(obj));
        xmlBuffer.append(Xml.getEndTag(XMLTAG));
        xmlBuffer.append("\r\n");
        return xmlBuffer.toString();
    }
}
