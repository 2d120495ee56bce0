/*
 * Builds the XML fragments that describe a document in notification mails, always by appending to
 * a StringBuffer the caller supplies. All public methods are static, hold no state besides the
 * tag-name constants, and each writes one section. Most of them wrap it in begin and end tags and
 * end it with CRLF. The three writeDocumentDataXML overloads all funnel into the widest one and
 * pass null for anything they lack. The approval, general-info, category, attribute-change, share
 * and revoke sections are separate calls, so the caller decides which sections appear and in what
 * order. The share and revoke writers both go through a private helper that splits users into
 * registered and unregistered groups.
 */
package com.dorviza.webcenter.mail.xml;

import com.dorviza.util.CollectionUtils;
import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.approval.UserApproverAssignment;
import com.dorviza.webcenter.audittrail.OldNewValueContainer;
import com.dorviza.webcenter.mail.NotificationProperties;
import com.dorviza.webcenter.notification.Operator;
import com.dorviza.webcenter.src.root.Attribute;
import com.dorviza.webcenter.src.root.AttributeDB;
import com.dorviza.webcenter.src.root.Category;
import com.dorviza.webcenter.src.root.ComplexApprovalRule;
import com.dorviza.webcenter.src.root.DocVersion;
import com.dorviza.webcenter.src.root.DocVersionApprovalInfo;
import com.dorviza.webcenter.src.root.Document;
import com.dorviza.webcenter.src.root.Group;
import com.dorviza.webcenter.src.root.User;
import com.dorviza.webcenter.src.root.view.DocVersionView;
import com.dorviza.webcenter.src.util.InvalidParameterException;
import com.dorviza.webcenter.src.util.Xml;
import com.dorviza.webcenter.src.util.XmlException;
import com.dorviza.webcenter.src.xml.CategoryXml;
import com.dorviza.webcenter.src.xml.DocVersionXml;
import com.dorviza.webcenter.src.xml.DocumentXml;

import java.io.UnsupportedEncodingException;
import java.sql.Timestamp;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Static-only writer; every method works on the buffer passed in, so the caller owns the buffer
 * and must create it before calling.
 */
public class DocumentNotificationXML {

    private static final String DOCUMENTTAG = "document";
    private static final String DOCUMENTOBJECTSTAG = "document_data";
    private static final String DOCNAMETAG = "doc_name";
    private static final String DOCVERSIONTAG = "doc_version";
    private static final String DOCDUEDATETAG = "doc_due_date";
    private static final String DOCDUEDATEEXTTAG = "doc_due_date_ext";
    private static final String DOCLINKTAG = "doc_link";
    private static final String DOCAPPLINKTAG = "doc_approval_link";
    private static final String DOCATTLINKTAG = "doc_attributes_link";
    private static final String DOCVIEWERLINKTAG = "viewer_link";
    private static final String DOCDEFAULTLINKTAG = "doc_default_link";
    private static final String DOCDOWNLOADLINKTAG = "doc_download_link";
    private static final String DOCTHUMBNAILLINKTAG = "doc_thumbnail_link";
    private static final String APPROVALTAG = "approval";
    private static final String APPCOMMENT = "approval_comment";
    private static final String APPSTATUSSUBMITTEDTAG = "approval_status_submitted";
    private static final String APPSTATUSFINALTAG = "approval_status_final";
    private static final String APPSTATUSSTAGENAMETAG = "approval_stage_name";
    private static final String APPSTATUSSTAGECOUNTERTAG = "approval_stage_counter";
    private static final String APPRULESTAGEDETAG = "approval_rule_staged_approval";
    private static final String APPRULENRSTAGESTAG = "approval_rule_nr_of_stages";
    /**
     * Holds the same text as APPSTATUSSTAGENAMETAG. The document section writes this one and the
     * approval section writes the other, so both sections emit an element with the same name.
     */
    private static final String APPROVALSTAGENAMETAG = "approval_stage_name";
    /**
     * Holds the same text as APPSTATUSSTAGECOUNTERTAG. It is used by the document section, while
     * the approval section uses the other constant.
     */
    private static final String APPROVALSTAGECOUNTERTAG = "approval_stage_counter";
    private static final String GENINFOTAG = "doc_general_info";
    private static final String DOCDESCRIPTIONTAG = "doc_description";
    private static final String DOCATTCATEGORYTAG = "doc_attribute_category";
    private static final String DOCATTLISTTAG = "doc_attribute_list";
    private static final String DOCATTRIBUTETAG = "doc_attribute";
    private static final String DOCATTRIBUTENAMETAG = "doc_attribute_name";
    private static final String DOCATTRIBUTEVALUETAG = "doc_attribute_value";
    private static final String DOCATTRIBUTEFORMATTEDVALUETAG = "doc_attribute_formatted_value";
    private static final String DOCATTRIBUTEVALUERTLTAG = "doc_attribute_rtl";
    private static final String DOCSHAREVIEWERLINKTAG = "doc_share_viewer";
    private static final String DOCSHAREDUSERSLINKTAG = "doc_shared_with_users";
    private static final String DOCSHAREDREGUSERSLINKTAG = "registered_users";
    private static final String DOCSHAREDUNREGUSERSLINKTAG = "unregistered_users";
    private static final String DOCSHAREDCOMMENTLINKTAG = "doc_shared_comment";
    private static final String DOCSHAREDURLLINKTAG = "doc_shared_url";
    private static final String DOCSHAREDACTIVEUNTILLLINKTAG = "doc_shared_active_until";
    private static final String DOCREVOKEDVIEWERTAG = "doc_revoked_viewer";
    private static final String DOCREVOKEDUSERSTAG = "doc_revoked_users";
    private static final String APPROVER_LIST = "approver_list";
    private static final String APPROVAL_TYPE = "approval_type";


    /**
     * Takes the five document links from the event properties. It passes no approval info and no
     * due date, so the stage and due-date elements never appear on this path, and the download and
     * thumbnail links are left out.
     */
    public static void writeDocumentDataXML(StringBuffer buf,
                                            DocVersionView docVersionView,
                                            NotificationProperties eventProps)
            throws InvalidParameterException, XmlException {

        Document doc = docVersionView.getDoc();
        DocVersion docVersion = docVersionView.getDocVersion();
        String docLink = eventProps.getDocumentLink();
        String docApprovalLink = eventProps.getDocumentApprovalLink();
        String docAttributesLink = eventProps.getDocumentAttributesLink();
        String docViewerLink = eventProps.getDocumentViewerLink();
        String docDefaultLink = eventProps.getDocumentDefaultLink();


        // Both trailing nulls matter: a null approval info makes the widest overload skip its
        // whole stage and due-date block.
        DocumentNotificationXML.writeDocumentDataXML(buf, doc, docVersion, docLink, docViewerLink, docApprovalLink,
                docAttributesLink, docDefaultLink, null, null);
    }


    /**
     * Passes null for the download link, the thumbnail link and the extended due date, so only the
     * plain due date can appear when approval info is given.
     */
    public static void writeDocumentDataXML(StringBuffer buf, Document doc,
                                            DocVersion docVersion, String docLink, String documentViewerLink,
                                            String documentApprovalLink,String documentAttLink,
                                            String documentDefaultLink, DocVersionApprovalInfo docVersionApprovalInfo,
                                            String docDueDate) throws XmlException, InvalidParameterException {

        writeDocumentDataXML(buf, doc, docVersion, docLink, documentViewerLink, documentApprovalLink,documentAttLink,
                documentDefaultLink, null, null, docVersionApprovalInfo, docDueDate, null);

    }

    /**
     * Writes one document element. Inside it come the serialized Document and DocVersion objects,
     * then the name and description, the version counter, up to seven optional links in a fixed
     * order, and finally the approval stage and due dates. Every part is optional, so with nothing
     * loaded and no links the result is an empty document element.
     */
    public static void writeDocumentDataXML(StringBuffer buf, Document doc,
                DocVersion docVersion, String docLink, String documentViewerLink,
                String documentApprovalLink, String documentAttLink, String documentDefaultLink,
                String documentDownloadLink, String documentThumbnailLink, DocVersionApprovalInfo docVersionApprovalInfo, String docDueDate, String docDueDateExt)
            throws XmlException, InvalidParameterException {

        buf.append(Xml.getBeginTag(DOCUMENTTAG));
        buf.append("\r\n");

        // The data wrapper appears only when at least one object is loaded. For example, a loaded
        // Document with a null DocVersion gives a wrapper holding only the document's XML, and two
        // unloaded objects give no wrapper at all.
        if ((doc != null && doc.isLoaded())
                || (docVersion != null && docVersion.isLoaded())) {
            buf.append(Xml.getBeginTag(DOCUMENTOBJECTSTAG));
            buf.append("\r\n");

            if (doc != null && doc.isLoaded()) {
                DocumentXml docXML = new DocumentXml();
                buf.append(docXML.getInXml(doc));
            }
            if (docVersion != null && docVersion.isLoaded()) {
                DocVersionXml docVerXML = new DocVersionXml();
                buf.append(docVerXML.getInXml(docVersion));
            }

            // Close document object xml
            buf.append(Xml.getEndTag(DOCUMENTOBJECTSTAG));
            buf.append("\r\n");
        }

        if (doc != null && doc.isLoaded()) {
            // Any deleted-object suffix is stripped before the emptiness check, so the mail shows
            // the name without that marker.
            String docName = NotificationXMLUtil.removeDeletedObjectNameSuffix(doc.getName());
            if (StringUtils.checkForValue(docName)) {
                buf.append(Xml.getFieldXml(DOCNAMETAG, docName));
            }

            String docDescription = doc.getDescription();
            if (StringUtils.checkForValue(docDescription)) {
                buf.append(Xml.getFieldXml(DOCDESCRIPTIONTAG,
                        docDescription));
            }
        }

        if (docVersion != null && docVersion.isLoaded()) {
            // The counter is converted to text with String.valueOf, so a counter of 3 is written
            // as the text "3".
            String docVersionCounter = String.valueOf(docVersion
                    .getVersionCounter());
            if (StringUtils.checkForValue(docVersionCounter)) {
                buf.append(Xml.getFieldXml(DOCVERSIONTAG, docVersionCounter));
            }
        }

        // Each link is written only when it has a value. The order is document, approval, viewer,
        // attributes, default, download, thumbnail, and templates that depend on position rely on
        // that order.
        if (StringUtils.checkForValue(docLink)) {
            buf.append(Xml.getFieldXml(DOCLINKTAG, docLink));
        }

        if (StringUtils.checkForValue(documentApprovalLink)) {
            buf.append(Xml.getFieldXml(DOCAPPLINKTAG, documentApprovalLink));
        }

        if (StringUtils.checkForValue(documentViewerLink)) {
            buf.append(Xml.getFieldXml(DOCVIEWERLINKTAG, documentViewerLink));
        }

        if (StringUtils.checkForValue(documentAttLink)) {
            buf.append(Xml.getFieldXml(DOCATTLINKTAG, documentAttLink));
        }
        
        if (StringUtils.checkForValue(documentDefaultLink)) {
            buf.append(Xml.getFieldXml(DOCDEFAULTLINKTAG, documentDefaultLink));
        }
        
        if (StringUtils.checkForValue(documentDownloadLink)) {
            buf.append(Xml.getFieldXml(DOCDOWNLOADLINKTAG, documentDownloadLink));
        }
        
        if (StringUtils.checkForValue(documentThumbnailLink)) {
            buf.append(Xml.getFieldXml(DOCTHUMBNAILLINKTAG, documentThumbnailLink));
        }

        // The stage name, stage counter and both due dates are all gated on approval info. A due
        // date passed together with a null approval info is silently dropped.
        if (docVersionApprovalInfo != null) {
            String stageName = docVersionApprovalInfo.getStageName();
            if (StringUtils.checkForValue(stageName)) {
                buf.append(Xml.getFieldXml(APPROVALSTAGENAMETAG, stageName));
            }

            String stageCounter = String.valueOf(docVersionApprovalInfo
                    .getStageCounter());
            if (StringUtils.checkForValue(stageCounter)) {
                buf.append(Xml.getFieldXml(APPROVALSTAGECOUNTERTAG,
                        stageCounter));
            }

            if (StringUtils.checkForValue(docDueDate)) {

                buf.append(Xml.getFieldXml(DOCDUEDATETAG, docDueDate));
            }

            if (StringUtils.checkForValue(docDueDateExt)) {

                // The extended due date goes in verbatim between hand-built tags instead of
                // through Xml.getFieldXml. Any markup it holds therefore becomes part of the
                // output as is, and the result is only well-formed if that text is.
                buf.append("<" + DOCDUEDATEEXTTAG + ">");
                buf.append(docDueDateExt);
                buf.append("</" + DOCDUEDATEEXTTAG + ">");
                buf.append("\r\n");
            }
        }
        buf.append(Xml.getEndTag(DOCUMENTTAG));
        buf.append("\r\n");
    }

    /**
     * Writes one approval element in a fixed order: submitted status, comment, acting user,
     * approver list, final status, stage name, stage counter, the staged flag, the stage count,
     * and the rejection reasons.
     */
    public static void writeDocApprovalDataXML(StringBuffer buf,
            String approvalStatusSubmitted, String approvalComment, String reasonsForRejection, Operator operator, 
            List<UserApproverAssignment> approvers, String approvalStatusFinal, String stageName,
            int stageCounter, ComplexApprovalRule capp) throws XmlException, InvalidParameterException {
        buf.append(Xml.getBeginTag(APPROVALTAG));
        buf.append("\r\n");

        // These checks test only for null, unlike the checkForValue tests used elsewhere, so an
        // empty submitted status or comment still reaches Xml.getFieldXml.
        if (null != approvalStatusSubmitted) {
            buf.append(Xml.getFieldXml(APPSTATUSSUBMITTEDTAG,
                    approvalStatusSubmitted));
        }
        if (null != approvalComment) {
            buf.append(Xml.getFieldXml(APPCOMMENT, approvalComment));
        }

        // The acting operator's details are written by the shared notification helper, so they sit
        // between the comment and the approver list.
        NotificationXMLUtil.writeSourceActionUserInfoXML(buf,operator);

        if (CollectionUtils.checkForValue(approvers)) {
            String approversXML = getApproverInformation(approvers);
            if (StringUtils.checkForValue(approversXML)) {
                    buf.append(approversXML.toString());
            }
        }

        if (null != approvalStatusFinal) {
            buf.append(Xml.getFieldXml(APPSTATUSFINALTAG, approvalStatusFinal));
        }

        // The stage name is written only when it is non-empty, and the counter only when it is
        // above zero. A counter of 0 therefore leaves out the stage-counter element.
        if (stageName != null && stageName.length() > 0) {
            buf.append(Xml.getFieldXml(APPSTATUSSTAGENAMETAG, stageName));
        }

        if (stageCounter > 0) {
            buf.append(Xml.getFieldXml(APPSTATUSSTAGECOUNTERTAG, stageCounter));
        }

        // The staged flag is always present: it is "1" only for a non-null rule that is not
        // simple, and "0" otherwise, including when the rule is null.
        if (capp != null && !capp.isSimpleApproval()) {
            buf.append(Xml.getFieldXml(APPRULESTAGEDETAG, "1"));
        } else {
            buf.append(Xml.getFieldXml(APPRULESTAGEDETAG, "0"));
        }

        // The number of stages is added only under the same condition that set the flag to "1".
        if (capp != null && !capp.isSimpleApproval()) {
            buf.append(Xml.getFieldXml(APPRULENRSTAGESTAG, capp.nrStages()));
        }
        
        if (StringUtils.checkForValue(reasonsForRejection)) {
        	 // This element name is a literal, not one of the tag constants above.
        	 buf.append(Xml.getFieldXml("reasonsForRejection",reasonsForRejection));
        }

        buf.append(Xml.getEndTag(APPROVALTAG));
        buf.append("\r\n");
    }
    
    
/**
 * Builds the approver_list element, with no CRLF, and picks one of three shapes per assignment.
 * When a role is set, it writes a group_role holding the role name, the approval type, one group
 * field per group, and an empty user field if the assignment is also a user approver. Otherwise,
 * when there are groups, it writes one group element per group, each repeating the assignment's
 * approval type. Otherwise, for a user approver, it writes a user element carrying only the type.
 * For example, an assignment with no role and groups G1 and G2 yields two group elements. An
 * assignment that matches none of these adds nothing.
 */
private static String getApproverInformation(List<UserApproverAssignment> approvers) {
        
    	StringBuffer approversXML = new StringBuffer();
        approversXML.append(Xml.getBeginTag(APPROVER_LIST));
        for (UserApproverAssignment approver : approvers) {
            if (null != approver.getApproverRole()) {
                approversXML.append(Xml.getBeginTag("group_role"));
                approversXML.append(Xml.getFieldXml("name", approver.getApproverRole().getName()));
                approversXML.append(Xml.getFieldXml(APPROVAL_TYPE, approver.getApprovalType().getName()));
                if (CollectionUtils.checkForValue(approver.getApproverGroups())) {
                    for (Group approverGroup : approver.getApproverGroups()) {
                        approversXML.append(Xml.getFieldXml("group", approverGroup.getName()));
                    }

                }
                if (approver.isUserApprover()) {
                    // Here an empty user field only marks that individual users may also approve
                    // for this role; no user data is written.
                    approversXML.append(Xml.getFieldXml("user", ""));
                }
                approversXML.append(Xml.getEndTag("group_role"));


            } else if (CollectionUtils.checkForValue(approver.getApproverGroups())) {
                for (Group approverGroup : approver.getApproverGroups()) {
                    approversXML.append(Xml.getBeginTag("group"));
                    approversXML.append(Xml.getFieldXml("name", approverGroup.getName()));
                    approversXML.append(Xml.getFieldXml(APPROVAL_TYPE, approver.getApprovalType().getName()));
                    approversXML.append(Xml.getEndTag("group"));
                }
            } else if (approver.isUserApprover()) {
                approversXML.append(Xml.getBeginTag("user"));
                approversXML.append(Xml.getFieldXml(APPROVAL_TYPE, approver.getApprovalType().getName()));
                approversXML.append(Xml.getEndTag("user"));
            }
        }
        approversXML.append(Xml.getEndTag(APPROVER_LIST));

        return approversXML.toString();
    }

    /**
     * Writes the name and description as given, with no suffix stripping. Each is skipped when it
     * has no value, which can leave the wrapper empty.
     */
    public static void writeDocumentGenInfoDataXML(StringBuffer buf,
            String docName, String docDesc) throws InvalidParameterException,
            XmlException {

        buf.append(Xml.getBeginTag(GENINFOTAG));
        buf.append("\r\n");

        if (StringUtils.checkForValue(docName)) {
            buf.append(Xml.getFieldXml(DOCNAMETAG, docName));
        }

        if (StringUtils.checkForValue(docDesc)) {
            buf.append(Xml.getFieldXml(DOCDESCRIPTIONTAG, docDesc));
        }

        buf.append(Xml.getEndTag(GENINFOTAG));
        buf.append("\r\n");
    }

    /**
     * Wraps the category's own XML, produced by CategoryXml, in the attribute-category element.
     */
    public static void writeDocumentAttributeCategoryDataXML(StringBuffer buf,
            Category cat) throws InvalidParameterException, XmlException,
            UnsupportedEncodingException {

        buf.append(Xml.getBeginTag(DOCATTCATEGORYTAG));
        buf.append("\r\n");

        CategoryXml catXML = new CategoryXml();
        buf.append(catXML.getInXml(cat));

        buf.append(Xml.getEndTag(DOCATTCATEGORYTAG));
        buf.append("\r\n");

    }

    /**
     * Writes one element per changed attribute, in the map's iteration order. A null or empty map
     * writes nothing at all, not even the list tags.
     */
    public static void writeDocumentAttributeDataXML(final StringBuffer buf,
            Map<String, OldNewValueContainer> attrMap)
            throws InvalidParameterException, XmlException {

        if (attrMap == null || attrMap.isEmpty()) {
            return;
        }
        
        buf.append(Xml.getBeginTag(DOCATTLISTTAG));
        buf.append("\r\n");

        attrMap.entrySet().forEach(entry -> {

            buf.append(Xml.getBeginTag(DOCATTRIBUTETAG));
            buf.append("\r\n");

            String curAttrID = entry.getKey();
            // The map key is an attribute ID, and the attribute is looked up once per entry to get
            // its name and text direction.
            Attribute curAttr = AttributeDB.getAttribute(curAttrID);
            String curAttName = curAttr.getName();
            // The container supplies both a plain and a formatted message, and both are always
            // written side by side.
            String curAttValue = entry.getValue().getEmailMsg();
            String curAttFormattedValue = entry.getValue().getFormattedEmailMsg();
            
            buf.append(Xml.getFieldXml(DOCATTRIBUTENAMETAG, curAttName));
            buf.append(Xml.getFieldXml(DOCATTRIBUTEVALUETAG, curAttValue));
            buf.append(Xml.getFieldXml(DOCATTRIBUTEFORMATTEDVALUETAG, curAttFormattedValue));
            // The right-to-left flag appears only when it is true, so a missing element means
            // left-to-right.
            if (curAttr.isRightToLeft()) {
                buf.append(Xml.getFieldXml(DOCATTRIBUTEVALUERTLTAG, curAttr.isRightToLeft()));
            }

            buf.append(Xml.getEndTag(DOCATTRIBUTETAG));
            buf.append("\r\n");
            
        });

        buf.append(Xml.getEndTag(DOCATTLISTTAG));
        buf.append("\r\n");
    }

    /**
     * Writes the wrapper tag, then up to two subgroups. Registered users are written with name,
     * first name, last name and email, and unregistered users with email only. A subgroup is left
     * out when it has no users, but the wrapper is always written, even for an empty list. For
     * example, a list of [registered A, unregistered B] gives one registered_users element holding
     * A and one unregistered_users element holding B.
     */
    private static void writeUsersWithTags(StringBuffer buf, String tag, List<User> users) throws InvalidParameterException {

        // A null list is rejected with an exception rather than treated as empty.
        if (users == null) {
            throw new InvalidParameterException("List of users cannot be null");
        }

        // Two separate filter passes split the list, and each one keeps the input order within its
        // group.
        List<User> registeredUsers = users.stream().filter((e -> e.isRegisteredUser())).collect(Collectors.toList());
        List<User> unRegisteredUsers = users.stream().filter((e -> !e.isRegisteredUser()))
                .collect(Collectors.toList());

        buf.append(Xml.getBeginTag(tag));

        if (!registeredUsers.isEmpty()) {
            buf.append(Xml.getBeginTag(DOCSHAREDREGUSERSLINKTAG));
            registeredUsers.forEach(user -> {
                buf.append(Xml.getBeginTag("user"));
                buf.append(Xml.getFieldXml("name", user.getName()));
                buf.append(Xml.getFieldXml("first_name", user.getFirstName()));
                buf.append(Xml.getFieldXml("last_name", user.getLastName()));
                buf.append(Xml.getFieldXml("email", user.getEmail()));
                buf.append(Xml.getEndTag("user"));
            });
            buf.append(Xml.getEndTag(DOCSHAREDREGUSERSLINKTAG));
        }
        if (!unRegisteredUsers.isEmpty()) {
            buf.append(Xml.getBeginTag(DOCSHAREDUNREGUSERSLINKTAG));
            unRegisteredUsers.forEach(user -> {
                buf.append(Xml.getBeginTag("user"));
                buf.append(Xml.getFieldXml("email", user.getEmail()));
                buf.append(Xml.getEndTag("user"));
            });
            buf.append(Xml.getEndTag(DOCSHAREDUNREGUSERSLINKTAG));
        }
        buf.append(Xml.getEndTag(tag));
        buf.append("\r\n");
    }

    /**
     * Writes the share section: the recipients, then the comment and URL, which are written
     * unconditionally even when empty, then the active-until date. The date is broken into nodes
     * by the notification helper and is written only when one is given.
     */
    public static void writeDocumentForwardLinkDataXML(StringBuffer buf, List<User> forwardedUsers, String comments,
            Timestamp activeUntil, String url) throws InvalidParameterException, XmlException {

        buf.append(Xml.getBeginTag(DOCSHAREVIEWERLINKTAG));
        buf.append("\r\n");

        // The user list must not be null here, or the helper throws before the comment and URL are
        // written.
        writeUsersWithTags(buf, DOCSHAREDUSERSLINKTAG, forwardedUsers);
        buf.append(Xml.getFieldXml(DOCSHAREDCOMMENTLINKTAG, comments));
        buf.append(Xml.getFieldXml(DOCSHAREDURLLINKTAG, url));
        if (activeUntil != null) {
            buf.append(Xml.getBeginTag(DOCSHAREDACTIVEUNTILLLINKTAG));
            buf.append("\r\n");
            buf.append(NotificationXMLUtil.getDateNodes(activeUntil));
            buf.append(Xml.getEndTag(DOCSHAREDACTIVEUNTILLLINKTAG));
            buf.append("\r\n");
        }

        buf.append(Xml.getEndTag(DOCSHAREVIEWERLINKTAG));
        buf.append("\r\n");
    }

    /**
     * Writes the revoke section, which holds only the list of revoked users under its own inner
     * tag. A null list makes the helper throw.
     */
    public static void writeDocumentRevokeViewerLinkDataXML(StringBuffer buf, List<User> revokedUsers)
            throws InvalidParameterException, XmlException {

        buf.append(Xml.getBeginTag(DOCREVOKEDVIEWERTAG));
        buf.append("\r\n");

        writeUsersWithTags(buf, DOCREVOKEDUSERSTAG, revokedUsers);

        buf.append(Xml.getEndTag(DOCREVOKEDVIEWERTAG));
        buf.append("\r\n");
    }
}
