package com.dorviza.webcenter.src.xml;

import com.dorviza.webcenter.src.root.view.ProjectTaskDocView;
import com.dorviza.webcenter.src.util.InvalidParameterException;
import com.dorviza.webcenter.src.util.Xml;
import com.dorviza.webcenter.src.util.XmlException;

/**
 * Serializes the document attached to a project task.
 */
public class ProjectTaskDocViewXml extends BaseObjectXml
{
    public static final String XMLTAG = "project_task_doc";

    private static final String XMLPROJECTTASKIDTAG = "project_task_id";
    private static final String XMLDOCIDTAG         = "doc_id";
    private static final String XMLVERSIONIDTAG     = "version_id";
    private static final String XMLDOCNAMETAG       = "doc_name";

    /**
     *
     * @param doc doc to dump fields of in XML
     * @return String containing the passed doc fields, as XML, without the surrounding <xmltag></xmltag>
     * @throws com.dorviza.webcenter.src.util.XmlException
     * @throws InvalidParameterException - if one of the parameters is invalid
     */
    public String dumpFieldsInXml(ProjectTaskDocView doc) throws XmlException, InvalidParameterException
    {
        StringBuffer xmlBuffer = new StringBuffer();

        //
        // project task ID
        xmlBuffer.append(Xml.getFieldXml(XMLPROJECTTASKIDTAG, doc.getProjectTaskID()));
        //
        // doc ID
        xmlBuffer.append(Xml.getFieldXml(XMLDOCIDTAG, doc.getDocID()));
        //
        // doc version ID
        xmlBuffer.append(Xml.getFieldXml(XMLVERSIONIDTAG, doc.getVersionID()));
        //
        // doc name
        xmlBuffer.append(Xml.getFieldXml(XMLDOCNAMETAG, doc.getDocName()));

        return xmlBuffer.toString();
    }

    public String getInXml(ProjectTaskDocView doc) throws XmlException, InvalidParameterException
    {
        StringBuffer xmlBuffer = new StringBuffer();

        // The wrapper's ID attribute is the view's own object ID, which is separate from the
        // doc_id field inside it.
        xmlBuffer.append(Xml.getBeginTagWithIdAttribute(XMLTAG, doc.getObjectID()));
        xmlBuffer.append(dumpFieldsInXml(doc));
        xmlBuffer.append(Xml.getEndTag(XMLTAG));
        xmlBuffer.append("\r\n");

        return xmlBuffer.toString();
    }
}
