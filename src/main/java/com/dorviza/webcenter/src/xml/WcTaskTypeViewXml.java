/*
 * Builds XML text for task types and task type views by appending tags to a buffer, and returns it
 * as a String or writes it to a Writer. The view builder in the nine-argument getInXml calls
 * dumpFieldsInXml for the task type's own fields. It then adds the creator, specifications,
 * optional layout and workflow documents, checklist items and one status list, delegating nested
 * objects to the helper serializers held in the fields. dumpFieldsInXml has a limited mode that
 * emits only id, name and the requires_save flag; list and short overloads use it. The other
 * overloads fill unused arguments with null or false, and null lookup maps just leave out the name
 * fields that depend on them.
 */
package com.dorviza.webcenter.src.xml;

import com.dorviza.util.VectorUtils;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.root.Attribute;
import com.dorviza.webcenter.src.root.Category;
import com.dorviza.webcenter.src.root.Group;
import com.dorviza.webcenter.src.root.WcStatus;
import com.dorviza.webcenter.src.root.WcTaskType;
import com.dorviza.webcenter.src.root.WcTaskTypeChecklistItem;
import com.dorviza.webcenter.src.root.WcTaskTypeStatus;
import com.dorviza.webcenter.src.root.view.WcTaskTypeSpecificationView;
import com.dorviza.webcenter.src.root.view.WcTaskTypeStatusView;
import com.dorviza.webcenter.src.root.view.WcTaskTypeView;
import com.dorviza.webcenter.src.util.IdGenerator;
import com.dorviza.webcenter.src.util.InvalidParameterException;
import com.dorviza.webcenter.src.util.Xml;
import com.dorviza.webcenter.src.util.XmlException;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

public class WcTaskTypeViewXml extends BaseObjectXml
{
    /**
     * Used only to record a failed byte-to-text conversion of the document configuration XML in
     * dumpFieldsInXml.
     */
    private static final Logger _logger = LogMgr.getLogger(WcTaskTypeViewXml.class);

    /**
     * Helper serializers kept per instance and reused on every call; status serializers, by
     * contrast, are created inside each call.
     */
    protected UserXml _userXml = new UserXml();
    protected AttributeXml _attrXml = new AttributeXml();
    protected WcTaskTypeSpecificationXml _specXml = new WcTaskTypeSpecificationXml();

    /**
     * Root tag of one view; its id attribute is the task type's object id, not a separate view id.
     */
    public static final String VIEWLISTTAG = "wctask_type_view_list";
    public static final String VIEWTAG = "wctask_type_view";

    /**
     * The task type element written by dumpFieldsInXml; the constants below name its child fields.
     */
    public static final String XMLIDTAG = "wctask_type";
    public static final String XMLNAMETAG = "task_type_name";
    public static final String XMLDESCRIPTIONTAG = "description";
    public static final String XMLXMLLAYOUTDIRTYTAG = "requires_save";
    public static final String XMLCREATORIDNTAG = "creator_id";
    public static final String XMLLENGTHTAG = "approximate_length";
    public static final String XMLLENGTHTIMETAG = "approximate_time";
    public static final String XMLFINISHIFCOMPLETETAG = "finish_if_complete";
    public static final String XMLDASHBOARDID = "dashboard_id";
    public static final String XMLCREATIONDASHBOARDID = "creation_dashboard_id";
    public static final String XMLEXECUTIONDASHBOARDID = "execution_dashboard_id";
    public static final String XMLEXECUTIONDASHBOARDOPENSVIEWER = "execution_dashboard_opens_viewer";
    public static final String XMLDEF_DUEDATE_ATTRIBUTE_NAME_TAG = "duedate_attribute_name";
    public static final String XMLDEF_DUEDATE_ATTRIBUTE_ID_TAG = "duedate_attribute_id";
    public static final String XMLDEF_DUEDATE_OFFSET_TAG = "duedate_offset";
    public static final String XMLDEF_DUEDATE_EDITABLE_TAG = "duedate_editable";
    public static final String XMLDEF_DASHBOARD_NAME_TAG = "dashboard_name";
    public static final String XMLDEF_CREATION_DASHBOARD_NAME_TAG = "creation_dashboard_name";
    public static final String XMLDEF_EXECUTION_DASHBOARD_NAME_TAG = "execution_dashboard_name";

    public static final String XMLCHECKLISTASSIGNEEONLYTAG = "checklist_perm_assignee_only";
    public static final String XMLAUTO_UPDATE_PROJECT_ATTRS_TAG = "auto_update_project_attributes";
    public static final String XMLEMPTYSPECCLEANPROJATTRSTAG = "empty_spec_cleans_proj_attr";
    public static final String XML_ASSIGN_ROLE_BY_TASK_SPECS_TAG = "assign_role_by_task_specs";
    public static final String XML_REQUIRE_PASSWORD_ON_COMPLETION = "require_password_on_completion";

    /**
     * Children of the documents_section element, which is written only in full (non-limited) mode.
     */
    public static final String XMLDOC_SECTION_TAG = "documents_section";
    public static final String XMLDOC_SECTION_ENABLED_TAG = "doc_section_enabled";
    public static final String XMLMULTI_UPLOAD_ENABLED_TAG = "multi_upload_enabled";
    public static final String XMLSTART_APPROVAL_ON_ATTACHED_DOC_TAG = "start_approval_on_attached_doc";
    public static final String XMLDOC_REQUIRED_TO_COMPLETE_TAG = "doc_required_to_complete";
    public static final String XMLCOMPLETE_WHEN_ALL_APPROVED_TAG = "complete_when_all_approved";
    public static final String XMLALL_APPROVED_REQUIRED_TO_COMPLETE_TAG = "all_approved_required_to_complete";
    public static final String XMLAUTO_UPDATE_DOC_ATTRS_TAG = "auto_update_doc_attributes";
    public static final String XMLDEF_DOC_ATTR_CAT_ID_TAG = "def_doc_attrs_cat_id";
    public static final String XMLDEF_DOC_ATTR_CAT_NAME_TAG = "def_doc_attrs_cat_name";
    public static final String XMLTASK_DOC_DEFALT_FOLDER_TAG = "task_doc_default_folder";

    /**
     * Children of the discussions_section element, also written only in full mode.
     */
    public static final String XMLDISCUSSION_SECTION_TAG = "discussions_section";
    public static final String XMLDISCUSSIONS_ENABLED_TAG = "discussions_enabled";
    public static final String XMLDISCUSSIONS_CONTEXT_TAG = "discussion_context";
    public static final String XMLDISCUSSIONS_SHOW_DOCUMENT_DISCUSSIONS_TAG = "show_document_discussions";

    public static final String XMLSPECLISTTAG = "specification_list";
    public static final String XMLSPECIFICATIONTAG = "task_type_specification_view";

    public static final String XMLCHECKLISTTAG = "task_type_checklist";
    public static final String XMLCHECKLISTITEMTAG = "task_type_checklist_item";
    public static final String XMLCHECKLISTITEMNAMETAG = "task_type_checklist_item_name";
    public static final String XMLCHECKLISTITEMORDERTAG = "task_type_checklist_item_display_order";

    /**
     * Shared by all three status sources in the view builder, so consumers see the same element
     * whichever source was used.
     */
    public static final String WcTaskTypeStatusListXmlTag = "status_list";

    public static final String WORKFLOWXMLTAG = "has_workflow";

    /**
     * In full mode the icon is either an element holding icon_url and icon_payload, or, without a
     * payload, a single icon field carrying only the default-resolved URL.
     */
    public static final String ICONTAG = "icon";
    public static final String ICONURL = "icon_url";
    public static final String ICONENCODED = "icon_payload";
    public static final String XMLRESTRICTASSIGNEESTAG = "restrict_assignees";
    public static final String XMLISNOTIFYCREATORTAG = "notify_creator";
    public static final String XMLISAUTOMATICALLYDELETEDTAG = "automatically_deleted";
    public static final String XMLISDEEPVALIDATIONOFATTRIBUTESTAG = "deep_validation";

    /**
     * Main assignee name and role flag are written only when the caller supplies a lookup map
     * containing the assignee id.
     */
    public static final String XMLMAINASSIGNEEIDTAG = "main_assignee_id";
    public static final String XMLMAINASSIGNEENAMETAG = "main_assignee_name";
    public static final String XMLMAINASSIGNEEISROLETAG = "main_assignee_isrole";

    /**
     * Wrap raw document creation and rendering configuration bytes, decoded as UTF-8.
     */
    public static final String DOCCREATIONXMLTAG = "document_creation_xml";
    public static final String DOCRENDERINGXMLTAG = "document_rendering_xml";


    //////////////////////////////////////////////////////////////////////
    // GETINXML

    public void getInXml(WcTaskTypeView typeView, Writer xmlWriterStream)
        throws IOException, XmlException, InvalidParameterException
    {
    	// Builds the whole string first and then writes it in one call, so nothing reaches the
    	// stream if building throws.
    	xmlWriterStream.write(getInXml(typeView));
    }

    public String getInXml(WcTaskTypeView typeView)
        throws IOException, XmlException, InvalidParameterException
    {
        boolean writeLayoutXML = false;
        boolean writeWorkflowXML = false;
        // The empty vector makes the explicit status list count as empty, so statuses come from
        // the view or else from the task type; layout, workflow and name lookups are all skipped.
        return getInXml(typeView, new Vector<WcTaskTypeStatusView>(1), writeLayoutXML, writeWorkflowXML, null, null);
    }

    public String getInXml(WcTaskType type) throws InvalidParameterException, XmlException
    {
        // Limited mode: only id, name and requires_save, with no lookups.
        return dumpFieldsInXml(type, true, null, null);
    }

    public String getInXml(WcTaskTypeView typeView, Vector<WcTaskTypeStatusView> statusList,
            boolean writeLayoutXML, boolean writeWorkflowXML,
            Hashtable<String, Group> mainAssignees,
            Hashtable<String, Attribute> attrs,
            String taskTypeIcon, Map<String, String> statusIconMap, Map<String, Category> categories)
    throws IOException, XmlException, InvalidParameterException
    {
        // Element order: task type fields, creator, specifications, layout, workflow, checklist,
        // statuses, then the closing view tag.
        StringBuffer xmlString = new StringBuffer();

        xmlString.append(Xml.getBeginTagWithIdAttribute(VIEWTAG, typeView.getTaskType().getObjectID()));
        // Always full mode here; taskTypeIcon, when non-null, becomes the icon payload instead of
        // the URL-only icon field.
        xmlString.append(dumpFieldsInXml(typeView.getTaskType(), false, mainAssignees, attrs, taskTypeIcon));

        xmlString.append(_userXml.getInXml(typeView.getCreator()));
        // An empty or null specification list writes no specification_list element at all, rather
        // than an empty one.
        if (!VectorUtils.isEmptyOrNull(typeView.getSpecList()))
        {
            xmlString.append(Xml.getBeginTag(XMLSPECLISTTAG));
            for (int i = 0; i < typeView.getSpecList().size(); i++)
            {
                WcTaskTypeSpecificationView specview = typeView.getSpecList().get(i);

                xmlString.append(Xml.getBeginTag(XMLSPECIFICATIONTAG));
                xmlString.append(_specXml.getInXml(specview.getTaskTypeSpecification()));
                // The false argument and the categories map go to AttributeXml for each
                // specification's attribute; categories may be null when called through the
                // shorter overloads.
                xmlString.append(_attrXml.getInXml(specview.getSpecification(), false, categories));
                xmlString.append(Xml.getEndTag(XMLSPECIFICATIONTAG) + "\r\n");

            }
            xmlString.append(Xml.getEndTag(XMLSPECLISTTAG) + "\r\n");
        }

        // output the layout xml field only if we have a layout xml
        byte[] specLayoutXML = typeView.getTaskType().getLayoutXML();
        // Needs both the caller's flag and stored layout bytes; either missing means no
        // specification_layout element.
        if(writeLayoutXML && specLayoutXML != null)
        {
            String specLayout = new String(specLayoutXML,"UTF8");
            // The decoded layout passes through CategoryXml.addMigratedFlag before it is embedded.
            specLayout = new CategoryXml().addMigratedFlag( specLayout );
            xmlString.append(Xml.getXMLFieldXml("specification_layout", specLayout));
        }
        byte[] workflowXML = typeView.getTaskType().getWorkflowXML();
        // The workflow document is embedded inside this response, where an XML declaration may
        // only appear at the very start of a document, so a leading declaration is removed first.
        if(writeWorkflowXML && workflowXML != null)
        {
            String workflow = new String(workflowXML,"UTF8");
            if (workflow != null && workflow.startsWith("<?xml"))
            {
                // -- cut off the xml declaration, something like
                // <?xml version="1.0" encoding="UTF-8"?>
                int index = workflow.indexOf("?>");
                // Example: for "<?xml version=\"1.0\"?><wf/>" indexOf gives 19, and substring(21)
                // leaves "<wf/>"; text without "?>" is kept unchanged.
                if (index > 0)
                    workflow = workflow.substring(index + 2);
            }
            xmlString.append(Xml.getXMLFieldXml("workflow", workflow));
        }

        // dump checklist items
        if (!VectorUtils.isEmptyOrNull(typeView.getTaskType().getChecklist()))
        {
            // Each item's element carries its object id as an attribute, followed by inherited
            // common fields, the loaded flag, the name and the display order, in list order.
            xmlString.append(Xml.getBeginTag(XMLCHECKLISTTAG));
            for (int i = 0; i < typeView.getTaskType().getChecklist().size(); i++)
            {
                WcTaskTypeChecklistItem item = typeView.getTaskType().getChecklist().get(i);
                xmlString.append(Xml.getBeginTagWithIdAttribute(XMLCHECKLISTITEMTAG, item.getObjectID()));
                xmlString.append(getFieldsInXml(item));
                xmlString.append(Xml.getFieldXml("loaded", item.isLoaded()));
                xmlString.append(Xml.getFieldXml(XMLCHECKLISTITEMNAMETAG, item.getItemName()));
                xmlString.append(Xml.getFieldXml(XMLCHECKLISTITEMORDERTAG, item.getDisplayOrder()));
                xmlString.append(Xml.getEndTag(XMLCHECKLISTITEMTAG) + "\r\n");
            }
            xmlString.append(Xml.getEndTag(XMLCHECKLISTTAG) + "\r\n");
        }

        // Status sources in priority order: the caller's statusList, then the view's custom
        // statuses, then the statuses stored on the task type. Only the first non-empty one is
        // written, and none is written if all are empty.
        if (!VectorUtils.isEmptyOrNull(statusList))
        {
            xmlString.append(Xml.getBeginTag(WcTaskTypeStatusListXmlTag) + "\r\n");
            WcTaskTypeStatusViewXml statusXml = new WcTaskTypeStatusViewXml();
            for (WcTaskTypeStatusView statusView : statusList)
            {
                xmlString.append(statusXml.getInXml(statusView));
            }
            xmlString.append(Xml.getEndTag(WcTaskTypeStatusListXmlTag) + "\r\n");
        }
        else if (!VectorUtils.isEmptyOrNull(typeView.getStatuses()))
        {
            // fill xml with custom status assignments
            xmlString.append(Xml.getBeginTag(WcTaskTypeStatusListXmlTag) + "\r\n");
            WcStatusXml wcStatusXml = new WcStatusXml();
            for (WcStatus status : typeView.getStatuses())
            {
                // The icon for each custom status is looked up by its icon name; a null map or a
                // missing key passes null to WcStatusXml.
                xmlString.append(wcStatusXml.getInXml(status, statusIconMap == null ? null : statusIconMap.get(status.getIconName())));
            }
            xmlString.append(Xml.getEndTag(WcTaskTypeStatusListXmlTag) + "\r\n");
        }
        else if (typeView.getTaskType() != null && !VectorUtils.isEmptyOrNull(typeView.getTaskType().getStatusList()))
        {
            // fill xml with the statuses assigned to the task type
            xmlString.append(Xml.getBeginTag(WcTaskTypeStatusListXmlTag) + "\r\n");
            WcTaskTypeStatusXml ttStatusXml = new WcTaskTypeStatusXml();
            for (WcTaskTypeStatus ttStatus : typeView.getTaskType().getStatusList())
            {
                xmlString.append(ttStatusXml.getInXml(ttStatus));
            }
            xmlString.append(Xml.getEndTag(WcTaskTypeStatusListXmlTag) + "\r\n");
        }

        // The CRLF after closing tags only separates elements in the text; it does not change the
        // structure.
        xmlString.append(Xml.getEndTag(VIEWTAG) + "\r\n");
        return xmlString.toString();
    }

    public String getInXml(WcTaskTypeView typeView, Vector<WcTaskTypeStatusView> statusList, boolean writeLayoutXML, boolean writeWorkflowXML, Hashtable<String, Group> mainAssignees, Hashtable<String, Attribute> attrs)
        throws IOException, XmlException, InvalidParameterException
    {
        // No icon payload, status icon map or categories, so full-mode icons fall back to the
        // URL-only form.
        return getInXml(typeView, statusList, writeLayoutXML, writeWorkflowXML, mainAssignees, attrs, null, null, null);
    }

    public String dumpFieldsInXml(WcTaskType type) throws XmlException, InvalidParameterException
    {
        // Full mode without lookup maps, so due date attribute and main assignee names are
        // omitted.
        return dumpFieldsInXml(type, false, null, null);
    }

    public String dumpFieldsInXml(WcTaskType type, boolean limitedInfo, Hashtable<String, Group> mainAssignees, Hashtable<String, Attribute> attrs, String taskTypeICon) throws XmlException, InvalidParameterException
    {
        StringBuffer xmlBuffer = new StringBuffer();
        // Opening tag, name and requires_save are written in both modes; everything in the block
        // below only in full mode.
        xmlBuffer.append(Xml.getBeginTagWithIdAttribute(XMLIDTAG, type.getObjectID()));
        xmlBuffer.append(Xml.getFieldXml(XMLNAMETAG, type.getTaskTypeName()));
        xmlBuffer.append(Xml.getFieldXml(XMLXMLLAYOUTDIRTYTAG, type.getLayoutXMLDirty()));
        if(!limitedInfo)
        {
            xmlBuffer.append(Xml.getFieldXml(XMLDESCRIPTIONTAG, type.getDescription()));
            xmlBuffer.append(Xml.getFieldXml(XMLCREATORIDNTAG, type.getCreatorID()));
            xmlBuffer.append(Xml.getFieldXml(XMLLENGTHTAG, type.getApproximateLengthOfTask()));
            xmlBuffer.append(Xml.getFieldXml(XMLLENGTHTIMETAG, type.getApproximateTime()));
            xmlBuffer.append(Xml.getFieldXml(XML_REQUIRE_PASSWORD_ON_COMPLETION, type.getUserSignoffOnCompletion()));
            xmlBuffer.append(Xml.getFieldXml(XMLDEF_DUEDATE_EDITABLE_TAG, type.getDueDateEditable()));
            String dueDateAttributeID = type.getDueDateAttributeID();
            // The due date id and offset are written only when the stored id passes
            // IdGenerator.isIDFormat; otherwise all three due date fields are left out.
            if (IdGenerator.isIDFormat(dueDateAttributeID))
            {
                xmlBuffer.append(Xml.getFieldXml(XMLDEF_DUEDATE_ATTRIBUTE_ID_TAG, dueDateAttributeID));
                xmlBuffer.append(Xml.getFieldXml(XMLDEF_DUEDATE_OFFSET_TAG, type.getDueDateOffset()));
                // The attribute name also needs the attrs map to contain that id; a missing entry
                // just omits the name.
                if (attrs != null)
                {
                    Attribute attr = attrs.get(dueDateAttributeID);
                    if (attr != null)
                        xmlBuffer.append(Xml.getFieldXml(XMLDEF_DUEDATE_ATTRIBUTE_NAME_TAG, attr.getName()));
                }
            }
            xmlBuffer.append(Xml.getFieldXml(XMLFINISHIFCOMPLETETAG, type.isFinishIfCompleted()));
            xmlBuffer.append(Xml.getFieldXml(XMLCHECKLISTASSIGNEEONLYTAG, type.isChecklistEditableByAssigneeOnly()));
            xmlBuffer.append(Xml.getFieldXml(XMLAUTO_UPDATE_PROJECT_ATTRS_TAG, type.isAutoUpdateProjectAttrs()));
            xmlBuffer.append(Xml.getFieldXml(XML_ASSIGN_ROLE_BY_TASK_SPECS_TAG, type.isAssignRolesByTaskSpecs()));
            // Written as the string "1" or "0" rather than passed as a boolean like the
            // neighbouring flags.
            xmlBuffer.append(Xml.getFieldXml(WORKFLOWXMLTAG, type.isWorkflow() ? "1" : "0"));
            // A non-null encoded icon produces a nested icon element; otherwise getIconOnlyInXml
            // writes a plain icon field with the resolved URL.
            if(taskTypeICon != null)
            {
                xmlBuffer.append(Xml.getBeginTag(ICONTAG));
                xmlBuffer.append(Xml.getFieldXml(ICONURL, type.getIconURL()));
                xmlBuffer.append(Xml.getFieldXml(ICONENCODED, taskTypeICon));
                xmlBuffer.append(Xml.getEndTag(ICONTAG));
            }
            else
            {
                xmlBuffer.append(getIconOnlyInXml(type, ICONTAG));
            }

            xmlBuffer.append(Xml.getFieldXml(XMLRESTRICTASSIGNEESTAG, type.isRestrictAssignees()));
            xmlBuffer.append(Xml.getFieldXml(XMLISNOTIFYCREATORTAG, type.isNotifyCreator()));
            xmlBuffer.append(Xml.getFieldXml(XMLISAUTOMATICALLYDELETEDTAG, type.isAutomaticallyDeleted()));
            xmlBuffer.append(Xml.getFieldXml(XMLISDEEPVALIDATIONOFATTRIBUTESTAG, type.isDeepValidationOfAttributes()));

            // Same pattern as the due date: the id is written only in id format, and name and role
            // only when the map holds that id.
            if (IdGenerator.isIDFormat(type.getMainAssigneeID()))
            {
                xmlBuffer.append(Xml.getFieldXml(XMLMAINASSIGNEEIDTAG, type.getMainAssigneeID()));
                if (mainAssignees != null && mainAssignees.containsKey(type.getMainAssigneeID()))
                {
                    Group mainAssignee = mainAssignees.get(type.getMainAssigneeID());
                    xmlBuffer.append(Xml.getFieldXml(XMLMAINASSIGNEENAMETAG, mainAssignee.getName()));
                    xmlBuffer.append(Xml.getFieldXml(XMLMAINASSIGNEEISROLETAG, mainAssignee.isRole()));
                }
            }

            xmlBuffer.append(Xml.getFieldXml(XMLEMPTYSPECCLEANPROJATTRSTAG, type.doCleanProjAttrsByEmptySpecs()));

            // The conversion is attempted only for non-null bytes. If it throws, the error is
            // logged, the rest of this block is skipped, and the remaining fields are still
            // written.
            try{
                if (type.getDocCreationConfigXML() != null){
                    xmlBuffer.append(
                            Xml.getXMLFieldXml(DOCCREATIONXMLTAG,new String(type.getDocCreationConfigXML(),"UTF-8")));
                }
                if (type.getDocRenderingConfigXML() != null){
                    xmlBuffer.append(
                            Xml.getXMLFieldXml(DOCRENDERINGXMLTAG,new String(type.getDocRenderingConfigXML(),"UTF-8")));
                }
            }catch(UnsupportedEncodingException ex){
                _logger.log(Level.SEVERE,"dumpFieldsInXml", ex);
            }

            xmlBuffer.append(Xml.getBeginTag(XMLDOC_SECTION_TAG));
            xmlBuffer.append(Xml.getFieldXml(XMLDOC_SECTION_ENABLED_TAG, type.isDocSectionEnabled()));
            xmlBuffer.append(Xml.getFieldXml(XMLMULTI_UPLOAD_ENABLED_TAG, type.isMultiUploadEnabled()));
            xmlBuffer.append(Xml.getFieldXml(XMLSTART_APPROVAL_ON_ATTACHED_DOC_TAG, type.isStartApprovalOnAttachedDoc()));
            xmlBuffer.append(Xml.getFieldXml(XMLDOC_REQUIRED_TO_COMPLETE_TAG, type.isDocRequiredToComplete()));
            xmlBuffer.append(Xml.getFieldXml(XMLCOMPLETE_WHEN_ALL_APPROVED_TAG, type.isCompleteWhenAllApproved()));
            xmlBuffer.append(Xml.getFieldXml(XMLALL_APPROVED_REQUIRED_TO_COMPLETE_TAG, type.isAllApprovedRequiredToComplete()));
            xmlBuffer.append(Xml.getFieldXml(XMLAUTO_UPDATE_DOC_ATTRS_TAG, type.isAutoUpdateDocAttrs()));
            xmlBuffer.append(Xml.getFieldXml(XMLDEF_DOC_ATTR_CAT_ID_TAG, type.getDefDocAttrCatID()));
            // Only the category name is skipped when null; the other document fields are passed to
            // Xml.getFieldXml whatever their values.
            if (type.getDefDocAttrCatName() != null)
                xmlBuffer.append(Xml.getFieldXml(XMLDEF_DOC_ATTR_CAT_NAME_TAG, type.getDefDocAttrCatName()));
            xmlBuffer.append(Xml.getFieldXml(XMLTASK_DOC_DEFALT_FOLDER_TAG, type.getDefDocFolderName()));
            xmlBuffer.append(Xml.getEndTag(XMLDOC_SECTION_TAG) + "\r\n");

            xmlBuffer.append(Xml.getBeginTag(XMLDISCUSSION_SECTION_TAG));
            xmlBuffer.append(Xml.getFieldXml(XMLDISCUSSIONS_ENABLED_TAG, type.isDiscussionsEnabled()));
            xmlBuffer.append(Xml.getFieldXml(XMLDISCUSSIONS_CONTEXT_TAG, type.getDiscussionContext()));
            xmlBuffer.append(Xml.getFieldXml(XMLDISCUSSIONS_SHOW_DOCUMENT_DISCUSSIONS_TAG, type.showDocumentDiscussions()));
            xmlBuffer.append(Xml.getEndTag(XMLDISCUSSION_SECTION_TAG) + "\r\n");

            // The three dashboard ids and the viewer flag come last inside the task type element.
            xmlBuffer.append(Xml.getFieldXml(XMLDASHBOARDID, type.getDashboardID()));
            xmlBuffer.append(Xml.getFieldXml(XMLCREATIONDASHBOARDID, type.getCreationDashboardID()));
            xmlBuffer.append(Xml.getFieldXml(XMLEXECUTIONDASHBOARDID, type.getExecutionDashboardID()));
            xmlBuffer.append(Xml.getFieldXml(XMLEXECUTIONDASHBOARDOPENSVIEWER, type.isExecutionDashboardOpensViewer()));
        }

        xmlBuffer.append(Xml.getEndTag(XMLIDTAG) + "\r\n");
        return xmlBuffer.toString();
    }
    
    /**
     * Same as the five-argument form with no icon payload, so full mode uses the URL-only icon
     * field.
     */
    public String dumpFieldsInXml(WcTaskType type, boolean limitedInfo, Hashtable<String, Group> mainAssignees, Hashtable<String, Attribute> attrs) throws XmlException, InvalidParameterException
    {
        return dumpFieldsInXml(type, limitedInfo, mainAssignees, attrs, null);
    }

    /**
     * Each type is written in limited mode, so every entry holds only id, name and requires_save,
     * wrapped in the caller-chosen tag.
     */
    public String getInXml(Vector<WcTaskType> list, String listTag) throws XmlException, InvalidParameterException, java.io.UnsupportedEncodingException
    {
        StringBuffer xmlBuffer = new StringBuffer();
        xmlBuffer.append(Xml.getBeginTag(listTag)).append("\r\n");
        for (int i = 0; i < list.size(); i++)
        {
            xmlBuffer.append(dumpFieldsInXml(list.elementAt(i), true, null, null));
        }
        xmlBuffer.append(Xml.getEndTag(listTag)).append("\r\n");
        return xmlBuffer.toString();
    }
    /**
     * Passes null for the status list, so each view falls back to its own or its type's statuses;
     * no name lookups or icon payloads are used.
     */
    public String getListInXml(Vector<WcTaskTypeView> list, String listTag, boolean writeLayoutXML, boolean writeWorkflowXML) throws XmlException, InvalidParameterException, java.io.UnsupportedEncodingException, IOException
    {
        StringBuffer xmlBuffer = new StringBuffer();
        xmlBuffer.append(Xml.getBeginTag(listTag)).append("\r\n");
        for (WcTaskTypeView typeView : list)
        {
            xmlBuffer.append(getInXml(typeView, null, writeLayoutXML, writeWorkflowXML, null, null));
        }
        xmlBuffer.append(Xml.getEndTag(listTag)).append("\r\n");
        return xmlBuffer.toString();
    }

    public String getIconOnlyInXml(WcTaskType type, String iconTag) throws XmlException, InvalidParameterException
    {
        // The URL comes from WcTaskType.getDefaultIconURL, which receives the stored icon URL and
        // the workflow flag.
        String iconurl = WcTaskType.getDefaultIconURL(type.getIconURL(), type.isWorkflow());
        return Xml.getFieldXml(iconTag, iconurl);
    }
}
