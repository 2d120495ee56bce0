/*
 * Serializes one ProjectWorkflow into a project_workflow XML element whose id attribute is the
 * object ID. Required fields are always written, optional ones only when set, and a derived
 * connected_to_workflow flag shows whether a workflow ID is present.
 */
package com.dorviza.webcenter.projectworkflow;

import com.dorviza.webcenter.src.util.IdGenerator;
import com.dorviza.webcenter.src.util.InvalidParameterException;
import com.dorviza.webcenter.src.util.Xml;
import com.dorviza.webcenter.src.xml.BaseObjectXml;

public class ProjectWorkflowXml extends BaseObjectXml {

    public static final String XMLTAG = "project_workflow";
    public static final String XMLPROJECTIDTAG = "project_id";
    public static final String XMLIDTAG = "id";
    public static final String XMLCONNECTIONTAG = "connected_to_workflow";
    public static final String XMLCONNECTIONIDTAG = "workflow_connection_id";
    public static final String XMLTASKTYPEIDTAG = "workflow_tasktype_id";
    public static final String XMLCOPYDOCTAG = "copy_doc_option";
    public static final String XMLALLOWMANSYNCTAG = "allow_manual_sync";
    public static final String XMLTEMPLATETAG = "template";
    public static final String XMLORDERTAG = "order_id";
    public static final String XMLSUBORDERTAG = "sub_order_id";
    public static final String XMLSYNCONPROJSTATUSCOMPLETEDTAG = "sync_only_on_status_completed";
    public static final String XMLDOCFOLDERIDTAG = "doc_folder_id";
    public static final String XMLCOMPLOCATIONTAG = "split_company_location";

    public ProjectWorkflowXml() {
    }

    /**
     * Builds the element in a fixed order: the begin tag, the connection flag, the always-present
     * fields, the optional fields, then the end tag and a line break.
     */
    public String getInXml(ProjectWorkflow projectWorkflow) throws InvalidParameterException {
        StringBuffer xmlBuffer = new StringBuffer();

        xmlBuffer.append(Xml.getBeginTagWithIdAttribute(ProjectWorkflowXml.XMLTAG, projectWorkflow.getObjectID()));

        // The flag is derived, not stored: a null or empty workflow ID gives 0, and any other
        // value, for example a valid ID, gives 1.
        if ((projectWorkflow.getWorkflowID() == null) || (projectWorkflow.getWorkflowID().length() == 0)) {
            xmlBuffer.append(Xml.getFieldXml(ProjectWorkflowXml.XMLCONNECTIONTAG, 0));
        } else {
            xmlBuffer.append(Xml.getFieldXml(ProjectWorkflowXml.XMLCONNECTIONTAG, 1));
        }
        xmlBuffer.append(Xml.getFieldXml(ProjectWorkflowXml.XMLPROJECTIDTAG, projectWorkflow.getProjectID()));
        xmlBuffer.append(Xml.getFieldXml(ProjectWorkflowXml.XMLCONNECTIONIDTAG, projectWorkflow.getWorkflowID()));
        xmlBuffer.append(Xml.getFieldXml(ProjectWorkflowXml.XMLCOPYDOCTAG, projectWorkflow.getCopyDocOption()));
        xmlBuffer.append(Xml.getFieldXml(ProjectWorkflowXml.XMLALLOWMANSYNCTAG, projectWorkflow.getManualSync()));
        xmlBuffer.append(Xml.getFieldXml(ProjectWorkflowXml.XMLCOMPLOCATIONTAG, projectWorkflow.isSplitCompanyLocationID()));

        // Template, order and sub-order elements are omitted entirely when null, but an empty
        // string is still written as an element.
        if (projectWorkflow.getTemplate() != null) {
            xmlBuffer.append(Xml.getFieldXml(ProjectWorkflowXml.XMLTEMPLATETAG, projectWorkflow.getTemplate()));
        }
        if (projectWorkflow.getOrderID() != null) {
            xmlBuffer.append(Xml.getFieldXml(ProjectWorkflowXml.XMLORDERTAG, projectWorkflow.getOrderID()));
        }
        if (projectWorkflow.getSubOrderID() != null) {
            xmlBuffer.append(Xml.getFieldXml(ProjectWorkflowXml.XMLSUBORDERTAG, projectWorkflow.getSubOrderID()));
        }
        // The sync flag is written as the strings "1" or "0" from isSyncedOnCompletedProjectOnly.
        xmlBuffer.append(
                Xml.getFieldXml(ProjectWorkflowXml.XMLSYNCONPROJSTATUSCOMPLETEDTAG, projectWorkflow.isSyncedOnCompletedProjectOnly() ? "1" : "0"));

        // The folder ID is written only when it passes the ID-format check, so a null or malformed
        // value yields no element.
        if (IdGenerator.isIDFormat(projectWorkflow.getDocFolderID())) {
            xmlBuffer.append(Xml.getFieldXml(ProjectWorkflowXml.XMLDOCFOLDERIDTAG, projectWorkflow.getDocFolderID()));
        }

        xmlBuffer.append(Xml.getEndTag(ProjectWorkflowXml.XMLTAG));

        // A CRLF follows each element, so several elements joined together each sit on their own
        // line.
        xmlBuffer.append("\r\n");

        return (xmlBuffer.toString());
    }

}
