/*
 * Turns a Project into XML text, either as a String built in a StringBuffer or written to a
 * Writer. The getInXml overloads that return a String all end in the five-argument form. That form
 * always writes the name, writes the remaining fields only when fullInfo is set, can wrap the
 * output in the project tag, and adds the project's own permission. dumpFieldsInXml builds a
 * different and larger field set, including creator, salesperson, thread count, characteristics,
 * attributes, folders and history. The Writer-based getInXml and getUploadProjectInXml wrap that
 * field set in the project tag. Both paths first call setPMType, which stores the manager type in
 * the instance field _managerType before it is written.
 */
package com.dorviza.webcenter.src.xml;

import com.dorviza.webcenter.bom.ProjectDocBOM;
import com.dorviza.webcenter.bom.ProjectDocBOMXml;
import com.dorviza.webcenter.src.root.Attribute;
import com.dorviza.webcenter.src.root.Folder;
import com.dorviza.webcenter.src.root.Permission;
import com.dorviza.webcenter.src.root.Project;
import com.dorviza.webcenter.src.root.ProjectCreationForm;
import com.dorviza.webcenter.src.root.ProjectDoc;
import com.dorviza.webcenter.src.root.view.ProjectHistoryView;
import com.dorviza.webcenter.src.util.InvalidParameterException;
import com.dorviza.webcenter.src.util.Xml;
import com.dorviza.webcenter.src.util.XmlException;

import java.io.IOException;
import java.io.Writer;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

public class ProjectXml extends BaseObjectXml {
    public static final String XMLTAG = "project";
    public static final String XMLNAMETAG = "name";
    public static final String XMLDESCRIPTIONTAG = "description";
    public static final String XMLMANAGERIDTAG = "manager_id";
    public static final String XMLMANAGERTYPETAG = "manager_type";
    public static final String XMLCATEGORYIDLTAG = "category_id";
    public static final String XMLCUSTOMERIDLTAG = "customer_id";
    public static final String XMLSALESPERSONIDTAG = "salesperson_id";
    public static final String XMLLOCATIONIDLTAG = "location_id";
    public static final String XMLCREATEDDATETAG = "created_date";
    public static final String XMLCREATORIDTAG = "creator_id";
    public static final String XMLCREATORDELEGATEIDTAG = "creator_delegate_id";
    public static final String XMLMODIFIEDDATETAG = "modified_date";
    public static final String XMLISTEMPLATETAG = "is_template";
    public static final String XMLTOTALTHREADSTAG = "total_threads";
    public static final String XMLSTATUSTAG = "status_id";
    public static final String XMLHISTORYLISTTAG = "history_list";
    public static final String XMLDUEDATETAG = "due_date";
    public static final String XMLDUEDATE_ATTRIBUTE_ID_TAG = "duedate_attribute_id";
    public static final String XMLDUEDATE_ATTRIBUTE_NAME_TAG = "duedate_attribute_name";
    public static final String XMLDUEDATE_OFFSET_TAG = "duedate_offset";

    public static final String XMLSRCPROJECTTAG = "source_project_id";
    public static final String XMLDOCLIBTEMPTAG = "doc_lib_template_id";
    public static final String XMLDOCLIBTEMPTYPETAG = "doc_lib_template_type";

    public static final String XMLTHUMBNAILURLTAG = "thumbnail_url";
    public static final String XML_PROJECT_PRIORITY = "project_priority";

    public static final String XMLAUTONAMEPREFIXTAG = "autoname_prefix";
    public static final String XMLAUTONAMESUFFIXTAG = "autoname_suffix";
    public static final String XMLAUTONAMECOUNTERLENGTHTAG = "autoname_counter_length";
    public static final String XMLAUTONAMEOPTIONTAG = "autoname_option";

    public static final String XMLROOTFOLDERUPLOADTAG = "root_upload_enabled";
    public static final String XMLROOTFOLDERCHANGEPROPTAG = "root_change_prop_enabled";
    public static final String XMLPROJECTDOCLISTTAG = "project_doc_list";
    public static final String XMLBOMLISTSTAG = "project_doc_bom_list";
    public static final String XMLROOTFOLDERDOCCOUNT = "root_folder_docs_count";

    // due dates at or below this many milliseconds are written as 0
    private static final long _24HOURS = ((long) 86400000);
    /**
     * Child serializers are created once per ProjectXml and reused by every call, so nested lists
     * are written by these shared helpers.
     */
    ProjectCharacteristicListXml _projectCharacteristicListXml = new ProjectCharacteristicListXml();
    ProjectAttributeListXML _projectAttributeListXml = new ProjectAttributeListXML();
    AttributeValueViewListXml _attributeValueViewListXML = new AttributeValueViewListXml();
    ProjectCreationFormXml _projectCreationFormXml = new ProjectCreationFormXml();
    FolderListXml _folderListXml = new FolderListXml();
    ProjectHistoryViewXml _historyXml = new ProjectHistoryViewXml();
    ProjectDocXml _projDocXml = new ProjectDocXml();

    /**
     * Shared across calls and overwritten by setPMType at the start of each serialization; the
     * initial empty string never reaches the output, because every path that writes it calls
     * setPMType first.
     */
    String _managerType = "";

    /**
     * Builds the complete field string in memory before writing it, and adds no enclosing project
     * tag; callers supply the tags.
     */
    protected void dumpFieldsInXml(Project obj, Writer xmlWriterStream) throws IOException, XmlException, InvalidParameterException {
        String xmlString = dumpFieldsInXml(obj);
        xmlWriterStream.write(xmlString);
    }

    /**
     * Wraps the dumpFieldsInXml field set in a project element that carries the object ID as its
     * id attribute, then ends the line with CRLF; this field set differs from the one the
     * String-returning getInXml writes.
     */
    void getInXml(Project obj, Writer xmlWriterStream) throws IOException, XmlException, InvalidParameterException {
        xmlWriterStream.write(Xml.getBeginTagWithIdAttribute(XMLTAG, obj.getObjectID()));

        dumpFieldsInXml(obj, xmlWriterStream);

        xmlWriterStream.write(Xml.getEndTag(XMLTAG));
        xmlWriterStream.write("\r\n");
    }

    /**
     * Uses the defaults: begin and end tags, full info, no attribute lookup for the due-date name,
     * and no permissions.
     */
    public String getInXml(Project obj)
        throws XmlException, InvalidParameterException {
        return getInXml(obj, true, true, null, null);
    }

    public String getInXml(Project obj, boolean includeBeginingTag)
            throws XmlException, InvalidParameterException {
        return getInXml(obj, includeBeginingTag, true, null, null);
    }

    /**
     * Passing fullInfo as false reduces the output to the name element inside the optional project
     * tags.
     */
    public String getInXml(Project obj, boolean includeBeginingTag, boolean fullInfo)
            throws InvalidParameterException, XmlException {
        return getInXml(obj, includeBeginingTag, fullInfo, null, null);
    }

    /**
     * attrs is used only to resolve the display name of a linked due-date attribute.
     */
    public String getInXml(Project obj, boolean includeBeginingTag, boolean fullInfo, Hashtable<String, Attribute> attrs)
            throws InvalidParameterException, XmlException {
        return getInXml(obj, includeBeginingTag, fullInfo, attrs, null);
    }

    /**
     * includeBeginingTag controls both the opening and closing project tags; when it is false the
     * fields are returned bare, but a CRLF is still appended. projPermissionsMap is looked up by
     * this project's object ID.
     */
    public String getInXml(Project obj, boolean includeBeginingTag, boolean fullInfo, Hashtable<String, Attribute> attrs,
            HashMap<String, Permission> projPermissionsMap)
            throws XmlException, InvalidParameterException {
        // Must run before the manager type is appended, since that element reads _managerType.
        setPMType(obj);

        StringBuffer xmlBuffer = new StringBuffer();

        if (includeBeginingTag) {
            xmlBuffer.append(Xml.getBeginTagWithIdAttribute(XMLTAG, obj.getObjectID()));
        }
        // The name is written whatever fullInfo says, and here it comes before the base object
        // fields, whereas dumpFieldsInXml writes the base fields first.
        xmlBuffer.append(Xml.getFieldXml(XMLNAMETAG, obj.getName()));
        if (fullInfo) {
            xmlBuffer.append(super.getFieldsInXml(obj));
            xmlBuffer.append(Xml.getFieldXml(XMLDESCRIPTIONTAG, obj.getDescription()));
            xmlBuffer.append(Xml.getFieldXml(XMLMANAGERIDTAG, obj.getManagerID()));
            xmlBuffer.append(Xml.getFieldXml(XMLMANAGERTYPETAG, _managerType));
            xmlBuffer.append(Xml.getFieldXml(XMLCUSTOMERIDLTAG, obj.getCustomerID()));
            xmlBuffer.append(Xml.getFieldXml(XMLLOCATIONIDLTAG, obj.getLocationID()));
            xmlBuffer.append(Xml.getFieldXml(XMLCATEGORYIDLTAG, obj.getCategoryID()));
            // A null created or modified date leaves its element out entirely instead of writing
            // an empty one.
            if (obj.getCreatedDate() != null) {
                xmlBuffer.append(Xml.getFieldXml(XMLCREATEDDATETAG, obj.getCreatedDate()));
            }
            if (obj.getModifiedDate() != null) {
               xmlBuffer.append(Xml.getFieldXml(XMLMODIFIEDDATETAG, obj.getModifiedDate()));
            }
            // The priority is optional and is written as its key only when present; an absent
            // priority writes no element.
            obj.getProjectPriority()
                .ifPresent(projectPriority -> xmlBuffer.append(
                    Xml.getFieldXml(XML_PROJECT_PRIORITY, projectPriority.key())));
            xmlBuffer.append(Xml.getFieldXml(XMLISTEMPLATETAG, obj.isTemplate()));
            xmlBuffer.append(Xml.getFieldXml(XMLSTATUSTAG, obj.getStatusID()));
            // Presence is judged by the normalized due date, but the value written is getDueDate()
            // as it stands, without the 24-hour clamping that dumpFieldsInXml applies.
            if (obj.getNormalizedDueDate() != null) {
                xmlBuffer.append(Xml.getFieldXml(XMLDUEDATETAG, obj.getDueDate()));
            }
            // Attribute ID and offset are always written together. The attribute name is added
            // only when attrs is given and holds that ID; with attrs null or missing the ID, just
            // the ID and offset appear.
            if (obj.hasDueDateAttributeLink()) {
                String dueDateAttributeID = obj.getDueDateAttributeID();
                xmlBuffer.append(Xml.getFieldXml(XMLDUEDATE_ATTRIBUTE_ID_TAG, dueDateAttributeID));
                xmlBuffer.append(Xml.getFieldXml(XMLDUEDATE_OFFSET_TAG, obj.getDueDateOffset()));
                if (attrs != null) {
                    Attribute attr = attrs.get(dueDateAttributeID);
                    if (attr != null) {
                        xmlBuffer.append(Xml.getFieldXml(XMLDUEDATE_ATTRIBUTE_NAME_TAG, attr.getName()));
                    }
                }
            }
            // the project may have no project creation form
            ProjectCreationForm projectCreationForm = obj.getProjectCreationForm();
            // The creation form is inserted as a nested element produced by its own serializer.
            if (projectCreationForm != null) {
                xmlBuffer.append(_projectCreationFormXml.getInXml(projectCreationForm));
            }
            // An empty library ID is treated like null and writes nothing. The library type is
            // written only alongside a non-empty ID.
            if (obj.getDocTemplateLibraryID() != null && obj.getDocTemplateLibraryID().length() > 0) {
                xmlBuffer.append(Xml.getFieldXml(XMLDOCLIBTEMPTAG, obj.getDocTemplateLibraryID()));
                xmlBuffer.append(Xml.getFieldXml(XMLDOCLIBTEMPTYPETAG, obj.getDocTemplateLibraryType()));
            }
            if (obj.getSrcProjectID() != null && obj.getSrcProjectID().length() > 0) {
                xmlBuffer.append(Xml.getFieldXml(XMLSRCPROJECTTAG, obj.getSrcProjectID()));
            }
            // A non-null but empty document list still produces an empty project_doc_list element,
            // whereas the BOM list below is skipped when empty.
            if (obj.getDocumentList() != null) {
                xmlBuffer.append(Xml.getBeginTag(XMLPROJECTDOCLISTTAG));
                for (int i = 0; i < obj.getDocumentList().size(); i++) {
                    ProjectDoc doc = obj.getDocumentList().elementAt(i);
                    xmlBuffer.append(_projDocXml.getInXml(doc));
                }
                xmlBuffer.append(Xml.getEndTag(XMLPROJECTDOCLISTTAG));
            }

            xmlBuffer.append(Xml.getFieldXml(XMLAUTONAMEOPTIONTAG, obj.getAutoNameOption()));
            // Prefix, suffix and counter length are written only for auto-name option
            // PROJECT_AUTONAME_OPTION; the option itself is always written.
            if (obj.getAutoNameOption() == Project.ProjectAutoNameOption.PROJECT_AUTONAME_OPTION) {
                xmlBuffer.append(Xml.getFieldXml(XMLAUTONAMEPREFIXTAG, obj.getAutoNamePrefix()));
                xmlBuffer.append(Xml.getFieldXml(XMLAUTONAMESUFFIXTAG, obj.getAutoNameSuffix()));
                xmlBuffer.append(Xml.getFieldXml(XMLAUTONAMECOUNTERLENGTHTAG, obj.getAutoNameCounterLength()));
            }

            // setup project doc bom tag
            Vector<ProjectDocBOM> docBomList = obj.getDocBomDefinitionList();
            // The BOM list element is omitted completely when the list is null or has no entries;
            // a fresh ProjectDocBOMXml is made for each call.
            if (docBomList != null && docBomList.size() > 0) {
                ProjectDocBOMXml docBomXml = new ProjectDocBOMXml();
                xmlBuffer.append(Xml.getBeginTag(XMLBOMLISTSTAG));
                for (int i = 0; i < docBomList.size(); i++) {
                    ProjectDocBOM docBom = docBomList.get(i);
                    xmlBuffer.append(docBomXml.getInXml(docBom));
                }
                xmlBuffer.append(Xml.getEndTag(XMLBOMLISTSTAG));
            }
        }

        // project level permissions
        if (projPermissionsMap != null) {
            // This is outside the fullInfo block, so even the reduced output carries the
            // permission. The map may hold many projects, but only the entry for this project's
            // object ID is used, and a missing entry writes nothing.
            PermissionXml permissionXml = new PermissionXml();
            Permission permission = projPermissionsMap.get(obj.getObjectID());
            if (permission != null) {
                xmlBuffer.append(permissionXml.getInXml(permission));
            }
        }

        if (includeBeginingTag) {
            xmlBuffer.append(Xml.getEndTag(XMLTAG));
        }
        xmlBuffer.append("\r\n");
        return xmlBuffer.toString();
    }
    /**
     * isGroupPM true gives "group", anything else gives "user"; the result replaces _managerType
     * for the serialization that follows.
     */
    private void setPMType(Project obj) {
        _managerType = obj.isGroupPM()? "group" : "user";
    }

    /**
     * Same as the Writer-based getInXml, except that the root_upload_enabled flag is written after
     * the dumped fields but still inside the project element.
     */
    public void getUploadProjectInXml(Project obj, boolean isRootFolderUploadEnabled, Writer xmlWriterStream)
        throws IOException, XmlException, InvalidParameterException {
        xmlWriterStream.write(Xml.getBeginTagWithIdAttribute(XMLTAG, obj.getObjectID()));

        dumpFieldsInXml(obj, xmlWriterStream);
        xmlWriterStream.write(Xml.getFieldXml(XMLROOTFOLDERUPLOADTAG, isRootFolderUploadEnabled));

        xmlWriterStream.write(Xml.getEndTag(XMLTAG));
        xmlWriterStream.write("\r\n");
    }


    /**
     * Returns fields with no enclosing tag and no trailing CRLF. Base object fields come first,
     * then name, description and the rest in a fixed order that readers of this XML may depend on.
     */
    protected String dumpFieldsInXml(Project obj) throws IOException, XmlException, InvalidParameterException {
        setPMType(obj);

        StringBuffer xmlBuffer = new StringBuffer();

        xmlBuffer.append(super.getFieldsInXml(obj));
        xmlBuffer.append(Xml.getFieldXml(XMLNAMETAG, obj.getName()));
        xmlBuffer.append(Xml.getFieldXml(XMLDESCRIPTIONTAG, obj.getDescription()));
        xmlBuffer.append(Xml.getFieldXml(XMLMANAGERIDTAG, obj.getManagerID()));
        xmlBuffer.append(Xml.getFieldXml(XMLMANAGERTYPETAG, _managerType));
        xmlBuffer.append(Xml.getFieldXml(XMLCUSTOMERIDLTAG, obj.getCustomerID()));
        xmlBuffer.append(Xml.getFieldXml(XMLLOCATIONIDLTAG, obj.getLocationID()));
        // Salesperson, creator and delegate IDs appear only in this dump, not in the
        // String-returning getInXml.
        xmlBuffer.append(Xml.getFieldXml(XMLSALESPERSONIDTAG, obj.getSalespersonID()));
        xmlBuffer.append(Xml.getFieldXml(XMLCATEGORYIDLTAG, obj.getCategoryID()));
        obj.getProjectPriority()
            .ifPresent(projectPriority -> xmlBuffer.append(
                Xml.getFieldXml(XML_PROJECT_PRIORITY, projectPriority.key())));
        if (obj.getCreatedDate() != null) {
            xmlBuffer.append(Xml.getFieldXml(XMLCREATEDDATETAG, obj.getCreatedDate()));
        }
        xmlBuffer.append(Xml.getFieldXml(XMLCREATORIDTAG, obj.getCreatorID()));
        xmlBuffer.append(Xml.getFieldXml(XMLCREATORDELEGATEIDTAG, obj.getCreatorDelegateID()));
        if (obj.getModifiedDate() != null) {
            xmlBuffer.append(Xml.getFieldXml(XMLMODIFIEDDATETAG, obj.getModifiedDate()));
        }

        // The root folder document count is written unconditionally, with no null check.
        xmlBuffer.append(Xml.getFieldXml(XMLROOTFOLDERDOCCOUNT, obj.getRootFolderDocCount()));

        xmlBuffer.append(Xml.getFieldXml(XMLISTEMPLATETAG, obj.isTemplate()));
        // A count of -1 or below leaves the element out. Otherwise the value passes through Long
        // and then int before it is written as text, so 5 becomes "5".
        if (obj.getTotalThreads() > -1) {
            Long totalLong = new Long(obj.getTotalThreads());
            Integer totalThreads = new Integer(totalLong.intValue());
            xmlBuffer.append(Xml.getFieldXml(XMLTOTALTHREADSTAG, totalThreads.toString()));
        }

        // The characteristic list is optional and is serialized only when a value is present.
        if (obj.getCharacteristicList().isPresent()) {
            xmlBuffer.append(_projectCharacteristicListXml.getInXml(obj.getCharacteristicList().get()));
        }

        // Null attribute, value-view or folder lists are skipped. A non-null empty list is still
        // handed to its serializer, which decides what to write.
        Vector projAttributes = obj.getAttributeList();
        if (projAttributes != null) {
            xmlBuffer.append(_projectAttributeListXml.getInXml(projAttributes));
        }
        Vector projAttributeValueViews = obj.getAttributeValueViewList();
        if (projAttributeValueViews != null) {
            xmlBuffer.append(_attributeValueViewListXML.getInXml(projAttributeValueViews));
        }

        Vector<Folder> folderList = obj.getFolderList();
        if (folderList != null) {
            xmlBuffer.append(_folderListXml.getInXml(folderList));
        }

        Vector historyList = obj.getHistoryList();

        // History is omitted when null or empty. Each element is cast to ProjectHistoryView, so
        // any other element type throws ClassCastException.
        if (historyList != null && historyList.size() > 0) {
            xmlBuffer.append(Xml.getBeginTag(XMLHISTORYLISTTAG));

            for (int i = 0; i < historyList.size(); i++) {
                ProjectHistoryView historyElement = (ProjectHistoryView) historyList.elementAt(i);
                xmlBuffer.append(_historyXml.getInXml(historyElement));
            }

            xmlBuffer.append(Xml.getEndTag(XMLHISTORYLISTTAG));
        }
        xmlBuffer.append(Xml.getFieldXml(XMLSTATUSTAG, obj.getStatusID()));
        if (obj.getDueDate() != null) {
            // Example: a getTime() of 43,200,000 is not above 86,400,000, so 0 is written;
            // 86,400,001 is written as the Date itself.
            if (obj.getDueDate().getTime() > _24HOURS) {
                xmlBuffer.append(Xml.getFieldXml(XMLDUEDATETAG, obj.getDueDate()));
            } else {
                // a due date within the first day of the epoch is written as 0
                xmlBuffer.append(Xml.getFieldXml(XMLDUEDATETAG, 0));
            }
        }
        // Unlike getInXml, no attrs table is available here, so only the attribute ID and offset
        // are written, never its name.
        if (obj.hasDueDateAttributeLink()) {
            xmlBuffer.append(Xml.getFieldXml(XMLDUEDATE_ATTRIBUTE_ID_TAG, obj.getDueDateAttributeID()));
            xmlBuffer.append(Xml.getFieldXml(XMLDUEDATE_OFFSET_TAG, obj.getDueDateOffset()));
        }
        // As in getInXml, a non-null empty document list yields an empty project_doc_list element.
        if (obj.getDocumentList() != null) {
            xmlBuffer.append(Xml.getBeginTag(XMLPROJECTDOCLISTTAG));
            for (int i = 0; i < obj.getDocumentList().size(); i++) {
                ProjectDoc doc = obj.getDocumentList().elementAt(i);
                xmlBuffer.append(_projDocXml.getInXml(doc));
            }
            xmlBuffer.append(Xml.getEndTag(XMLPROJECTDOCLISTTAG));
        }

        // setup project doc bom tag
        Vector<ProjectDocBOM> docBomList = obj.getDocBomDefinitionList();
        if (docBomList != null && docBomList.size() > 0) {
            ProjectDocBOMXml docBomXml = new ProjectDocBOMXml();
            xmlBuffer.append(Xml.getBeginTag(XMLBOMLISTSTAG));
            for (int i = 0; i < docBomList.size(); i++) {
                ProjectDocBOM docBom = docBomList.get(i);
                xmlBuffer.append(docBomXml.getInXml(docBom));
            }
            xmlBuffer.append(Xml.getEndTag(XMLBOMLISTSTAG));
        }
        // the project may have no project creation form
        ProjectCreationForm  projectCreationForm = obj.getProjectCreationForm();
        if (projectCreationForm!= null) {
            xmlBuffer.append(_projectCreationFormXml.getInXml(projectCreationForm));
        }
        // An empty template library ID writes nothing; the type accompanies the ID only when the
        // ID is non-empty.
        if (obj.getDocTemplateLibraryID() != null && obj.getDocTemplateLibraryID().length() > 0) {
            xmlBuffer.append(Xml.getFieldXml(XMLDOCLIBTEMPTAG, obj.getDocTemplateLibraryID()));
            xmlBuffer.append(Xml.getFieldXml(XMLDOCLIBTEMPTYPETAG, obj.getDocTemplateLibraryType()));
        }
        if (obj.getSrcProjectID() != null && obj.getSrcProjectID().length() > 0) {
            xmlBuffer.append(Xml.getFieldXml(XMLSRCPROJECTTAG, obj.getSrcProjectID()));
        }

        // The auto-name option is always written, while prefix, suffix and counter length follow
        // only for PROJECT_AUTONAME_OPTION, as in getInXml.
        xmlBuffer.append(Xml.getFieldXml(XMLAUTONAMEOPTIONTAG, obj.getAutoNameOption()));
        if (obj.getAutoNameOption() == Project.ProjectAutoNameOption.PROJECT_AUTONAME_OPTION) {
            xmlBuffer.append(Xml.getFieldXml(XMLAUTONAMEPREFIXTAG, obj.getAutoNamePrefix()));
            xmlBuffer.append(Xml.getFieldXml(XMLAUTONAMESUFFIXTAG, obj.getAutoNameSuffix()));
            xmlBuffer.append(Xml.getFieldXml(XMLAUTONAMECOUNTERLENGTHTAG, obj.getAutoNameCounterLength()));
        }

        return xmlBuffer.toString();
    }
}
