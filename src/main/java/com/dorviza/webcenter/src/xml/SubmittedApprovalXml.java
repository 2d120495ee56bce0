package com.dorviza.webcenter.src.xml;

import com.dorviza.webcenter.src.root.view.SubmittedApprovalView;
import com.dorviza.webcenter.src.util.InvalidParameterException;
import com.dorviza.webcenter.src.util.Xml;
import com.dorviza.webcenter.src.util.XmlException;

import java.util.Vector;

/**
 * A serialization class for the SubmittedApproval object.
 *
 * SubmittedApprovals are the documents within a workgroup that were send for approval to a given user. The XML
 * has the following structure
 *
 * <submitted_approval_list> <submitted_approval> [list of fields] </submitted_approval> ...
 * </submitted_approval_list>
 *
 * @see DocVersionApprovalXml
 */
public class SubmittedApprovalXml extends BaseObjectXml {

    private static final String XMLSUBAPPLISTTAG = "submitted_approval_list";
    private static final String XMLSUBAPPTAG = "submitted_approval";
    private static final String XMLPROJECTIDTAG = "project_id";
    private static final String XMLPROJECTNAMETAG = "project_name";
    private static final String XMLISSAVACCESSIBLE = "SAV_document_viewable";

    /**
     * A null list gives an empty string with no list tags at all, while an empty list gives an
     * empty list element.
     */
    public String getInXml(Vector<SubmittedApprovalView> list) throws XmlException, InvalidParameterException {
        StringBuffer xmlBuffer = new StringBuffer();
        if (list != null) {
            xmlBuffer.append(Xml.getBeginTag(XMLSUBAPPLISTTAG));
            for (int i = 0; i < list.size(); i++) {
                xmlBuffer.append(getInXml(list.elementAt(i)));
            }
            xmlBuffer.append(Xml.getEndTag(XMLSUBAPPLISTTAG));
        }

        return xmlBuffer.toString();
    }

    /**
     * Get a SubmittedApproval dump
     *
     * @param submittedApprovalView
     *            the object to dump
     * @return an XML string with format using old style <.....>[list of fields]</......>
     * @throws InvalidParameterException
     * @throws XmlException
     */
    public String getInXml(SubmittedApprovalView submittedApprovalView) throws XmlException, InvalidParameterException {
        StringBuffer xmlBuffer = new StringBuffer();
        // Each entry bundles the page approval, doc version, document, project and approval info
        // fields in this order inside one tag.
        xmlBuffer.append(Xml.getBeginTag(XMLSUBAPPTAG));

        // reroute the actual dumping to the appropriate xmlgeneration
        xmlBuffer.append(PageListUserApprovalXml.getInXml(submittedApprovalView.getSubmittedApproval()));

        DocVersionXml docVersionXml = new DocVersionXml();
        xmlBuffer.append(docVersionXml.getInXml(submittedApprovalView.getDocVersion()));
        DocumentXml documentXml = new DocumentXml();
        xmlBuffer.append(documentXml.getInXml(submittedApprovalView.getDocument()));

        String projectName = submittedApprovalView.getProjectName();
        String projectID = submittedApprovalView.getProjectID();

        // The project name is written before the project id, the reverse of how the two values are
        // read above.
        xmlBuffer.append(Xml.getFieldXml(XMLPROJECTNAMETAG, projectName));
        xmlBuffer.append(Xml.getFieldXml(XMLPROJECTIDTAG, projectID));

        // Dump the related DocVersionApprovalInfo
        DocVersionApprovalXml dvaiXml = new DocVersionApprovalXml();
        xmlBuffer.append(dvaiXml.getInXml(submittedApprovalView.getDocVersionApprovalInfo()));
        // The SAV flag comes last, after the nested approval info and before the closing tag.
        xmlBuffer.append(Xml.getFieldXml(XMLISSAVACCESSIBLE, submittedApprovalView.isSAVViewable()));

        xmlBuffer.append(Xml.getEndTag(XMLSUBAPPTAG));
        return xmlBuffer.toString();
    }

}
